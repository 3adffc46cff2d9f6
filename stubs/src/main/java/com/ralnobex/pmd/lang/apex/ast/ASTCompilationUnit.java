/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.ast;

import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.ast.RootNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The root of a class, interface or trigger file.
 */
public class ASTCompilationUnit extends AbstractApexNode implements RootNode {
    private final String filename;
    private final List<Comment> comments = new ArrayList<>();
    private final Map<Node, Map<String, AbstractApexNameDeclaration>> scopes = new HashMap<>();

    public ASTCompilationUnit(String filename) {
        this.filename = filename;
    }

    @Override
    public String getFilename() {
        return filename;
    }

    public List<Comment> getComments() {
        return comments;
    }

    /**
     * Filled by the first symbol pass: for each scope node, its declarations by lower-cased name
     * (a method's name followed by "(").
     */
    public Map<Node, Map<String, AbstractApexNameDeclaration>> getScopes() {
        return scopes;
    }

    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
