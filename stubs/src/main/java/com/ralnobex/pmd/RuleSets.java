/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd;

import com.ralnobex.pmd.lang.Language;
import com.ralnobex.pmd.lang.ast.Node;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RuleSets {
    private final List<RuleSet> ruleSets = new ArrayList<>();

    public void addRuleSet(RuleSet ruleSet) {
        ruleSets.add(ruleSet);
    }

    public Set<Rule> getAllRules() {
        Set<Rule> all = new LinkedHashSet<>();
        for (RuleSet ruleSet : ruleSets) {
            all.addAll(ruleSet.getRules());
        }
        return all;
    }

    public void start(RuleContext ctx) {
        for (Rule rule : getAllRules()) {
            rule.start(ctx);
        }
    }

    /**
     * Runs the rules written for that language over the nodes.
     */
    public void apply(List<? extends Node> nodes, RuleContext ctx, Language language) {
        for (Rule rule : getAllRules()) {
            if (rule.getLanguage() == language) {
                rule.apply(nodes, ctx);
            }
        }
    }

    public void end(RuleContext ctx) {
        for (Rule rule : getAllRules()) {
            rule.end(ctx);
        }
    }
}
