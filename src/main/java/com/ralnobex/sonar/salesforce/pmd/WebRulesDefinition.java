/*
 * Registers the Visualforce rule repository in the same way as the Apex one. define creates it
 * under the VF language key, loads the bundled rule XML, lets the web PMD definitions enhance it
 * and then closes it. Only the no-argument constructor also applies the default web profile's rule
 * enhancements.
 */
package com.ralnobex.sonar.salesforce.pmd;

import com.ralnobex.sonar.salesforce.SalesforceLanguages;

import org.sonar.api.server.rule.RulesDefinition;
import org.sonar.api.server.rule.RulesDefinitionXmlLoader;

public class WebRulesDefinition implements RulesDefinition {
  private final WebPmdRuleDefinitions defs;
  /**
   * Set true only by the no-argument constructor, where the definitions are created here rather
   * than injected.
   */
  private final boolean probablySonarLint;

  static final String FILE = "/com/ralnobex/sonar/salesforce/plugins/pmd/web-rules.xml";

  public WebRulesDefinition(final WebPmdRuleDefinitions defs) {
    this.defs = defs;
    probablySonarLint = false;
  }

  public WebRulesDefinition() {
    this.defs = new WebPmdRuleDefinitions();
    probablySonarLint = true;
  }

  @Override
  public void define(final Context context) {
    NewRepository repository = context.createRepository(PmdConstants.WEB_REPOSITORY_KEY, SalesforceLanguages.VF.getKey()).setName(PmdConstants.WEB_REPOSITORY_NAME);
    extractRulesData(repository, FILE);
    repository.done();
  }

  void extractRulesData(final NewRepository repository, final String xmlRulesFilePath) {
    RulesDefinitionXmlLoader ruleLoader = new RulesDefinitionXmlLoader();
    // FILE begins with a slash, so the resource resolves from the classpath root and is read as
    // UTF-8.
    ruleLoader.load(repository, this.getClass().getResourceAsStream(xmlRulesFilePath), "UTF-8");
    defs.enhanceRules(repository);

    // The profile is built around the same definitions object that enhanced the repository just
    // above.
    if (probablySonarLint) {
      RalnoBexWayWebProfile profile = new RalnoBexWayWebProfile(defs);
      profile.enhanceRules(repository);
    }
  }
}
