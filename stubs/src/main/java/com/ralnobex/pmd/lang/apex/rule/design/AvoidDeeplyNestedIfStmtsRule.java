/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.rule.design;

import com.ralnobex.pmd.PropertyDescriptor;
import com.ralnobex.pmd.lang.apex.ast.ASTIfStatement;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;
import com.ralnobex.pmd.lang.ast.GenericToken;
import com.ralnobex.pmd.lang.ast.Node;

/**
 * An if statement nested in more than problemDepth others; an "else if" continues its chain at the
 * same depth.
 */
public class AvoidDeeplyNestedIfStmtsRule extends AbstractApexRule {
    public static final PropertyDescriptor<Integer> PROBLEM_DEPTH = new PropertyDescriptor<>(
            "problemDepth", "How deep if statements may be nested", 3, Integer::valueOf);

    private int depth;

    public AvoidDeeplyNestedIfStmtsRule() {
        definePropertyDescriptor(PROBLEM_DEPTH);
    }

    @Override
    public Object visit(ASTIfStatement node, Object data) {
        boolean nested = !isElseIf(node);
        if (nested && ++depth > getProperty(PROBLEM_DEPTH)) {
            addViolation(data, node);
        }
        super.visit(node, data);
        if (nested) {
            depth--;
        }
        return data;
    }

    private static boolean isElseIf(ASTIfStatement node) {
        Node parent = node.jjtGetParent();
        if (!(parent instanceof ASTIfStatement) || !((ASTIfStatement) parent).hasElse()) {
            return false;
        }
        GenericToken elseToken = ((ASTIfStatement) parent).getElseToken();
        return node.getBeginLine() > elseToken.beginLine
                || node.getBeginLine() == elseToken.beginLine && node.getBeginColumn() > elseToken.beginColumn;
    }
}
