/*
 * Runs the parser and then the Salesforce sensor on one file, then reads back line-of-code
 * measures, highlighting and symbol references from the host's context. analyse fixes that order
 * of parsing before the sensor runs. types and references turn given positions into strings that
 * are compared with the expected text.
 */
package com.ralnobex.sonar.salesforce.core;

import static org.junit.Assert.assertEquals;

import com.ralnobex.sonar.salesforce.Host;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.sonar.api.batch.fs.InputFile;
import org.sonar.api.batch.fs.TextRange;
import org.sonar.api.measures.CoreMetrics;

public class SalesforceSensorTest {
    private final Host host = new Host();

    @Test
    public void visualforceLinesOfCode() throws Exception {
        InputFile page = host.file("P.page", "vf", "<apex:page>\n    <h1>Hi</h1>\n\n    plain text\n    {!name}\n</apex:page>\n");
        analyse();
        assertEquals(4, (int) host.context.measure(page.key(), CoreMetrics.NCLOC).value());
        assertEquals("{1=1, 2=1, 3=0, 4=0, 5=1, 6=1}", host.savedLines.get(page.key() + " ncloc_data").toString());
    }

    @Test
    public void apexHighlightingAndSymbols() throws Exception {
        InputFile file = host.file("Hi.cls", "sf", "/** Doc */\npublic class Hi {\n    // note\n    Integer count = 0;\n"
                + "    void inc() {\n        count = count + 1;\n        String s = 'x';\n"
                + "        if (s == null) { return; } else { inc(); }\n"
                + "        try { Object o = new Hi(); } catch (Exception e) { }\n"
                + "        switch on count { when else { } }\n    }\n}\n");
        analyse();
        // Positions are pairs of line and 0-based offset. For example, 2,7 is the c of "class" in
        // "public class Hi {", and 4,20 is the 0 in "    Integer count = 0;", which is highlighted
        // as CONSTANT.
        assertEquals("[[STRUCTURED_COMMENT], [KEYWORD], [KEYWORD], [COMMENT], [CONSTANT], [KEYWORD],"
                + " [STRING], [KEYWORD], [CONSTANT], [KEYWORD], [KEYWORD], [KEYWORD], [KEYWORD],"
                + " [KEYWORD], [KEYWORD], [KEYWORD], [KEYWORD], [KEYWORD]]",
                types(file, 1, 0, 2, 0, 2, 7, 3, 4, 4, 20, 5, 4, 7, 19, 8, 8, 8, 17, 8, 25, 8, 35, 9, 8, 9, 25, 9, 37, 10, 8, 10, 15,
                        10, 26, 10, 31));
        assertEquals("[6:8-6:13, 6:16-6:21, 10:18-10:23]", references(file, 4, 12));
        assertEquals("[8:42-8:45]", references(file, 5, 9));
        assertEquals("[]", references(file, 4, 4));
    }

    @Test
    public void visualforceHighlightingAndSymbols() throws Exception {
        InputFile page = host.file("P.page", "vf", "<apex:page title=\"{!$Label.hi}\">\n<!-- note -->\n<script>var a;</script>\n"
                + "<apex:outputText value=\"{!acc.Name /* c */ + 'x' + 1 + true + null}\"/>\n</apex:page>\n");
        analyse();
        // Types can stack: inside an attribute value the position is STRING, and a part of the
        // expression there adds its own type, so one position may report two types.
        assertEquals("[[KEYWORD], [STRING], [STRING, KEYWORD], [COMMENT], [KEYWORD], [KEYWORD],"
                + " [STRING, KEYWORD], [STRING, KEYWORD], [STRING, COMMENT], [STRING, STRING],"
                + " [STRING, CONSTANT], [STRING, CONSTANT], [STRING, CONSTANT], [KEYWORD]]",
                types(page, 1, 1, 1, 18, 1, 26, 2, 0, 3, 1, 3, 16, 4, 26, 4, 29, 4, 35, 4, 45, 4, 51, 4, 55, 4, 62, 5, 0));
        // A position in a page expression gives no symbol references.
        assertEquals("[]", references(page, 1, 20));
    }

    /**
     * The sensor runs only after host.parse(), an order every test here relies on.
     */
    private void analyse() throws Exception {
        host.parse();
        host.get(SalesforceSensor.class).execute(host.context);
    }

    /**
     * at holds line and offset pairs; an odd length makes at[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private String types(InputFile file, int... at) {
        List<String> types = new ArrayList<>();
        for (int i = 0; i < at.length; i += 2) {
            types.add(host.context.highlightingTypeAt(file.key(), at[i], at[i + 1]).toString());
        }
        return types.toString();
    }

    private String references(InputFile file, int line, int offset) {
        // Sorting by start position makes the string independent of the order the context returns
        // the ranges in.
        return host.context.referencesForSymbolAt(file.key(), line, offset).stream().sorted(Comparator.comparing(TextRange::start))
                .map(Host::range).collect(Collectors.toList()).toString();
    }
}
