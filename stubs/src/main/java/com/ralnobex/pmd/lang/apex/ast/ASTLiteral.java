/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * A literal, image as written for strings (quotes included) and numbers; a boolean or null literal
 * has no image and an ASTBooleanLiteral or ASTNullLiteral child.
 */
public class ASTLiteral extends AbstractApexNode {
    private final boolean stringLiteral;

    public ASTLiteral(boolean stringLiteral) {
        this.stringLiteral = stringLiteral;
    }

    public boolean isStringLiteral() {
        return stringLiteral;
    }

    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
