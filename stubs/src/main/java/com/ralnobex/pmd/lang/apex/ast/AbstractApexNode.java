/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.ast;

import com.ralnobex.pmd.lang.ast.AbstractNode;

public abstract class AbstractApexNode extends AbstractNode implements ApexNode {
    @Override
    public Object childrenAccept(ApexParserVisitor visitor, Object data) {
        for (int i = 0; i < jjtGetNumChildren(); i++) {
            ((ApexNode) jjtGetChild(i)).jjtAccept(visitor, data);
        }
        return data;
    }
}
