/*
 * Keeps PMD rule sets and their rules, loaded by subclasses through parsePmdRuleset, and uses them
 * to fill in Sonar rule definitions. Reference strings and rule names are each kept unique across
 * all loaded sets, and duplicates throw. enhanceRules looks up each repository rule by key and
 * copies its description, examples, severity, title, tags and remediation. getRuleSet resolves a
 * rule set by the reference string it was parsed with, which is how profile definitions find it.
 */
package com.ralnobex.sonar.salesforce.pmd;

import com.ralnobex.pmd.Rule;
import com.ralnobex.pmd.RuleSet;
import com.ralnobex.pmd.RuleSetFactory;
import com.ralnobex.pmd.RuleSetNotFoundException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sonar.api.ExtensionPoint;
import org.sonar.api.rule.RuleStatus;
import org.sonar.api.server.ServerSide;
import org.sonar.api.server.debt.DebtRemediationFunction;
import org.sonar.api.server.rule.RulesDefinition;
import org.sonar.api.utils.ValidationMessages;

@ServerSide
@ExtensionPoint
public abstract class AbstractPmdRuleDefinitions {
    /**
     * Keyed by the reference string passed to parsePmdRuleset.
     */
    private final Map<String, RuleSet> pmdRulesets = new HashMap<>();
    private final List<String> errorMessages = new ArrayList<>();
    /**
     * Keyed by PMD rule name across all parsed sets. enhanceRules looks Sonar rule keys up here.
     */
    private final Map<String, Rule> pmdRules  = new HashMap<>();

    /**
     * Copies every collected message into messagesViolations.
     */
    public void addErrorMessages(String type, ValidationMessages messagesViolations) {
        for (String msg : errorMessages) {
            messagesViolations.addErrorText(msg);
        }
    }

    /**
     * Throws if the reference was already parsed, or if any rule name already exists. A failure
     * partway through a set leaves that set's earlier rules in pmdRules, but the set itself is not
     * added to pmdRulesets.
     */
    protected void parsePmdRuleset(RuleSetFactory factory, String referenceString) {
        if (pmdRulesets.containsKey(referenceString)) {
           throw new RuntimeException(referenceString + " already parsed");
        }
        try {
            final RuleSet ruleSet = factory.createRuleSet(referenceString);
            for (Rule pmdRule : ruleSet.getRules()) {
                if (pmdRules.containsKey(pmdRule.getName())) {
                    throw new RuntimeException(pmdRule.getName() + " already exists");
                }
                pmdRules.put(pmdRule.getName(), pmdRule);
            }
            pmdRulesets.put(referenceString, ruleSet);
        } catch (RuleSetNotFoundException e) { throw new RuntimeException(e); }
    }

    public Collection<com.ralnobex.pmd.Rule> getRules() {
        return pmdRules.values();
    }

    public com.ralnobex.pmd.Rule getPmdRule(String name) {
        return pmdRules.get(name);
    }

    /**
     * Throws instead of returning null, so callers never see a missing rule set.
     */
    public RuleSet getRuleSet(String file) {
        RuleSet pmdRuleset = pmdRulesets.get(file);
        if (pmdRuleset == null) {
            throw new RuntimeException(file + " not found");
        }
        return pmdRuleset;
    }

    /**
     * Default does nothing. It runs last for each rule, so an override can replace anything
     * enhanceRules set.
     */
    protected void enhanceRule(final RulesDefinition.NewRule newRule, final Rule pmdRule) {}

    public void enhanceRules(RulesDefinition.NewRepository repository) {
        for (RulesDefinition.NewRule newRule : repository.rules()) {
            // These keys have no PMD rule behind them and keep their existing definitions.
            if ("exception".equals(newRule.key()) || "FailedUnitTest".equals(newRule.key())
                    || "XPathRule".equals(newRule.key())
            ) {
                continue;
            }
            // Every other repository rule must have been loaded through parsePmdRuleset, or this
            // throws.
            Rule rule = pmdRules.get(newRule.key());
            if (rule == null) {
                throw new RuntimeException(newRule.key() + " PMD not found");
            }
            String description = rule.getDescription();
            // Examples are joined with newlines. If the joined text already contains a pre tag it
            // is appended as is; otherwise it is wrapped in an Example heading and a pre block.
            // For example, examples "a" and "b" become "a\nb" inside one pre block.
            if (rule.getExamples() != null) {
                StringBuilder example = new StringBuilder();
                for (String ex : rule.getExamples()) {
                    if (example.length() > 0) {
                        example.append("\n");
                    }
                    example.append(ex);
                }
                if (example.indexOf("<pre>") >= 0) {
                    description += example;
                } else {
                    description += "<BR><h2>Example:</h2><pre>" + example + "</pre>";
                }
            }
            newRule.setHtmlDescription(description);
            if (rule.isDeprecated()) {
                newRule.setStatus(RuleStatus.DEPRECATED);
            }
            newRule.setSeverity(PmdLevelUtils.toSeverity(rule.getPriority()));
            if (!isBlank(rule.getTitle())) {
                newRule.setName(rule.getTitle());
            }
            newRule.addTags(rule.getTags().toArray(new String[rule.getTags().size()]));
            if (!isBlank(rule.getRemediationFunction())) {
                // The remediation function name must equal a Type constant. Otherwise valueOf
                // throws IllegalArgumentException.
                DebtRemediationFunction.Type functionType = DebtRemediationFunction.Type.valueOf(rule.getRemediationFunction());
                newRule.setDebtRemediationFunction(newRule.debtRemediationFunctions().create(functionType, rule.getRemediationFunctionGapMultiplier(), rule.getRemediationFunctionBaseEffort()));
            }
            enhanceRule(newRule, rule);
        }
    }

    /**
     * Only null and the empty string count as blank. A string of spaces does not.
     */
    private boolean isBlank(String str) {
        return (str == null) || "".equals(str);
    }

}
