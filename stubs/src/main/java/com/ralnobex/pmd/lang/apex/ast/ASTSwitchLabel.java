/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.ast;

import com.ralnobex.pmd.lang.ast.GenericToken;

/**
 * A "when" branch of a switch.
 */
public class ASTSwitchLabel extends AbstractApexElseNode {
    public ASTSwitchLabel(GenericToken elseToken) {
        super(elseToken);
    }

    /**
     * Whether the branch is "when else".
     */
    public boolean isDefault() {
        return getElseToken() != null;
    }

    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
