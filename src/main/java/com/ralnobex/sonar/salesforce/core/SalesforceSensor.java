/*
 * Works in a fixed order: a guard on the importer, a symbol-highlighting walk over each parsed
 * Apex unit, then, for each parsed Visualforce page, the importer's per-file source data and a
 * highlighting walk, and last every PMD runner. It only reads what the importer and parser
 * collected, so it must run after them and on the same instances.
 */
package com.ralnobex.sonar.salesforce.core;

import com.ralnobex.pmd.lang.apex.ast.ASTCompilationUnit;
import com.ralnobex.pmd.lang.vf.ast.ASTDocument;
import com.ralnobex.sonar.salesforce.SalesforceLanguages;
import com.ralnobex.sonar.salesforce.apex.visitors.ApexSymbolHighlighter;
import com.ralnobex.sonar.salesforce.pmd.AbstractPmd;
import com.ralnobex.sonar.salesforce.web.visitors.WebSymbolHighlighter;

import java.util.Map;

import org.sonar.api.batch.fs.InputFile;
import org.sonar.api.batch.sensor.Sensor;
import org.sonar.api.batch.sensor.SensorContext;
import org.sonar.api.batch.sensor.SensorDescriptor;
import org.sonar.api.measures.FileLinesContextFactory;

/**
 * Sensor of the normal phase that reports what the indexer and the parser prepared: highlighting
 * and symbols of each parsed file, the Visualforce lines of code, then the issues of every PMD run.
 */
public class SalesforceSensor implements Sensor {

    private final SalesforceImporter importer;
    private final SalesforceParser parser;
    private final FileLinesContextFactory fileLinesContextFactory;
    private final AbstractPmd[] pmds;

    /**
     * The container injects these; the importer and parser are the instances that already ran, and
     * the PMD runners are later run in array order.
     */
    public SalesforceSensor(SalesforceImporter importer, SalesforceParser parser,
                            FileLinesContextFactory fileLinesContextFactory, AbstractPmd[] pmds) {
        this.importer = importer;
        this.parser = parser;
        this.fileLinesContextFactory = fileLinesContextFactory;
        this.pmds = pmds;
    }

    @Override
    public void describe(SensorDescriptor descriptor) {
        descriptor.onlyOnLanguages(SalesforceLanguages.APEX.getKey(), SalesforceLanguages.VF.getKey())
                .name("CodeScan analyzer");
    }

    @Override
    public void execute(SensorContext context) {
        // Nothing runs when the importer found no files or cleared them for licensing.
        if (!importer.hasFiles()) {
            return;
        }
        // One highlighter serves every file: reset binds it to the next file before the walk, and
        // finish saves that file's results after it.
        ApexSymbolHighlighter apexHighlighter = new ApexSymbolHighlighter();
        for (Map.Entry<InputFile, ASTCompilationUnit> e : parser.compilationUnits.entrySet()) {
            apexHighlighter.reset(context, e.getKey());
            e.getValue().jjtAccept(apexHighlighter, null);
            apexHighlighter.finish(context, e.getKey());
        }
        WebSymbolHighlighter webHighlighter = new WebSymbolHighlighter();
        for (Map.Entry<InputFile, ASTDocument> e : parser.vfPages.entrySet()) {
            // The page's source data from the importer saves its lines of code before the
            // highlighter walks the page.
            importer.vfSources.get(e.getKey()).finish(fileLinesContextFactory, context, e.getKey());
            webHighlighter.reset(context, e.getKey());
            e.getValue().jjtAccept(webHighlighter, null);
            webHighlighter.finish(fileLinesContextFactory, context, e.getKey());
        }
        // PMD runs last, each runner once over the whole context rather than once per file.
        for (AbstractPmd pmd : pmds) {
            pmd.executePmd(context);
        }
    }

    @Override
    public String toString() {
        // This is the name the SonarHost example prints before running this sensor.
        return "CodeScan::Analyzer";
    }
}
