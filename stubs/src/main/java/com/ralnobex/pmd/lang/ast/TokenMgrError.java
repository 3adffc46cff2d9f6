/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.ast;

/**
 * A lexer error: a character that no token of the language begins with.
 */
public class TokenMgrError extends RuntimeException {
    private final int errorLine;

    public TokenMgrError(String message, int errorLine) {
        super(message);
        this.errorLine = errorLine;
    }

    public int getErrorLine() {
        return errorLine;
    }
}
