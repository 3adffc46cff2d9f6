/*
 * Defines the non-default built-in "CodeScan way" profile for the "sfmeta" language, filled from
 * the "sfmeta" repository through the sfmeta-ralnobex-way ruleset resource.
 */
package com.ralnobex.sonar.salesforce.pmd;

import org.sonar.api.server.profile.BuiltInQualityProfilesDefinition;

public class RalnoBexWayMetaProfile extends AbstractProfileDefinition {

    static final String PROFILE_NAME = "CodeScan way";

    public RalnoBexWayMetaProfile(MetaPmdRuleDefinitions pmdRuleDefinitions) {
        super(pmdRuleDefinitions);
    }

    @Override
    public void define(BuiltInQualityProfilesDefinition.Context context) {
        BuiltInQualityProfilesDefinition.NewBuiltInQualityProfile profile = context.createBuiltInQualityProfile(PROFILE_NAME, "sfmeta");
        // PolicyProfile marks itself as the default for the same language, so this profile stays
        // non-default.
        profile.setDefault(false);

        createProfile("sfmeta", profile);

        profile.done();
    }

    @Override
    protected String getRuleSets() {
        return "rulesets/internal/sfmeta-ralnobex-way.xml";
    }
}
