/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.ast;

import com.ralnobex.pmd.lang.ast.GenericToken;

public class ASTIfStatement extends AbstractApexElseNode {
    public ASTIfStatement(GenericToken elseToken) {
        super(elseToken);
    }

    public boolean hasElse() {
        return getElseToken() != null;
    }

    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
