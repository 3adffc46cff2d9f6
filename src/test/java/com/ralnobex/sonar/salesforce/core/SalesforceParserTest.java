package com.ralnobex.sonar.salesforce.core;

import static org.junit.Assert.assertEquals;

import com.ralnobex.pmd.lang.apex.ast.ASTVariableDeclaratorId;
import com.ralnobex.pmd.lang.apex.symboltable.ApexNameOccurrence;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.sonar.salesforce.Host;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.sonar.api.batch.fs.InputFile;

public class SalesforceParserTest {
    private final Host host = new Host();

    @Test
    public void aBrokenFileGivesAnExceptionIssueAndAnAnalysisError() throws Exception {
        // The four files cover a parse error and a lexer error in Apex, and a broken expression
        // and an unclosed tag in Visualforce.
        host.file("Syntax.cls", "sf", "public class Syntax {\n    void m() {\n        Integer x = ;\n    }\n}\n");
        host.file("Lexer.cls", "sf", "public class Lexer {\n    Integer i = 1 # 2;\n}\n");
        host.file("Markup.page", "vf", "<apex:page>\n<div>\n</apex:page>\n");
        host.file("Expression.page", "vf", "<apex:page>\n\n  {!a +}\n</apex:page>\n");
        host.parse();
        assertEquals(Arrays.asList(
                "sf:exception m:Lexer.cls@2:0-2:22 Line 2, column 19: token recognition error at: '#'",
                "sf:exception m:Syntax.cls@3:0-3:21 Line 3, column 21: mismatched input ';'",
                "vf:exception m:Expression.page@3:0-3:8 Broken expression at line 3, column 8",
                "vf:exception m:Markup.page@2:0-2:5 Unclosed tag <div> at line 2, column 1"), host.issues());
        // Each broken file gives one analysis error on the line of its issue; sorting makes the
        // check independent of parse order.
        assertEquals("[2, 2, 3, 3]", host.context.allAnalysisErrors().stream().map(e -> e.location().line()).sorted()
                .collect(Collectors.toList()).toString());
    }

    @Test
    public void keepsTheSuppressionsOfEachFile() throws Exception {
        InputFile first = host.file("First.cls", "sf", "public class First {\n    Integer i; // NOSONAR\n}\n");
        InputFile second = host.file("Second.cls", "sf", "public class Second {\n    Integer i; // NOPMD\n}\n");
        InputFile page = host.file("P.page", "vf", "<apex:page>\n\n<!-- NOSONAR -->\n</apex:page>\n");
        host.parse();
        SalesforceParser parser = host.get(SalesforceParser.class);
        assertEquals("[2]", parser.suppressions.get(first).keySet().toString());
        assertEquals("[]", parser.suppressions.get(second).keySet().toString());
        assertEquals("[3]", parser.suppressions.get(page).keySet().toString());
    }

    @Test
    public void theSymbolPassesFillTheUsages() throws Exception {
        InputFile file = host.file("Sym.cls", "sf", "public class Sym {\n    void add(Integer n) {\n        add(n + n);\n    }\n}\n");
        host.parse();
        Node root = host.get(SalesforceParser.class).compilationUnits.get(file);
        assertEquals("[3:13, 3:17]", usages(find(root, ASTVariableDeclaratorId.class).getUsages()));
    }

    /**
     * Formats each occurrence as beginLine:beginColumn, keeping the list's order.
     */
    private static String usages(List<ApexNameOccurrence> usages) {
        return usages.stream().map(u -> u.getLocation().getBeginLine() + ":" + u.getLocation().getBeginColumn())
                .collect(Collectors.toList()).toString();
    }

    /**
     * Depth-first pre-order search that returns the first node of the given type, or null when the
     * subtree holds none.
     */
    private static <T> T find(Node node, Class<T> type) {
        T found = type.isInstance(node) ? type.cast(node) : null;
        // The found == null condition stops the loop as soon as a child's subtree yields a match,
        // so later siblings are not visited.
        for (int i = 0; found == null && i < node.jjtGetNumChildren(); i++) {
            found = find(node.jjtGetChild(i), type);
        }
        return found;
    }
}
