/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.vf.ast;

public class ASTElement extends AbstractVfNode {
    private Token closeToken;

    public ASTElement(String name) {
        setImage(name);
    }

    /**
     * The name as written, such as apex:page.
     */
    public String getName() {
        return image;
    }

    /**
     * The closing tag, from its {@code <} to its {@code >}; null for an element that closes itself.
     */
    public Token getCloseToken() {
        return closeToken;
    }

    public void setCloseToken(Token closeToken) {
        this.closeToken = closeToken;
    }

    @Override
    public Object jjtAccept(VfParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
