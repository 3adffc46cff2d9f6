/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.ast;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractApexAccessNode extends AbstractApexNode implements AccessNode {
    private final Map<String, ApexNode> modifiers = new LinkedHashMap<>();

    @Override
    public Map<String, ApexNode> getModifierNodes() {
        return modifiers;
    }
}
