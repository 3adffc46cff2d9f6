/*
 * Defines a second built-in Apex profile that is not marked default. It is filled the same way as
 * the default profile, but getRuleSets names two internal rulesets: the default set followed by a
 * strict set. FailedUnitTest is likewise activated with BLOCKER severity.
 */
package com.ralnobex.sonar.salesforce.pmd;

import com.ralnobex.sonar.salesforce.SalesforceLanguages;

import org.sonar.api.server.profile.BuiltInQualityProfilesDefinition;

public class RalnoBexWayStrictApexProfile extends AbstractProfileDefinition {
  static final String PROFILE_NAME = "CodeScan strict way";

  public RalnoBexWayStrictApexProfile(ApexPmdRuleDefinitions pmdRuleDefinitions) {
    super(pmdRuleDefinitions);
  }

  @Override
  public void define(BuiltInQualityProfilesDefinition.Context context) {
    BuiltInQualityProfilesDefinition.NewBuiltInQualityProfile profile = context.createBuiltInQualityProfile(PROFILE_NAME, SalesforceLanguages.APEX.getKey());
    createProfile(PmdConstants.APEX_REPOSITORY_KEY, profile);
    profile.activateRule(PmdConstants.APEX_REPOSITORY_KEY, "FailedUnitTest").overrideSeverity("BLOCKER");
    profile.done();
  }

  @Override
  protected String getRuleSets() {
    // This is a comma-separated list, with the strict ruleset placed after the base one.
    return "rulesets/internal/apex-ralnobex-way.xml,rulesets/internal/apex-ralnobex-strict-way.xml";
  }
}
