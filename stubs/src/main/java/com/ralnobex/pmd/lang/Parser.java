/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang;

import com.ralnobex.pmd.lang.ast.RootNode;

import java.io.Reader;
import java.util.Map;

public interface Parser {
    /**
     * Parses one file; a syntax error is thrown as the language's ParseException, a lexer error as
     * a TokenMgrError.
     */
    RootNode parse(String fileName, Reader source);

    /**
     * For the file parsed last: each line whose comment holds the suppress marker, with that
     * comment's text.
     */
    Map<Integer, String> getSuppressMap();
}
