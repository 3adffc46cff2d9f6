/*
 * Collects the Apex rules used to build the Sonar repository. The constructor passes eighteen Apex
 * ruleset paths, all with one shared RuleSetFactory, to the inherited parsePmdRuleset. enhanceRule
 * adds a unit-test violation suppression parameter to each rule it is given, and then defers to
 * the base class's own enhancement.
 */
package com.ralnobex.sonar.salesforce.pmd;

import com.ralnobex.pmd.Rule;
import com.ralnobex.pmd.RuleSetFactory;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;

import org.sonar.api.server.rule.RuleParamType;
import org.sonar.api.server.rule.RulesDefinition;

public class ApexPmdRuleDefinitions extends AbstractPmdRuleDefinitions {
  public ApexPmdRuleDefinitions() {
    // A single factory is reused for every ruleset, and the paths are handed over in the order
    // listed.
    RuleSetFactory factory = new RuleSetFactory();
    parsePmdRuleset(factory, "rulesets/apex/apex.xml");
    parsePmdRuleset(factory, "rulesets/apex/braces.xml");
    parsePmdRuleset(factory, "rulesets/apex/comments.xml");
    parsePmdRuleset(factory, "rulesets/apex/coupling.xml");
    parsePmdRuleset(factory, "rulesets/apex/empty.xml");
    parsePmdRuleset(factory, "rulesets/apex/optimizations.xml");
    parsePmdRuleset(factory, "rulesets/apex/strings.xml");
    parsePmdRuleset(factory, "rulesets/apex/unittests.xml");
    parsePmdRuleset(factory, "rulesets/apex/unusedcode.xml");
    parsePmdRuleset(factory, "rulesets/apex/basic.xml");
    parsePmdRuleset(factory, "rulesets/apex/codesize.xml");
    parsePmdRuleset(factory, "rulesets/apex/controversial.xml");
    parsePmdRuleset(factory, "rulesets/apex/design.xml");
    parsePmdRuleset(factory, "rulesets/apex/naming.xml");
    parsePmdRuleset(factory, "rulesets/apex/strictexception.xml");
    parsePmdRuleset(factory, "rulesets/apex/security.xml");
    parsePmdRuleset(factory, "rulesets/apex/sunsecure.xml");
    parsePmdRuleset(factory, "rulesets/apex/unnecessary.xml");
  }

  @Override
  protected void enhanceRule(org.sonar.api.server.rule.RulesDefinition.NewRule rule, Rule pmdRule) {
    // The parameter is created on every rule, whether or not the PMD rule declares it. It is a
    // single-choice list of the three modes Default, Display and Suppress, and its fallback
    // default is Default.
    RulesDefinition.NewParam newParam = rule.createParam(AbstractApexRule.SUPPRESS_UNIT_TEST_VIOLATIONS_PARAMETER.name()).setName("Violation Suppression").setDescription(AbstractApexRule.SUPPRESS_UNIT_TEST_VIOLATIONS_PARAMETER.description()).setDefaultValue(AbstractApexRule.UnitTestSuppression.Default.name()).setType(RuleParamType.singleListOfValues(AbstractApexRule.UnitTestSuppression.Default.name(), AbstractApexRule.UnitTestSuppression.Display.name(), AbstractApexRule.UnitTestSuppression.Suppress.name()));
    // When the PMD rule declares the descriptor, its configured value replaces the default and is
    // appended to the description. For example, a rule set to Suppress gets the default Suppress
    // and a description ending in ". Default value: Suppress".
    if (pmdRule.hasDescriptor(AbstractApexRule.SUPPRESS_UNIT_TEST_VIOLATIONS_PARAMETER)) {
      AbstractApexRule.UnitTestSuppression prop = pmdRule.getProperty(AbstractApexRule.SUPPRESS_UNIT_TEST_VIOLATIONS_PARAMETER);
      newParam.setDescription(AbstractApexRule.SUPPRESS_UNIT_TEST_VIOLATIONS_PARAMETER.description() + ". Default value: " + prop.name()).setDefaultValue(prop.name());
    }

    // The base enhancement runs after the suppression parameter has already been attached to the
    // rule.
    super.enhanceRule(rule, pmdRule);
  }
}
