/*
 * Builds the built-in quality profiles through the Host and checks, for each language and profile
 * name, which rules the profile activates, with their severity, overridden parameters, and whether
 * it is the language's default.
 */
package com.ralnobex.sonar.salesforce.pmd;

import static org.junit.Assert.assertEquals;

import com.ralnobex.sonar.salesforce.Host;

import java.util.stream.Collectors;

import org.junit.Test;
import org.sonar.api.server.profile.BuiltInQualityProfilesDefinition;
import org.sonar.api.server.profile.BuiltInQualityProfilesDefinition.BuiltInQualityProfile;

public class ProfilesTest {

    @Test
    public void builtInProfiles() {
        BuiltInQualityProfilesDefinition.Context profiles = new Host().profiles();
        // "CodeScan way" is the default for sf and vf. "CodeScan strict way" is not a default, and
        // it adds AvoidDeeplyNestedIfStmts at CRITICAL with problemDepth set to 2.
        assertEquals("default [common-sf:DuplicatedBlocks MAJOR, sf:AvoidDuplicateLiterals MAJOR, sf:FailedUnitTest BLOCKER,"
                + " sf:UnusedLocalVariable MAJOR, sf:exception MAJOR]", show(profiles.profile("sf", "CodeScan way")));
        assertEquals("[common-sf:DuplicatedBlocks MAJOR, sf:AvoidDeeplyNestedIfStmts CRITICAL problemDepth=2,"
                + " sf:AvoidDuplicateLiterals MAJOR, sf:FailedUnitTest BLOCKER, sf:UnusedLocalVariable MAJOR, sf:exception MAJOR]",
                show(profiles.profile("sf", "CodeScan strict way")));
        assertEquals("default [common-vf:DuplicatedBlocks MAJOR, vf:AvoidInlineStyles MAJOR, vf:UnescapedOutputText CRITICAL,"
                + " vf:exception MAJOR]", show(profiles.profile("vf", "CodeScan way")));
        // For sfmeta the default is "CodeScan Policies" rather than "CodeScan way", and it draws
        // its rules from the codescan-policy repositories.
        assertEquals("[common-sfmeta:DuplicatedBlocks MAJOR, sfmeta:exception MAJOR]",
                show(profiles.profile("sfmeta", "CodeScan way")));
        assertEquals("default [codescan-policy:exception MAJOR, common-codescan-policy:DuplicatedBlocks MAJOR]",
                show(profiles.profile("sfmeta", "CodeScan Policies")));
    }

    /**
     * Prefixes "default " for a default profile, then gives one string per rule as repo:key,
     * severity and a " key=value" for each overridden parameter. Sorting makes the result
     * independent of activation order, and adding the list to a string gives its bracketed
     * toString.
     */
    private static String show(BuiltInQualityProfile profile) {
        return (profile.isDefault() ? "default " : "") + profile.rules().stream()
                .map(r -> r.repoKey() + ":" + r.ruleKey() + " " + r.overriddenSeverity()
                        + r.overriddenParams().stream().map(p -> " " + p.key() + "=" + p.overriddenValue())
                                .collect(Collectors.joining()))
                .sorted().collect(Collectors.toList());
    }
}
