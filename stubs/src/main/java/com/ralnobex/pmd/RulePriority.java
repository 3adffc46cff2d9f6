/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd;

/**
 * From 1, the most urgent, to 5.
 */
public enum RulePriority {
    HIGH, MEDIUM_HIGH, MEDIUM, MEDIUM_LOW, LOW;

    public int getPriority() {
        return ordinal() + 1;
    }

    public static RulePriority valueOf(int priority) {
        return values()[Math.max(1, Math.min(5, priority)) - 1];
    }
}
