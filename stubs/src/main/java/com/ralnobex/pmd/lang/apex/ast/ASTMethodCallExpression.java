/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * A call of a method named without qualifier; its first child is that name.
 */
public class ASTMethodCallExpression extends AbstractApexNode {
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
