package com.ralnobex.sonar.salesforce.pmd;

import org.sonar.api.server.profile.BuiltInQualityProfilesDefinition;

/**
 * Provides the default built-in profile for the CodeScan policy rules.
 */
public class PolicyProfile extends AbstractProfileDefinition {

    static final String PROFILE_NAME = "CodeScan Policies";

    public PolicyProfile(PolicyRuleDefinitions pmdRuleDefinitions) {
        super(pmdRuleDefinitions);
    }

    @Override
    public void define(BuiltInQualityProfilesDefinition.Context context) {
        BuiltInQualityProfilesDefinition.NewBuiltInQualityProfile profile = context.createBuiltInQualityProfile(PROFILE_NAME, "sfmeta");
        // This is the default profile for "sfmeta"; RalnoBexWayMetaProfile sets itself as
        // non-default.
        profile.setDefault(true);

        // Rules come from "codescan-policy", the repository PolicyPmd reports under.
        createProfile("codescan-policy", profile);

        profile.done();
    }

    @Override
    protected String getRuleSets() {
        return "rulesets/internal/sfmeta-policy.xml";
    }
}
