/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.ast;

/**
 * A node of a parsed tree. Lines and columns are 1-based; the end column is the last character's.
 */
public interface Node {
    Node jjtGetParent();

    int jjtGetNumChildren();

    Node jjtGetChild(int index);

    String getImage();

    int getBeginLine();

    int getBeginColumn();

    int getEndLine();

    int getEndColumn();
}
