/*
 * Builds the metadata rule definitions by parsing five PMD ruleset resources, in the order listed,
 * with one shared RuleSetFactory.
 */
package com.ralnobex.sonar.salesforce.pmd;

import com.ralnobex.pmd.RuleSetFactory;

public class MetaPmdRuleDefinitions extends AbstractPmdRuleDefinitions {

    public MetaPmdRuleDefinitions() {
        RuleSetFactory factory = new RuleSetFactory();
        parsePmdRuleset(factory, "rulesets/sfmeta/comments.xml");
        parsePmdRuleset(factory, "rulesets/sfmeta/design.xml");
        parsePmdRuleset(factory, "rulesets/sfmeta/permissions.xml");
        parsePmdRuleset(factory, "rulesets/sfmeta/security.xml");
        parsePmdRuleset(factory, "rulesets/sfmeta/performance.xml");
    }

}
