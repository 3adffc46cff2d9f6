/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd;

import java.util.ArrayList;
import java.util.List;

public class RuleSet {
    private final List<Rule> rules = new ArrayList<>();

    public void addRule(Rule rule) {
        rules.add(rule);
    }

    public List<Rule> getRules() {
        return rules;
    }
}
