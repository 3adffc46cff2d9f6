/*
 * Hands SonarQube every extension of the plug-in in one call: two language objects registered as
 * instances, then classes for the License, the indexer, the parser, the sensors, the PMD runners,
 * the rule definitions and the built-in profiles, which the host builds and wires. The order of
 * the list is relied upon: the plug-in test checks it entry by entry, and a host that runs sensors
 * by phase keeps this order within each phase.
 */
package com.ralnobex.sonar.salesforce;

import com.ralnobex.sonar.salesforce.apex.ApexSensor;
import com.ralnobex.sonar.salesforce.core.SalesforceImporter;
import com.ralnobex.sonar.salesforce.core.SalesforceParser;
import com.ralnobex.sonar.salesforce.core.SalesforceSensor;
import com.ralnobex.sonar.salesforce.pmd.ApexPmd;
import com.ralnobex.sonar.salesforce.pmd.ApexPmdRuleDefinitions;
import com.ralnobex.sonar.salesforce.pmd.ApexRulesDefinition;
import com.ralnobex.sonar.salesforce.pmd.MetaPmdRuleDefinitions;
import com.ralnobex.sonar.salesforce.pmd.MetaRulesDefinition;
import com.ralnobex.sonar.salesforce.pmd.PolicyProfile;
import com.ralnobex.sonar.salesforce.pmd.PolicyRuleDefinitions;
import com.ralnobex.sonar.salesforce.pmd.PolicyRulesDefinition;
import com.ralnobex.sonar.salesforce.pmd.RalnoBexWayApexProfile;
import com.ralnobex.sonar.salesforce.pmd.RalnoBexWayMetaProfile;
import com.ralnobex.sonar.salesforce.pmd.RalnoBexWayStrictApexProfile;
import com.ralnobex.sonar.salesforce.pmd.RalnoBexWayWebProfile;
import com.ralnobex.sonar.salesforce.pmd.WebPmd;
import com.ralnobex.sonar.salesforce.pmd.WebPmdRuleDefinitions;
import com.ralnobex.sonar.salesforce.pmd.WebRulesDefinition;

import java.util.Arrays;

import org.sonar.api.Plugin;

public class SalesforcePlugin implements Plugin {

    /**
     * The languages come first, as instances; every later entry is a class, which the plug-in test
     * relies on when it casts each of them to Class.
     */
    @Override
    public void define(Context context) {
        // The indexer and the parser both run in the PRE phase, in the order added: the indexer
        // first.
        context.addExtensions(Arrays.asList(
                SalesforceLanguages.APEX,
                SalesforceLanguages.VF,
                License.class,
                SalesforceImporter.class,
                SalesforceParser.class,
                ApexSensor.class,
                SalesforceSensor.class,
                ApexPmd.class,
                WebPmd.class,
                ApexPmdRuleDefinitions.class,
                WebPmdRuleDefinitions.class,
                MetaPmdRuleDefinitions.class,
                PolicyRuleDefinitions.class,
                ApexRulesDefinition.class,
                WebRulesDefinition.class,
                MetaRulesDefinition.class,
                PolicyRulesDefinition.class,
                RalnoBexWayApexProfile.class,
                RalnoBexWayStrictApexProfile.class,
                RalnoBexWayWebProfile.class,
                RalnoBexWayMetaProfile.class,
                PolicyProfile.class));
    }
}
