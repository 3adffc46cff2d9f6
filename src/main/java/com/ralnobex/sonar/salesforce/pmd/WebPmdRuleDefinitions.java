/*
 * Gathers the Visualforce rules by passing seven ruleset paths, with one shared RuleSetFactory, to
 * the inherited parsePmdRuleset in the constructor. Unlike the Apex definitions, it does not
 * override enhanceRule.
 */
package com.ralnobex.sonar.salesforce.pmd;

import com.ralnobex.pmd.RuleSetFactory;

public class WebPmdRuleDefinitions extends AbstractPmdRuleDefinitions {
  public WebPmdRuleDefinitions() {
    RuleSetFactory factory = new RuleSetFactory();
    parsePmdRuleset(factory, "rulesets/visualforce/coding.xml");
    parsePmdRuleset(factory, "rulesets/visualforce/comments.xml");
    parsePmdRuleset(factory, "rulesets/visualforce/header.xml");
    parsePmdRuleset(factory, "rulesets/visualforce/scripting.xml");
    parsePmdRuleset(factory, "rulesets/visualforce/security.xml");
    parsePmdRuleset(factory, "rulesets/visualforce/style.xml");
    parsePmdRuleset(factory, "rulesets/visualforce/lightning.xml");
  }
}
