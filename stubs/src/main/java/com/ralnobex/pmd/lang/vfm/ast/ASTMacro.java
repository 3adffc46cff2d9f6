/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.vfm.ast;

import com.ralnobex.pmd.lang.vf.ast.AbstractVfNode;
import com.ralnobex.pmd.lang.vf.ast.VfParserVisitor;

import java.util.ArrayList;
import java.util.List;

public class ASTMacro extends AbstractVfNode {
    private final List<Comment> comments = new ArrayList<>();

    /**
     * The comments inside the expression, in order; a comment opened by two stars is a FormalComment.
     */
    public List<Comment> getComments() {
        return comments;
    }

    @Override
    public Object jjtAccept(VfParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
