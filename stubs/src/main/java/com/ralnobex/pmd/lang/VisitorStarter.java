/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang;

import com.ralnobex.pmd.lang.ast.RootNode;

import java.util.Collection;

public interface VisitorStarter {
    /**
     * A pass that has nothing to do but to report each tree to the progress.
     */
    VisitorStarter PROGRESS_ONLY = (nodes, progress) -> nodes.forEach(progress::next);

    /**
     * Runs the pass over each tree, reporting each one to the progress.
     */
    void start(Collection<? extends RootNode> nodes, VisitorProgress progress);
}
