/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.vf.ast;

import com.ralnobex.pmd.lang.ast.RootNode;

public class ASTDocument extends AbstractVfNode implements RootNode {
    private final String filename;

    public ASTDocument(String filename) {
        this.filename = filename;
    }

    @Override
    public String getFilename() {
        return filename;
    }

    @Override
    public Object jjtAccept(VfParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
