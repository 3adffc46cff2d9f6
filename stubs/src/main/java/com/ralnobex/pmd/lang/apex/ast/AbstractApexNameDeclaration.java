/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.ast;

import com.ralnobex.pmd.lang.apex.symboltable.ApexNameOccurrence;

import java.util.ArrayList;
import java.util.List;

/**
 * A declared name: image the name.
 */
public abstract class AbstractApexNameDeclaration extends AbstractApexNode {
    private final List<ApexNameOccurrence> usages = new ArrayList<>();

    /**
     * The places the name is used, found by the symbol passes.
     */
    public List<ApexNameOccurrence> getUsages() {
        return usages;
    }
}
