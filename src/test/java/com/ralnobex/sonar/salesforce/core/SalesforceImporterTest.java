/*
 * Checks how the importer sorts input files into its Apex and Visualforce source maps, and that an
 * unlicensed run leaves every later step with nothing to work on. Each test gets a fresh Host
 * holding an Apex class and a page, both made as fields, so tests don't share files.
 */
package com.ralnobex.sonar.salesforce.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnobex.sonar.salesforce.Host;
import com.ralnobex.sonar.salesforce.apex.ApexSensor;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.sonar.api.batch.fs.InputFile;
import org.sonar.api.utils.log.LogTester;
import org.sonar.api.utils.log.LoggerLevel;

public class SalesforceImporterTest {
    /**
     * Captures log lines so the test can read back the licence error written by execute.
     */
    @Rule
    public LogTester logTester = new LogTester();

    private final Host host = new Host();
    private final InputFile cls = host.file("src/classes/A.cls", "sf", "public class A {\n}\n");
    private final InputFile page = host.file("src/pages/P.page", "vf", "<apex:page>\n</apex:page>\n");

    @Test
    public void keepsLightningFilesOnlyInsideABundleOnSonarQube() throws Exception {
        InputFile inBundle = host.file("src/aura/hello/hello.cmp", "vf", "<aura:component/>\n");
        InputFile loose = host.file("src/components/loose.cmp", "vf", "<aura:component/>\n");
        SalesforceImporter importer = host.get(SalesforceImporter.class);
        // With true as the first argument, a .cmp file counts as Visualforce only under a bundle
        // folder such as src/aura/hello, so the loose component under src/components is left out
        // of both maps.
        importer.parseDirs(true, Arrays.asList(cls, page, inBundle, loose));
        assertEquals(Collections.singleton(cls), importer.apexSources.keySet());
        assertEquals(new HashSet<>(Arrays.asList(page, inBundle)), importer.vfSources.keySet());

        // With false, the same loose file is kept, so the bundle filter depends on that flag.
        importer.parseDirs(false, Collections.singletonList(loose));
        assertTrue(importer.vfSources.containsKey(loose));
    }

    @Test
    public void unlicensedAnalysesNothing() throws Exception {
        SalesforceImporter importer = host.get(SalesforceImporter.class);
        // The host sets up no licence, so execute logs an error and fills neither map.
        importer.execute(host.context);
        assertTrue(importer.apexSources.isEmpty() && importer.vfSources.isEmpty());
        assertTrue(logTester.logs(LoggerLevel.ERROR).get(0).startsWith("CodeScan is NOT licensed."));

        // Parser, Apex sensor and Salesforce sensor then run on the same context, and none of them
        // yields compilation units or measures.
        host.get(SalesforceParser.class).execute(host.context);
        assertFalse(host.get(ApexSensor.class).shouldExecuteOnProject(null));
        host.get(SalesforceSensor.class).execute(host.context);
        assertTrue(host.get(SalesforceParser.class).compilationUnits.isEmpty());
        assertTrue(host.context.measures(page.key()).isEmpty());
    }
}
