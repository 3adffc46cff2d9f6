/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.ast;

import com.ralnobex.pmd.lang.apex.symboltable.ApexNameOccurrence;

import java.util.ArrayList;
import java.util.List;

/**
 * The name of a declared field, local variable or parameter.
 */
public class ASTVariableDeclaratorId extends AbstractApexNode {
    private final List<ApexNameOccurrence> usages = new ArrayList<>();

    /**
     * The places the name is used, found by the symbol passes.
     */
    public List<ApexNameOccurrence> getUsages() {
        return usages;
    }

    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
