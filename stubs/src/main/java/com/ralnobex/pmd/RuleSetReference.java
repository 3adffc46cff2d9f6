/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd;

/**
 * The rule-set file that a rule reference points into.
 */
public class RuleSetReference {
    private String ruleSetFileName;
    private boolean allRules;

    public String getRuleSetFileName() {
        return ruleSetFileName;
    }

    public void setRuleSetFileName(String ruleSetFileName) {
        this.ruleSetFileName = ruleSetFileName;
    }

    public void setAllRules(boolean allRules) {
        this.allRules = allRules;
    }
}
