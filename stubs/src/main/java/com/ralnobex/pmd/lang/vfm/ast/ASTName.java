/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.vfm.ast;

import com.ralnobex.pmd.lang.vf.ast.AbstractVfNode;
import com.ralnobex.pmd.lang.vf.ast.VfParserVisitor;

public class ASTName extends AbstractVfNode {
    @Override
    public Object jjtAccept(VfParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
