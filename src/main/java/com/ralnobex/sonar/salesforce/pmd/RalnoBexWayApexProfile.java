/*
 * Defines the default built-in Apex quality profile. define creates it for the Apex language key
 * and fills it through the inherited createProfile with the Apex repository key. It then activates
 * FailedUnitTest separately at BLOCKER severity before finishing. getRuleSets names one internal
 * ruleset.
 */
package com.ralnobex.sonar.salesforce.pmd;

import com.ralnobex.sonar.salesforce.SalesforceLanguages;

import org.sonar.api.server.profile.BuiltInQualityProfilesDefinition;

public class RalnoBexWayApexProfile extends AbstractProfileDefinition {
  static final String PROFILE_NAME = "CodeScan way";

  public RalnoBexWayApexProfile(ApexPmdRuleDefinitions pmdRuleDefinitions) {
    super(pmdRuleDefinitions);
  }

  @Override
  public void define(BuiltInQualityProfilesDefinition.Context context) {
    BuiltInQualityProfilesDefinition.NewBuiltInQualityProfile profile = context.createBuiltInQualityProfile(PROFILE_NAME, SalesforceLanguages.APEX.getKey());
    profile.setDefault(true);
    createProfile(PmdConstants.APEX_REPOSITORY_KEY, profile);
    profile.activateRule(PmdConstants.APEX_REPOSITORY_KEY, "FailedUnitTest").overrideSeverity("BLOCKER");
    profile.done();
  }

  @Override
  protected String getRuleSets() {
    return "rulesets/internal/apex-ralnobex-way.xml";
  }
}
