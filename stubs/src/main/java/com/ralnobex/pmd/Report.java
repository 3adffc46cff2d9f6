/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The violations found, in the order they were found, and the files whose rules failed.
 */
public class Report implements Iterable<RuleViolation> {
    private final List<RuleViolation> violations = new ArrayList<>();
    private final List<ProcessingError> errors = new ArrayList<>();

    public void addRuleViolation(RuleViolation violation) {
        violations.add(violation);
    }

    public void addError(ProcessingError error) {
        errors.add(error);
    }

    @Override
    public Iterator<RuleViolation> iterator() {
        return violations.iterator();
    }

    public static class ProcessingError {
        private final String msg;
        private final String file;

        public ProcessingError(String msg, String file) {
            this.msg = msg;
            this.file = file;
        }
    }
}
