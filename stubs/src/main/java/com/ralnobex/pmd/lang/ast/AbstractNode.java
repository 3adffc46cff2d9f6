/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.ast;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractNode implements Node {
    private Node parent;
    private final List<Node> children = new ArrayList<>();
    protected String image;
    protected int beginLine;
    protected int beginColumn;
    protected int endLine;
    protected int endColumn;

    public void jjtAddChild(AbstractNode child) {
        child.parent = this;
        children.add(child);
    }

    @Override
    public Node jjtGetParent() {
        return parent;
    }

    @Override
    public int jjtGetNumChildren() {
        return children.size();
    }

    @Override
    public Node jjtGetChild(int index) {
        return children.get(index);
    }

    @Override
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCoords(int beginLine, int beginColumn, int endLine, int endColumn) {
        this.beginLine = beginLine;
        this.beginColumn = beginColumn;
        this.endLine = endLine;
        this.endColumn = endColumn;
    }

    @Override
    public int getBeginLine() {
        return beginLine;
    }

    @Override
    public int getBeginColumn() {
        return beginColumn;
    }

    @Override
    public int getEndLine() {
        return endLine;
    }

    @Override
    public int getEndColumn() {
        return endColumn;
    }
}
