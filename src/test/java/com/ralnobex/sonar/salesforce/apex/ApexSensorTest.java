package com.ralnobex.sonar.salesforce.apex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralnobex.sonar.salesforce.Host;
import com.ralnobex.sonar.salesforce.core.SalesforceImporter;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.junit.Test;
import org.sonar.api.batch.SensorContext;
import org.sonar.api.batch.fs.InputFile;
import org.sonar.api.issue.NoSonarFilter;
import org.sonar.api.measures.CoreMetrics;
import org.sonar.api.measures.Metric;
import org.sonar.api.rule.RuleKey;
import org.sonar.api.scan.issue.filter.FilterableIssue;

public class ApexSensorTest {

    @Test
    public void measuresAndNoSonarLines() throws Exception {
        Host host = new Host();
        InputFile file = host.file("src/classes/M.cls", "sf", "public class M {\n    // a comment\n    // Integer b = 2;\n\n"
                + "    Integer a; // NOSONAR\n    /* two\n       lines */\n    void m() {\n    }\n}\n");
        // Fills the importer directly, as Host.parse does, but without running the parser; the
        // sensor is then handed a null project.
        host.get(SalesforceImporter.class).parseDirs(true, Collections.singletonList(file));
        host.get(ApexSensor.class).analyse(null, oldContext(host));
        assertEquals(5, (int) host.context.measure(file.key(), CoreMetrics.NCLOC).value());
        assertEquals(11, (int) host.context.measure(file.key(), CoreMetrics.LINES).value());
        assertEquals(4, (int) host.context.measure(file.key(), CoreMetrics.COMMENT_LINES).value());

        assertFalse(host.get(NoSonarFilter.class).accept(issueAt(file, 5), issue -> true));
    }

    private static FilterableIssue issueAt(InputFile file, int line) {
        // Answers componentKey with the file key, line with the given line, and every other method
        // with a fixed rule key.
        return (FilterableIssue) Proxy.newProxyInstance(ApexSensorTest.class.getClassLoader(), new Class<?>[] {FilterableIssue.class},
                (proxy, method, args) -> "componentKey".equals(method.getName()) ? file.key()
                        : "line".equals(method.getName()) ? (Object) line : RuleKey.of("sf", "UnusedLocalVariable"));
    }

    @SuppressWarnings("unchecked")
    private static SensorContext oldContext(Host host) {
        return (SensorContext) Proxy.newProxyInstance(ApexSensorTest.class.getClassLoader(), new Class<?>[] {SensorContext.class},
                (proxy, method, args) -> {
                    // Serves only saveMeasure: it takes the first argument as the file and cuts
                    // the Double value to an int.
                    if (!"saveMeasure".equals(method.getName())) {
                        throw new UnsupportedOperationException(method.getName());
                    }
                    host.context.<Integer>newMeasure().on((InputFile) args[0]).forMetric((Metric<Integer>) args[1])
                            .withValue(((Double) args[2]).intValue()).save();
                    return null;
                });
    }
}
