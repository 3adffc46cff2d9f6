/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.vf.ast;

import com.ralnobex.pmd.lang.ast.AbstractNode;

/**
 * A node of a Visualforce page: markup (this package) or expression (package vfm.ast).
 */
public abstract class AbstractVfNode extends AbstractNode {
    public abstract Object jjtAccept(VfParserVisitor visitor, Object data);

    public Object childrenAccept(VfParserVisitor visitor, Object data) {
        for (int i = 0; i < jjtGetNumChildren(); i++) {
            ((AbstractVfNode) jjtGetChild(i)).jjtAccept(visitor, data);
        }
        return data;
    }
}
