/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.vfm.ast;

import com.ralnobex.pmd.lang.ast.AbstractParseException;
import com.ralnobex.pmd.lang.ast.GenericToken;

public class ParseException extends AbstractParseException {
    public ParseException(String message, GenericToken next) {
        super(message, next);
    }
}
