/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * A class or an interface, from its keyword; image its name.
 */
public class ASTClassOrInterfaceDeclaration extends AbstractApexAccessNode {
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
