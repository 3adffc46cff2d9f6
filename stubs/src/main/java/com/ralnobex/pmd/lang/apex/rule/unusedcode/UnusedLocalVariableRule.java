/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.rule.unusedcode;

import com.ralnobex.pmd.lang.apex.ast.ASTLocalVariableDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTVariableDeclaratorId;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;

/**
 * A local variable that is never used, reported at its name.
 */
public class UnusedLocalVariableRule extends AbstractApexRule {
    @Override
    public Object visit(ASTVariableDeclaratorId node, Object data) {
        if (node.jjtGetParent() instanceof ASTLocalVariableDeclaration && node.getUsages().isEmpty()) {
            addViolation(data, node, node.getImage());
        }
        return super.visit(node, data);
    }
}
