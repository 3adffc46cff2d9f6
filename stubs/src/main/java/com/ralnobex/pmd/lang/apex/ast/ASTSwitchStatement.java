/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.ast;

import com.ralnobex.pmd.lang.ast.GenericToken;
public class ASTSwitchStatement extends AbstractApexNode {
    private final GenericToken onToken;

    public ASTSwitchStatement(GenericToken onToken) {
        this.onToken = onToken;
    }

    public GenericToken getOnToken() {
        return onToken;
    }

    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
