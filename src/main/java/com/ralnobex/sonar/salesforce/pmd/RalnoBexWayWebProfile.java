/*
 * Defines the default built-in Visualforce quality profile. define creates it under the VF
 * language key, marks it default and fills it through the inherited createProfile with the web
 * repository key. getRuleSets names the single internal Visualforce ruleset.
 */
package com.ralnobex.sonar.salesforce.pmd;

import com.ralnobex.sonar.salesforce.SalesforceLanguages;

import org.sonar.api.server.profile.BuiltInQualityProfilesDefinition;

public class RalnoBexWayWebProfile extends AbstractProfileDefinition {
  /**
   * This shares its name with the default Apex profile but is created under the VF language key.
   */
  static final String PROFILE_NAME = "CodeScan way";

  public RalnoBexWayWebProfile(WebPmdRuleDefinitions pmdRuleDefinitions) {
    super(pmdRuleDefinitions);
  }

  @Override
  public void define(BuiltInQualityProfilesDefinition.Context context) {
    BuiltInQualityProfilesDefinition.NewBuiltInQualityProfile profile = context.createBuiltInQualityProfile(PROFILE_NAME, SalesforceLanguages.VF.getKey());
    profile.setDefault(true);
    createProfile(PmdConstants.WEB_REPOSITORY_KEY, profile);
    profile.done();
  }

  @Override
  protected String getRuleSets() {
    return "rulesets/internal/visualforce-ralnobex-way.xml";
  }
}
