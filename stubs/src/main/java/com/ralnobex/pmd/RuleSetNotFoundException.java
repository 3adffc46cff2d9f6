/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd;

public class RuleSetNotFoundException extends Exception {
    public RuleSetNotFoundException(String message) {
        super(message);
    }
}
