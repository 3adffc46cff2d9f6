/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.ast;

import com.ralnobex.pmd.lang.ast.GenericToken;
public class ASTIfStatement extends AbstractApexNode {
    private final GenericToken elseToken;

    public ASTIfStatement(GenericToken elseToken) {
        this.elseToken = elseToken;
    }

    public boolean hasElse() {
        return elseToken != null;
    }

    public GenericToken getElseToken() {
        return elseToken;
    }

    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
