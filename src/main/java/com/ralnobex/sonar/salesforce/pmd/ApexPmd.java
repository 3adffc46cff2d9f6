/*
 * Apex binding of AbstractPmd. It supplies the Apex language and version, the repository key "sf"
 * and the parser's compilation units. Before running the rules, it copies a scanner setting into a
 * static default on AbstractApexRule.
 */
package com.ralnobex.sonar.salesforce.pmd;

import com.ralnobex.pmd.lang.Language;
import com.ralnobex.pmd.lang.LanguageVersion;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;
import com.ralnobex.pmd.lang.ast.RootNode;
import com.ralnobex.sonar.salesforce.core.SalesforceImporter;
import com.ralnobex.sonar.salesforce.core.SalesforceParser;

import java.util.Map;

import org.sonar.api.batch.fs.InputFile;
import org.sonar.api.batch.rule.ActiveRules;
import org.sonar.api.batch.sensor.SensorContext;

public class ApexPmd extends AbstractPmd {

    public static final String SUPPRESS_UNIT_TEST_VIOLATIONS = "codescan.suppressUnitTestViolations";

    public ApexPmd(ActiveRules activeRules, SalesforceImporter importer, SalesforceParser parser) {
        super(activeRules, importer, parser);
    }

    @Override
    public void executePmd(final SensorContext sensorContext) {
        // The field is static, so this boolean setting is seen by every Apex rule that reads it,
        // not just the rules of this instance.
        AbstractApexRule.globalDefaultSuppressUnitTestViolations =
                sensorContext.settings().getBoolean(SUPPRESS_UNIT_TEST_VIOLATIONS);

        super.executePmd(sensorContext);
    }

    @Override
    protected Language getLanguage() {
        return Language.APEX;
    }

    @Override
    protected String getRepositoryKey() {
        return "sf";
    }

    @Override
    protected LanguageVersion getLanguageVersion() {
        return LanguageVersion.APEX;
    }

    @Override
    protected Map<InputFile, ? extends RootNode> getFiles() { return parser.compilationUnits; }

    @Override
    public String toString() {
        return "CodeScan::Apex PMD Squid";
    }
}
