/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.ast;

/**
 * A syntax error: parsing stopped at currentToken.next.
 */
public abstract class AbstractParseException extends RuntimeException {
    public GenericToken currentToken = new GenericToken();

    protected AbstractParseException(String message, GenericToken next) {
        super(message);
        currentToken.next = next;
    }
}
