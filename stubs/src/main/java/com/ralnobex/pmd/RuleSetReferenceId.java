/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd;

import java.util.ArrayList;
import java.util.List;

/**
 * A rule-set file on the classpath, or one rule of it: "rulesets/apex/design.xml" or
 * "rulesets/apex/design.xml/AvoidDeeplyNestedIfStmts".
 */
public class RuleSetReferenceId {
    private final String ruleSetFileName;
    private final String ruleName;

    public RuleSetReferenceId(String id) {
        int slash = id.lastIndexOf('/');
        if (slash < 0 || id.endsWith(".xml")) {
            ruleSetFileName = id;
            ruleName = null;
        } else {
            ruleSetFileName = id.substring(0, slash);
            ruleName = id.substring(slash + 1);
        }
    }

    /**
     * One id for each entry of a comma-separated list.
     */
    public static List<RuleSetReferenceId> parse(String ids) {
        List<RuleSetReferenceId> result = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                result.add(new RuleSetReferenceId(id.trim()));
            }
        }
        return result;
    }

    public String getRuleSetFileName() {
        return ruleSetFileName;
    }

    /**
     * Null when the whole file is meant.
     */
    public String getRuleName() {
        return ruleName;
    }
}
