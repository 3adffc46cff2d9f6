/*
 * Registers the "codescan-policy" rule repository under the "sfmeta" language, loading rule
 * metadata from an XML resource as UTF-8 and then letting PolicyRuleDefinitions add to it.
 */
package com.ralnobex.sonar.salesforce.pmd;

import java.nio.charset.StandardCharsets;

import org.sonar.api.server.rule.RulesDefinition;
import org.sonar.api.server.rule.RulesDefinitionXmlLoader;

/**
 * Provides a list of all Policy rules.
 */
public class PolicyRulesDefinition implements RulesDefinition {

    static final String FILE = "/com/ralnobex/sonar/salesforce/plugins/pmd/policy-rules.xml";
    private final PolicyRuleDefinitions defs;

    public PolicyRulesDefinition(PolicyRuleDefinitions defs) {
        this.defs = defs;
    }

    public PolicyRulesDefinition() {
        // Passes freshly built definitions, which parse the hotspot ruleset, to the main
        // constructor.
        this(new PolicyRuleDefinitions());
    }

    @Override
    public void define(Context context) {
        // The repository key differs from the language key, so these rules sit beside the "sfmeta"
        // repository for the same language.
        NewRepository repository = context.createRepository("codescan-policy", "sfmeta").setName("CodeScan Policies");
        extractRulesData(repository, FILE);
        repository.done();
    }

    void extractRulesData(RulesDefinition.NewRepository repository, String xmlRulesFilePath) {
        RulesDefinitionXmlLoader ruleLoader = new RulesDefinitionXmlLoader();
        ruleLoader.load(repository, getClass().getResourceAsStream(xmlRulesFilePath), StandardCharsets.UTF_8);

        defs.enhanceRules(repository);
    }
}
