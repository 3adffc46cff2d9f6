/*
 * Runs PMD rules from the "codescan-policy" repository over the same metaSources files as MetaPmd,
 * with the same META language and version; only the repository key and toString label differ.
 * executePmd loads metadata component properties from the base directory into the shared
 * ruleContext and then delegates to the inherited run. That run draws parsed files lazily from
 * getFiles and takes the file total from countFiles. XPath rules are set to version 2.0.
 */
package com.ralnobex.sonar.salesforce.pmd;

import com.ralnobex.pmd.lang.Language;
import com.ralnobex.pmd.lang.LanguageVersion;
import com.ralnobex.pmd.lang.ast.RootNode;
import com.ralnobex.pmd.lang.rule.XPathRule;
import com.ralnobex.pmd.util.ResourceLoader;
import com.ralnobex.sonar.salesforce.core.SalesforceImporter;
import com.ralnobex.sonar.salesforce.core.SalesforceParser;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;

import org.sonar.api.batch.fs.InputFile;
import org.sonar.api.batch.rule.ActiveRules;
import org.sonar.api.batch.sensor.SensorContext;

public class PolicyPmd extends AbstractPmd<RootNode> {

    public PolicyPmd(ActiveRules activeRules, SalesforceImporter importer, SalesforceParser parser) {
        super(activeRules, importer, parser);
    }

    @Override
    protected Language getLanguage() {
        return Language.META;
    }

    @Override
    protected String getRepositoryKey() {
        // This must match the repository created by PolicyRulesDefinition and used by
        // PolicyProfile, or issues will not map to rules.
        return "codescan-policy";
    }

    @Override
    protected LanguageVersion getLanguageVersion() {
        return LanguageVersion.META;
    }

    @Override
    public void executePmd(SensorContext sensorContext) {
        ruleContext.setMetadataComponentPropertiesList(
            ResourceLoader.parseMetadataComponentProperties(importer.getBaseDir().getAbsolutePath())
        );
        super.executePmd(sensorContext);
    }

    @Override
    protected Iterable<Map.Entry<InputFile, RootNode>> getFiles(final SensorContext sensorContext) {
        final Iterator<InputFile> files = importer.metaSources.keySet().iterator();
        // All iterators returned share one files iterator, so the files can be walked once, and
        // each file is parsed only when next() reaches it.
        return () -> new Iterator<Map.Entry<InputFile, RootNode>>() {
            @Override
            public boolean hasNext() {
                return files.hasNext();
            }

            @Override
            public Map.Entry<InputFile, RootNode> next() {
                InputFile inputFile = files.next();
                RootNode metaFile = parser.parseMetaFile(sensorContext, inputFile);
                return new AbstractMap.SimpleEntry<>(inputFile, metaFile);
            }
        };
    }

    @Override
    protected int countFiles() {
        return importer.metaSources.size();
    }

    @Override
    public String toString() {
        return "CodeScan::Policies Squid";
    }

    @Override
    protected void prepareXPathRule(XPathRule rule) {
        rule.setProperty(XPathRule.VERSION_DESCRIPTOR, "2.0");
    }
}
