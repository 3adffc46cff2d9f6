/*
 * Marks rules as active by default and fills built-in quality profiles from the PMD rule set
 * reference returned by getRuleSets. Both enhanceRules and createProfile load that reference
 * afresh through getChecks. Each loaded rule is treated as a RuleReference to recover its source
 * file name. The rule is then matched by name inside the set AbstractPmdRuleDefinitions holds for
 * that file, which must already have been parsed, or getRuleSet throws.
 */
package com.ralnobex.sonar.salesforce.pmd;

import com.ralnobex.pmd.PropertyDescriptor;
import com.ralnobex.pmd.Rule;
import com.ralnobex.pmd.RuleSet;
import com.ralnobex.pmd.RuleSetFactory;
import com.ralnobex.pmd.RuleSetNotFoundException;
import com.ralnobex.pmd.RuleSets;
import com.ralnobex.pmd.lang.rule.RuleReference;
import com.ralnobex.sonar.salesforce.SalesforceLanguages;

import java.util.Map;
import java.util.Set;

import org.sonar.api.server.profile.BuiltInQualityProfilesDefinition;
import org.sonar.api.server.rule.RulesDefinition;
import org.sonar.api.utils.log.Logger;
import org.sonar.api.utils.log.Loggers;

public abstract class AbstractProfileDefinition implements BuiltInQualityProfilesDefinition {
    private final AbstractPmdRuleDefinitions pmdRuleDefinitions;
    private static final Logger LOG = Loggers.get(AbstractProfileDefinition.class);

    protected AbstractProfileDefinition(AbstractPmdRuleDefinitions pmdRuleDefinitions) {
        this.pmdRuleDefinitions = pmdRuleDefinitions;
    }

    protected abstract String getRuleSets();

    /**
     * Loads the rule sets configured for this profile.
     * @return RuleSets from PMD
     * @throws RuleSetNotFoundException
     */
    private RuleSets getChecks() throws RuleSetNotFoundException {
        RuleSetFactory ruleSetFactory = new RuleSetFactory();
        // Asks the factory to warn when loading deprecated rules.
        ruleSetFactory.setWarnDeprecated(true);
        return ruleSetFactory.createRuleSets(getRuleSets());
    }

    public void enhanceRules(RulesDefinition.NewRepository repository) {
        // "exception" is always active by default. "FailedUnitTest" is only active when the
        // repository key is the Apex language key.
        repository.rule("exception").setActivatedByDefault(true);
        if (SalesforceLanguages.APEX.getKey().equals(repository.key())) {
            repository.rule("FailedUnitTest").setActivatedByDefault(true);
        }

        Set<com.ralnobex.pmd.Rule> rules;

        try {
            rules = getChecks().getAllRules();
        } catch (final RuleSetNotFoundException e1) { throw new RuntimeException(e1); }

        for (com.ralnobex.pmd.Rule e: rules) {
            // Joins the file name and rule name with a slash, then splits at the last slash. So
            // "x/y.xml" and rule "Foo" give file "x/y.xml" and key "Foo", which works as long as
            // rule names contain no slash. The cast requires every loaded rule to be a
            // RuleReference.
            String check = ((RuleReference)e).getRuleSetReference().getRuleSetFileName() + "/"+ e.getName();
            final String file = check.substring(0, check.lastIndexOf('/'));
            final String key = check.substring(check.lastIndexOf('/')+1);

            final RuleSet pmdRuleset = pmdRuleDefinitions.getRuleSet(file);
            // A rule missing from the file's set is only logged, and the loop continues with the
            // next rule.
            boolean found = false;
            for (com.ralnobex.pmd.Rule pmdRule : pmdRuleset.getRules()) {
                if (key.equals(pmdRule.getName())) {
                    RulesDefinition.NewRule rule = repository.rule(pmdRule.getName());
                    if (rule != null) {
                        rule.setActivatedByDefault(true);
                    } else {
                        LOG.warn(pmdRule.getName() + " not found");
                    }
                    found = true;
                }
            }
            if (!found) {
                LOG.warn(key + " not found to activate");
            }
        }
    }

    protected void createProfile(String repositoryKey, NewBuiltInQualityProfile profile) {
        // Every profile gets the "exception" rule and the "DuplicatedBlocks" rule from the
        // matching "common-" repository, both at MAJOR.
        profile.activateRule(repositoryKey, "exception").overrideSeverity("MAJOR");

        profile.activateRule("common-" + repositoryKey, "DuplicatedBlocks").overrideSeverity("MAJOR");

        Set<com.ralnobex.pmd.Rule> rules;

        try {
            rules = getChecks().getAllRules();
        } catch (RuleSetNotFoundException e1) {
            throw new RuntimeException(e1);
        }

        for (com.ralnobex.pmd.Rule e: rules) {
            String check = ((RuleReference)e).getRuleSetReference().getRuleSetFileName() + "/"+ e.getName();
            final String file = check.substring(0, check.lastIndexOf('/'));
            final String key = check.substring(check.lastIndexOf('/')+1);

            final RuleSet pmdRuleset = pmdRuleDefinitions.getRuleSet(file);
            for (com.ralnobex.pmd.Rule pmdRule : pmdRuleset.getRules()) {
                if (key.equals(pmdRule.getName())) {
                    // Severity comes from the priority of the reference, which reflects the
                    // profile's own override rather than the base rule's priority.
                    NewBuiltInActiveRule activeRule = profile.activateRule(repositoryKey, key).overrideSeverity(PmdLevelUtils.toSeverity(e.getPriority()));

                    // Each property overridden in the profile becomes a rule param, using the
                    // value's toString.
                    if (((RuleReference)e).getOverriddenPropertiesByPropertyDescriptor() != null) {
                        for (Map.Entry<PropertyDescriptor<?>, Object> p : ((RuleReference)e).getOverriddenPropertiesByPropertyDescriptor().entrySet()) {
                            activeRule.overrideParam(p.getKey().name(), p.getValue().toString());
                        }
                    }

                    // Stops after the first rule with a matching name, so each reference activates
                    // at most one rule.
                    break;
                }
            }
        }
    }
}
