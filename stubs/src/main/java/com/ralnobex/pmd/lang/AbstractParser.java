/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractParser implements Parser {
    protected final ParserOptions options;
    protected Map<Integer, String> suppressMap = new HashMap<>();

    protected AbstractParser(ParserOptions options) {
        this.options = options;
    }

    @Override
    public Map<Integer, String> getSuppressMap() {
        return suppressMap;
    }
}
