/*
 * Registers the Apex rule repository. define creates it, loads rule metadata from a bundled XML
 * resource, lets the PMD rule definitions enhance it and then closes it. Only the no-argument
 * constructor also applies the default Apex profile's rule enhancements.
 */
package com.ralnobex.sonar.salesforce.pmd;

import com.ralnobex.sonar.salesforce.SalesforceLanguages;

import org.sonar.api.server.rule.RulesDefinition;
import org.sonar.api.server.rule.RulesDefinitionXmlLoader;

public class ApexRulesDefinition implements RulesDefinition {
  private final ApexPmdRuleDefinitions defs;
  /**
   * True only when the no-argument constructor builds its own definitions; it gates the profile
   * step in extractRulesData.
   */
  private final boolean probablySonarLint;

  static final String FILE = "/com/ralnobex/sonar/salesforce/plugins/pmd/apex-rules.xml";

  public ApexRulesDefinition(final ApexPmdRuleDefinitions defs) {
    this.defs = defs;
    probablySonarLint = false;
  }

  public ApexRulesDefinition() {
    this.defs = new ApexPmdRuleDefinitions();
    probablySonarLint = true;
  }

  @Override
  public void define(final Context context) {
    NewRepository repository = context.createRepository(PmdConstants.APEX_REPOSITORY_KEY, SalesforceLanguages.APEX.getKey()).setName(PmdConstants.APEX_REPOSITORY_NAME);
    // Runs before done(), while the repository is still open for new rules.
    extractRulesData(repository, FILE);
    repository.done();
  }

  void extractRulesData(final NewRepository repository, final String xmlRulesFilePath) {
    RulesDefinitionXmlLoader ruleLoader = new RulesDefinitionXmlLoader();
    // FILE begins with a slash, so the resource resolves from the classpath root and is read as
    // UTF-8.
    ruleLoader.load(repository, this.getClass().getResourceAsStream(xmlRulesFilePath), "UTF-8");
    defs.enhanceRules(repository);

    if (probablySonarLint) {
      RalnoBexWayApexProfile profile = new RalnoBexWayApexProfile(defs);
      profile.enhanceRules(repository);
    }
  }
}
