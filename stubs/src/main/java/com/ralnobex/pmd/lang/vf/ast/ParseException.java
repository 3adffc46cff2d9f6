/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.vf.ast;

public class ParseException extends RuntimeException {
    /**
     * The last token read; its next is the token where parsing stopped.
     */
    public Token currentToken = new Token();

    public ParseException(String message, Token next) {
        super(message);
        currentToken.next = next;
    }
}
