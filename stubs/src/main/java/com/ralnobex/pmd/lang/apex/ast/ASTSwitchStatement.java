/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.ast;

public class ASTSwitchStatement extends AbstractApexNode {
    private final Token onToken;

    public ASTSwitchStatement(Token onToken) {
        this.onToken = onToken;
    }

    public Token getOnToken() {
        return onToken;
    }

    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
