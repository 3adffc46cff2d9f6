/*
 * Looks a severity up in a five-entry table, at index priority minus one.
 */
package com.ralnobex.sonar.salesforce.pmd;

import com.ralnobex.pmd.RulePriority;

import org.sonar.api.rule.Severity;

/**
 * Maps PMD priorities, 1 the most urgent, to SonarQube severities.
 */
public final class PmdLevelUtils {
    private static final String[] SEVERITIES = {Severity.BLOCKER, Severity.CRITICAL, Severity.MAJOR, Severity.MINOR, Severity.INFO};

    private PmdLevelUtils() {
    }

    public static String toSeverity(RulePriority priority) {
        // Priority 1 gives BLOCKER and 5 gives INFO; a priority outside 1 to 5 indexes past the
        // table and throws ArrayIndexOutOfBoundsException.
        return SEVERITIES[priority.getPriority() - 1];
    }
}
