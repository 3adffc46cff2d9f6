/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.vf.ast;

public class ASTAttribute extends AbstractVfNode {
    private final String name;

    public ASTAttribute(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public Object jjtAccept(VfParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
