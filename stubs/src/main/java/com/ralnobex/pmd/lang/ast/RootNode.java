/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.ast;

public interface RootNode extends Node {
    /**
     * The file name handed to the parser.
     */
    String getFilename();
}
