/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * The name of a method or constructor; image the name.
 */
public class ASTMethodDeclarator extends AbstractApexNameDeclaration {
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
