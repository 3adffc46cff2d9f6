package com.ralnobex.sonar.salesforce.pmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ralnobex.sonar.salesforce.Host;
import com.ralnobex.sonar.salesforce.core.SalesforceSensor;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.sonar.api.utils.log.LogTester;
import org.sonar.api.utils.log.LoggerLevel;

public class AbstractPmdTest {
    @Rule
    public LogTester logTester = new LogTester();

    private final Host host = new Host();

    @Test
    public void apexIssuesOfTheActiveRules() throws Exception {
        // Judging by the calls, activate takes the repository, the rule key, a template key (null
        // for a plain rule) and then name/value pairs of parameters.
        host.activate("sf", "UnusedLocalVariable", null);
        host.activate("sf", "AvoidDuplicateLiterals", null, "maxDuplicateLiterals", "3");
        host.activate("sf", "AvoidDeeplyNestedIfStmts", null, "problemDepth", "1");
        host.activate("sf", "NoNew", "XPathRule", "xpath", "//AllocationExpression", "message", "No new");
        host.file("A.cls", "sf", "public class A {\n    String m() {\n        Integer unused = 1;\n"
                + "        Integer hidden = 2; // NOSONAR\n        String s = 'x' + 'x' + 'x';\n"
                + "        if (s != null) { if (s == null) { s = null; } }\n        return s + new Foo();\n    }\n}\n");
        host.parse();
        host.get(ApexPmd.class).executePmd(host.context);
        assertEquals(Arrays.asList(
                "sf:AvoidDeeplyNestedIfStmts m:A.cls@6:25-6:53 Deeply nested if..else statements are hard to read",
                "sf:AvoidDuplicateLiterals m:A.cls@5:19-5:22 The string literal 'x' appears 3 times in this file;"
                        + " the first occurrence is on line 5 5:31-5:34 5:25-5:28",
                "sf:NoNew m:A.cls@7:19-7:28 No new",
                "sf:UnusedLocalVariable m:A.cls@3:16-3:22 Local variable \"unused\" is declared but not used"), host.issues());
    }

    @Test
    public void unitTestViolationsFollowTheSetting() throws Exception {
        // The same unused local in an @isTest class gives one issue when the setting is false and
        // none when it is true.
        assertEquals(1, unitTestIssues(false));
        assertEquals(0, unitTestIssues(true));
    }

    private static int unitTestIssues(boolean suppress) throws Exception {
        // A fresh Host for each run keeps the setting, activations and issues of the two runs
        // apart.
        Host run = new Host();
        run.context.settings().setProperty(ApexPmd.SUPPRESS_UNIT_TEST_VIOLATIONS, suppress);
        run.activate("sf", "UnusedLocalVariable", null);
        run.file("T.cls", "sf", "@isTest\npublic class T {\n    static void t() {\n        Integer unused = 1;\n    }\n}\n");
        run.parse();
        run.get(ApexPmd.class).executePmd(run.context);
        // Only UnusedLocalVariable is active, so the count of all issues is the count of its
        // issues.
        return run.context.allIssues().size();
    }

    @Test
    public void visualforceIssuesWithXPath2() throws Exception {
        host.activate("vf", "AvoidInlineStyles", null);
        host.activate("vf", "UnescapedOutputText", null);
        host.activate("vf", "ClassAttribute", "XPathRule", "xpath", "//Attribute[ends-with(@Name, 'Class')]", "message", "No class");
        host.file("P.page", "vf", "<apex:page>\n    <div style=\"color: red\">x</div>\n"
                + "    <apex:outputText value=\"{!v}\" escape=\"false\"/>\n    <apex:outputLabel styleClass=\"a\"/>\n</apex:page>\n");
        host.parse();
        host.get(WebPmd.class).executePmd(host.context);
        assertEquals(Arrays.asList(
                "vf:AvoidInlineStyles m:P.page@2:9-2:27 Avoid inline styles: use a style class instead",
                "vf:ClassAttribute m:P.page@4:22-4:36 No class",
                "vf:UnescapedOutputText m:P.page@3:4-3:50 Do not turn off escaping of apex:outputText"), host.issues());
    }

    @Test
    public void anUnknownParameterFails() throws Exception {
        host.activate("sf", "UnusedLocalVariable", null, "bogus", "1");
        host.file("A.cls", "sf", "public class A {\n}\n");
        host.parse();
        // The unknown parameter is accepted at activation and only fails when the rules are run.
        Exception e = assertThrows(IllegalArgumentException.class, () -> host.get(ApexPmd.class).executePmd(host.context));
        assertEquals("Cannot set non-existant property 'bogus' on Rule UnusedLocalVariable", e.getMessage());
    }

    @Test
    public void aTemplateWithoutXPathIsSkippedAndAFileWhoseRulesFailIsLogged() throws Exception {
        // A template instance with no xpath parameter is skipped, so it yields no issue.
        host.activate("vf", "NoXPath", "XPathRule", "message", "Skipped");
        // xs:integer cannot cast "wide", so the rules fail on Bad.page and a warning is logged.
        // Good.page still gets its issue (20 > 10), so one failing file does not stop the others.
        host.activate("vf", "Wide", "XPathRule", "xpath", "//Attribute[@Name = 'width'][xs:integer(Text/@Image) > 10]",
                "message", "Wide");
        host.file("Bad.page", "vf", "<apex:page>\n<div width=\"wide\"/>\n</apex:page>\n");
        host.file("Good.page", "vf", "<apex:page>\n<div width=\"20\"/>\n</apex:page>\n");
        host.parse();
        host.get(WebPmd.class).executePmd(host.context);
        assertEquals(Collections.singletonList("vf:Wide m:Good.page@2:5-2:15 Wide"), host.issues());
        assertEquals(Collections.singletonList("Error while processing file Bad.page"), logTester.logs(LoggerLevel.WARN));
    }

    @Test
    public void issueLocations() throws Exception {
        host.activate("sf", "UnusedLocalVariable", null);
        host.activate("sf", "If", "XPathRule", "xpath", "//IfStatement", "message", "If");
        host.activate("vf", "Empty", "XPathRule", "xpath", "//Attribute/Text[@Image = '']", "message", "Empty");
        host.file("L.cls", "sf", "public class L {\n    void m(Integer a) {\n        Integer x = 1;\n"
                + "        if (a > 0) {\n            a = 1;\n        }\n    }\n}\n");
        host.file("E.page", "vf", "<apex:page title=\"\">\n</apex:page>\n");
        host.parse();
        host.get(SalesforceSensor.class).execute(host.context);
        // Through the sensor, each issue spans its whole first line from offset 0. For example, "
        // Integer x = 1;" is 22 characters long, giving 3:0-3:22, whereas the direct ApexPmd run
        // above reported only the name.
        assertEquals(Arrays.asList(
                "sf:If m:L.cls@4:0-4:20 If",
                "sf:UnusedLocalVariable m:L.cls@3:0-3:22 Local variable \"x\" is declared but not used",
                "vf:Empty m:E.page@1:0-1:20 Empty"), host.issues());
    }
}
