/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.symboltable;

import com.ralnobex.pmd.lang.ast.Node;

/**
 * One use of a declared name.
 */
public class ApexNameOccurrence {
    private final Node location;

    public ApexNameOccurrence(Node location) {
        this.location = location;
    }

    /**
     * The node of the name where it is used.
     */
    public Node getLocation() {
        return location;
    }
}
