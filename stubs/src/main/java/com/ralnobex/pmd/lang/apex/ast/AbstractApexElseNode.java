/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.ast;

import com.ralnobex.pmd.lang.ast.GenericToken;

/**
 * A node that may have an "else" of its own: an if statement, or a "when else" branch.
 */
public abstract class AbstractApexElseNode extends AbstractApexNode {
    private final GenericToken elseToken;

    protected AbstractApexElseNode(GenericToken elseToken) {
        this.elseToken = elseToken;
    }

    /**
     * Null when there is no else.
     */
    public GenericToken getElseToken() {
        return elseToken;
    }
}
