/*
 * Builds the policy rule definitions from the single hotspot ruleset resource.
 */
package com.ralnobex.sonar.salesforce.pmd;

import com.ralnobex.pmd.RuleSetFactory;

public final class PolicyRuleDefinitions extends AbstractPmdRuleDefinitions {

  public PolicyRuleDefinitions() {
    RuleSetFactory factory = new RuleSetFactory();
    parsePmdRuleset(factory, "rulesets/policy/hotspot.xml");
  }
}
