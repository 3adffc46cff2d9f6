/*
 * Registers the "sfmeta" rule repository for the "sfmeta" language: rule metadata is loaded from
 * an XML resource, then the PMD rule definitions add to it before the repository is closed.
 */
package com.ralnobex.sonar.salesforce.pmd;

import org.sonar.api.server.rule.RulesDefinition;
import org.sonar.api.server.rule.RulesDefinitionXmlLoader;

/**
 * Provides a list of all rules.
 */
public class MetaRulesDefinition implements RulesDefinition {

    static final String FILE = "/com/ralnobex/sonar/salesforce/plugins/pmd/meta-rules.xml";
    private final MetaPmdRuleDefinitions defs;

    public MetaRulesDefinition(MetaPmdRuleDefinitions defs) {
        this.defs = defs;
    }

    /**
     * Without an injected instance, it builds its own MetaPmdRuleDefinitions, parsing all five
     * rulesets.
     */
    public MetaRulesDefinition() {
        this.defs = new MetaPmdRuleDefinitions();
    }

    @Override
    public void define(Context context) {
        // The key "sfmeta" must match MetaPmd.getRepositoryKey and RalnoBexWayMetaProfile, or
        // issues and profiles will not find these rules.
        NewRepository repository = context.createRepository("sfmeta", "sfmeta").setName("Salesforce Metadata");
        extractRulesData(repository, FILE);
        repository.done();
    }

    void extractRulesData(RulesDefinition.NewRepository repository, String xmlRulesFilePath) {
        RulesDefinitionXmlLoader ruleLoader = new RulesDefinitionXmlLoader();
        ruleLoader.load(repository, getClass().getResourceAsStream(xmlRulesFilePath), "UTF-8");

        // This runs after the XML load, so it works on the repository as filled from that file.
        defs.enhanceRules(repository);
    }
}
