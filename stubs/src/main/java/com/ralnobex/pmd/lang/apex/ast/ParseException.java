/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * A syntax error: parsing stopped at currentToken.next.
 */
public class ParseException extends RuntimeException {
    public Token currentToken = new Token();

    public ParseException(String message, Token stop) {
        super(message);
        currentToken.next = stop;
    }
}
