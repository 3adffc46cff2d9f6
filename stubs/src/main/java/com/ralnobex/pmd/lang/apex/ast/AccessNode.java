/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.ast;

import java.util.Map;

/**
 * A declaration that can carry modifiers and annotations.
 */
public interface AccessNode extends ApexNode {
    /**
     * Each modifier or annotation, keyed by its lower-cased text (such as "static" or "@istest").
     */
    Map<String, ApexNode> getModifierNodes();
}
