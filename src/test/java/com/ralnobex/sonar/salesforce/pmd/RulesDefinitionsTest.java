/*
 * Builds the rule repositories and checks their keys, names, languages and default activations. It
 * also checks how the Apex repository is enriched from PMD rule sets with names, tags, HTML
 * descriptions with examples, remediation and the unit-test suppression parameter. The last test
 * covers the two failures of that enrichment: a rule that no rule set holds, and a rule-set file
 * parsed twice.
 */
package com.ralnobex.sonar.salesforce.pmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ralnobex.pmd.RuleSetFactory;
import com.ralnobex.sonar.salesforce.Host;

import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.Test;
import org.sonar.api.server.debt.DebtRemediationFunction;
import org.sonar.api.server.rule.RuleParamType;
import org.sonar.api.server.rule.RulesDefinition;

public class RulesDefinitionsTest {

    @Test
    public void apexRepositoryIsEnrichedFromTheRuleSets() {
        RulesDefinition.Repository sf = new Host().rules().repository("sf");
        // Built through the Host, no rule is activated by default ("active []"), unlike the bare
        // context in the next test.
        assertEquals("sf Apex sf [AvoidDeeplyNestedIfStmts, AvoidDuplicateLiterals, FailedUnitTest, UnusedLocalVariable,"
                + " XPathRule, exception] active []", show(sf));
        // XPathRule is a template, so users can create their own XPath rules from it, as the NoNew
        // and ClassAttribute rules in AbstractPmdTest do.
        assertTrue(sf.rule("XPathRule").template());

        RulesDefinition.Rule nested = sf.rule("AvoidDeeplyNestedIfStmts");
        assertEquals("Avoid deeply nested if statements [brain-overload, design]", nested.name() + " " + nested.tags());
        assertTrue(nested.htmlDescription().startsWith("If statements nested deeper than problemDepth"));
        // The examples follow the description after a <BR> under an "Example:" heading.
        assertTrue(nested.htmlDescription().contains("<BR><h2>Example:</h2><pre>public class Foo {"));
        DebtRemediationFunction remediation = nested.debtRemediationFunction();
        // The remediation is a constant cost of 10min per issue.
        assertEquals("CONSTANT_ISSUE 10min", remediation.type() + " " + remediation.baseEffort());
        RulesDefinition.Param suppression = nested.param("suppressUnitTestViolations");
        assertEquals("Violation Suppression Default", suppression.name() + " " + suppression.defaultValue());
        // The suppression parameter is a choice of three values; its default is "Default" here but
        // "Suppress" for AvoidDuplicateLiterals, and its description ends by naming that default.
        assertEquals(RuleParamType.singleListOfValues("Default", "Display", "Suppress"), suppression.type());

        suppression = sf.rule("AvoidDuplicateLiterals").param("suppressUnitTestViolations");
        assertEquals("Suppress", suppression.defaultValue());
        assertTrue(suppression.description().endsWith(". Default value: Suppress"));
    }

    @Test
    public void withoutInjectedDefinitionsTheDefaultProfileIsActivated() {
        // Without the Host, the default activations match the non-common rules of the "CodeScan
        // way" profiles checked in ProfilesTest.
        RulesDefinition.Context context = new RulesDefinition.Context();
        new ApexRulesDefinition().define(context);
        new WebRulesDefinition().define(context);
        assertEquals("[AvoidDuplicateLiterals, FailedUnitTest, UnusedLocalVariable, exception]",
                keys(context.repository("sf"), RulesDefinition.Rule::activatedByDefault));
        assertEquals("[AvoidInlineStyles, UnescapedOutputText, exception]",
                keys(context.repository("vf"), RulesDefinition.Rule::activatedByDefault));
    }

    @Test
    public void visualforceMetadataAndPolicyRepositories() {
        RulesDefinition.Context rules = new Host().rules();
        RulesDefinition.Repository vf = rules.repository("vf");
        assertEquals("vf VisualForce vf [AvoidInlineStyles, UnescapedOutputText, XPathRule, exception] active []", show(vf));
        assertEquals("CRITICAL", vf.rule("UnescapedOutputText").severity());
        assertEquals("sfmeta Salesforce Metadata sfmeta [exception] active []", show(rules.repository("sfmeta")));
        // codescan-policy shares the sfmeta language with the sfmeta repository.
        assertEquals("codescan-policy CodeScan Policies sfmeta [exception] active []", show(rules.repository("codescan-policy")));
    }

    @Test
    public void aRuleNoRuleSetHoldsAndARuleSetParsedTwiceFail() {
        RulesDefinition.NewRepository repository = new RulesDefinition.Context().createRepository("sf", "sf");
        // No rule set defines a rule named Missing, so enhanceRules throws "Missing PMD not
        // found".
        repository.createRule("Missing").setName("Missing").setHtmlDescription("Missing");
        ApexPmdRuleDefinitions definitions = new ApexPmdRuleDefinitions();
        assertEquals("Missing PMD not found",
                assertThrows(RuntimeException.class, () -> definitions.enhanceRules(repository)).getMessage());
        // The same definitions object refuses to parse rulesets/apex/design.xml a second time.
        assertEquals("rulesets/apex/design.xml already parsed", assertThrows(RuntimeException.class,
                () -> definitions.parsePmdRuleset(new RuleSetFactory(), "rulesets/apex/design.xml")).getMessage());
    }

    private static String show(RulesDefinition.Repository repository) {
        return repository.key() + " " + repository.name() + " " + repository.language() + " " + keys(repository, rule -> true)
                + " active " + keys(repository, RulesDefinition.Rule::activatedByDefault);
    }

    /**
     * Keeps the rules the filter accepts and returns their keys as a sorted list string.
     */
    private static String keys(RulesDefinition.Repository repository, Predicate<RulesDefinition.Rule> filter) {
        return repository.rules().stream().filter(filter).map(RulesDefinition.Rule::key).sorted()
                .collect(Collectors.toList()).toString();
    }
}
