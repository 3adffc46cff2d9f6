/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.ast;

import com.ralnobex.pmd.lang.ast.Node;

public interface ApexNode extends Node {
    /**
     * Calls the visitor's visit method for this node's own type.
     */
    Object jjtAccept(ApexParserVisitor visitor, Object data);

    Object childrenAccept(ApexParserVisitor visitor, Object data);
}
