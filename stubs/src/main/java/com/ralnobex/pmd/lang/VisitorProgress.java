/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang;

import com.ralnobex.pmd.lang.ast.RootNode;

import java.util.Collection;

public interface VisitorProgress {
    void init(String prefix, int total);

    void init(String prefix, Collection<? extends RootNode> nodes);

    void next(RootNode node);
}
