/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd;

import com.ralnobex.pmd.lang.ast.Node;

import java.util.ArrayList;
import java.util.List;

public class RuleViolation {
    private final Rule rule;
    private final String filename;
    private final String description;
    private final int beginLine;
    private final int beginColumn;
    private final int endLine;
    private final int endColumn;
    private final List<RuleViolation> childViolations = new ArrayList<>();

    public RuleViolation(Rule rule, RuleContext ctx, Node node, String description) {
        this.rule = rule;
        this.filename = ctx.getSourceCodeFilename();
        this.description = description;
        this.beginLine = node.getBeginLine();
        this.beginColumn = node.getBeginColumn();
        this.endLine = node.getEndLine();
        this.endColumn = node.getEndColumn();
    }

    public Rule getRule() {
        return rule;
    }

    public String getFilename() {
        return filename;
    }

    public String getDescription() {
        return description;
    }

    public int getBeginLine() {
        return beginLine;
    }

    public int getBeginColumn() {
        return beginColumn;
    }

    public int getEndLine() {
        return endLine;
    }

    public int getEndColumn() {
        return endColumn;
    }

    /**
     * Further places of the same finding, such as each repetition of a duplicated literal.
     */
    public List<RuleViolation> getChildViolations() {
        return childViolations;
    }
}
