/*
 * Runs as a pre-phase sensor that parses every Apex and web-markup source the importer collected.
 * It keeps the resulting syntax trees and per-file suppression maps in public maps for later use.
 * execute parses all Apex files and then all web files. It then runs two symbol-resolution passes
 * and a data-flow pass over both languages, all sharing one RuleContext. A file that cannot be
 * opened is skipped with only a printed stack trace, while a parse failure becomes an issue and,
 * on newer hosts, an analysis error.
 */
package com.ralnobex.sonar.salesforce.core;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.LanguageVersion;
import com.ralnobex.pmd.lang.LanguageVersionHandler;
import com.ralnobex.pmd.lang.Parser;
import com.ralnobex.pmd.lang.ParserOptions;
import com.ralnobex.pmd.lang.apex.ApexHandler;
import com.ralnobex.pmd.lang.apex.ast.ASTCompilationUnit;
import com.ralnobex.pmd.lang.apex.ast.ParseException;
import com.ralnobex.pmd.lang.ast.RootNode;
import com.ralnobex.pmd.lang.ast.TokenMgrError;
import com.ralnobex.pmd.lang.vf.VfHandler;
import com.ralnobex.pmd.lang.vf.ast.ASTDocument;
import com.ralnobex.sonar.salesforce.SalesforceLanguages;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.sonar.api.batch.Phase;
import org.sonar.api.batch.fs.InputFile;
import org.sonar.api.batch.fs.internal.DefaultInputFile;
import org.sonar.api.batch.sensor.Sensor;
import org.sonar.api.batch.sensor.SensorContext;
import org.sonar.api.batch.sensor.SensorDescriptor;
import org.sonar.api.batch.sensor.issue.NewIssue;
import org.sonar.api.resources.AbstractLanguage;
import org.sonar.api.rule.RuleKey;
import org.sonar.api.utils.Version;
import org.sonar.api.utils.log.Logger;
import org.sonar.api.utils.log.Loggers;
import org.sonar.api.utils.log.Profiler;
import org.sonarsource.api.sonarlint.SonarLintSide;

@SonarLintSide
@Phase(name = Phase.Name.PRE)
public class SalesforceParser implements Sensor {

    private static final String CONST_RUNNING = "Running ";
    /**
     * Minimum host version at which handleError also records an analysis error in addition to the
     * issue.
     */
    public static final Version SQ_VERSION_6_0 = Version.create(6, 0);

    protected static final Logger LOG = Loggers.get(SalesforceParser.class);

    private final SalesforceImporter importer;

    private final LoggingVisitorProgress progress;

    /**
     * Keyed by input file and filled during execute; files that failed to open or parse have no
     * entry.
     */
    public final Map<InputFile, ASTCompilationUnit> compilationUnits = new HashMap<>();
    public final Map<InputFile, ASTDocument> vfPages = new HashMap<>();
    /**
     * Filled for both Apex and web files, but only for those whose parse completed without an
     * exception.
     */
    public final Map<InputFile, Map<Integer, String>> suppressions = new HashMap<>();

    public SalesforceParser(SalesforceImporter importer) {
        this.importer = importer;
        this.progress = new LoggingVisitorProgress();
    }

    /**
     * execute runs this first pass for both languages before either prepare2 call.
     */
    public void prepare1(RuleContext ruleContext,
                         Collection<? extends RootNode> nodes,
                         LanguageVersion lang) {
        LanguageVersionHandler languageVersionHandler = lang.getLanguageVersionHandler();
        LOG.debug(CONST_RUNNING + lang.getName() + " Symbol Facade 1");
        progress.init("  resolving 1 ", nodes);
        languageVersionHandler.getSymbolFacade1(ruleContext).start(nodes, progress);
    }

    public void prepare2(RuleContext ruleContext,
                         Collection<? extends RootNode> nodes,
                         LanguageVersion lang) {
        LanguageVersionHandler languageVersionHandler = lang.getLanguageVersionHandler();
        // Only this pass sets the context's language version; prepare1 runs with whatever language
        // the shared context already holds.
        ruleContext.setLanguageVersion(lang);
        LOG.trace(CONST_RUNNING + lang.getName() + " Symbol Facade 2");
        progress.init("  resolving 2 ", nodes);
        languageVersionHandler.getSymbolFacade2(ruleContext).start(nodes, progress);
        LOG.trace(CONST_RUNNING + lang.getName() + " DataFlow Facade");
        progress.init("  dfa ", nodes);
        languageVersionHandler.getDataFlowFacade().start(nodes, progress);
    }

    @Override
    public void execute(SensorContext context) {
        // When the importer found no files, nothing runs and all three maps stay empty.
        if (importer.hasFiles()) {
            parseApexFiles(context);
            parseWebFiles(context);
            Profiler profiler = Profiler.create(LOG).startInfo("Preparing to run CodeScan analysis");
            RuleContext ruleContext = new RuleContext();
            // Both languages' first passes run before either second pass, and every pass works on
            // the trees stored by the two parse steps above.
            prepare1(ruleContext, this.compilationUnits.values(), LanguageVersion.APEX);
            prepare1(ruleContext, this.vfPages.values(), LanguageVersion.VF);
            prepare2(ruleContext, this.compilationUnits.values(), LanguageVersion.APEX);
            prepare2(ruleContext, this.vfPages.values(), LanguageVersion.VF);
            profiler.stopInfo();
        }
    }

    private void parseApexFiles(SensorContext context) {
        ApexHandler apexHandler = new ApexHandler();
        ParserOptions apexOptions = apexHandler.getDefaultParserOptions();
        // Marker text the parser uses when building the suppression map that is later stored per
        // file.
        apexOptions.setSuppressMarker("NOSONAR");
        // A tab size of 1 makes each tab count as a single column in node positions.
        apexOptions.setTabSize(1);
        Parser apexParser = apexHandler.getParser(apexOptions);
        // The total is the number of imported Apex files, but next is called only for files that
        // parse, so the final count can end up below it.
        this.progress.init("  parsing apex ", importer.apexSources.size());
        for (InputFile file : importer.apexSources.keySet()) {
            Reader reader;
            try {
                // A DefaultInputFile is read from its contents() string; any other InputFile is
                // opened from disk in its declared charset.
                if (file instanceof DefaultInputFile) {
                    reader = new StringReader(file.contents());
                } else {
                    reader = new InputStreamReader(new FileInputStream(file.file()), file.charset());
                }
            } catch (IOException ex) {
                ex.printStackTrace(System.err);
                // A file that cannot be opened is skipped without raising an issue.
                continue;
            }

            ASTCompilationUnit cu = parseSourceCode(context, SalesforceLanguages.APEX, apexParser, reader, file);
            if (cu != null) {
                this.compilationUnits.put(file, cu);
                this.progress.next(cu);
            }
            // parseSourceCode catches exceptions, so the reader is closed here whether or not the
            // parse succeeded.
            IOUtils.closeQuietly(reader);
        }
    }

    /**
     * Mirrors parseApexFiles for the web sources: trees go into vfPages, and parse errors are
     * reported under the VF language key.
     */
    private void parseWebFiles(SensorContext context) {
        VfHandler vfHandler = new VfHandler();
        ParserOptions vfOptions = vfHandler.getDefaultParserOptions();
        vfOptions.setSuppressMarker("NOSONAR");
        vfOptions.setTabSize(1);
        Parser vfParser = vfHandler.getParser(vfOptions);
        this.progress.init("  parsing web ", importer.vfSources.size());
        for (InputFile file : importer.vfSources.keySet()) {

            Reader reader;
            try {
                if (file instanceof DefaultInputFile) {
                    reader = new StringReader(file.contents());
                } else {
                    reader = new InputStreamReader(new FileInputStream(file.file()), file.charset());
                }
            } catch (IOException ex) {
                ex.printStackTrace(System.err);
                continue;
            }
            ASTDocument node = parseSourceCode(context, SalesforceLanguages.VF, vfParser, reader, file);
            if (node != null) {
                this.vfPages.put(file, node);
                this.progress.next(node);
            }
            IOUtils.closeQuietly(reader);
        }
    }

    /**
     * Logs the full exception, then keeps only the first line of its trimmed message for the
     * report; a null message becomes an empty string.
     */
    protected void handleError(SensorContext sensorContext, AbstractLanguage language, Exception rEx, InputFile file) {
        LOG.error("error while parsing file '" + file.relativePath() + "'", rEx);
        String msg = StringUtils.trimToEmpty(rEx.getMessage());
        msg = StringUtils.substringBefore(msg, "\n");

        NewIssue issue = sensorContext.newIssue();
        if (issue != null) {
            int line = 0;
            if (rEx instanceof ParseException) {
                if (((ParseException) rEx).currentToken.next != null) {
                    line = ((ParseException) rEx).currentToken.next.beginLine;
                } else {
                    line = ((ParseException) rEx).currentToken.beginLine;
                }
            } else if (rEx instanceof com.ralnobex.pmd.lang.vfm.ast.ParseException) {
                if (((com.ralnobex.pmd.lang.vfm.ast.ParseException) rEx).currentToken.next != null) {
                    line = ((com.ralnobex.pmd.lang.vfm.ast.ParseException) rEx).currentToken.next.beginLine;
                } else {
                    line = ((com.ralnobex.pmd.lang.vfm.ast.ParseException) rEx).currentToken.beginLine;
                }
            } else if (rEx instanceof com.ralnobex.pmd.lang.vf.ast.ParseException) {
                if (((com.ralnobex.pmd.lang.vf.ast.ParseException) rEx).currentToken.next != null) {
                    line = ((com.ralnobex.pmd.lang.vf.ast.ParseException) rEx).currentToken.next.beginLine;
                } else {
                    line = ((com.ralnobex.pmd.lang.vf.ast.ParseException) rEx).currentToken.beginLine;
                }
            } else if (rEx instanceof TokenMgrError) {
                line = ((TokenMgrError) rEx).getErrorLine();
            }
            // The repository part of the rule key is the language key, giving "sf:exception" for
            // Apex and "vf:exception" for web files.
            issue.forRule(RuleKey.of(language.getKey(), "exception"))
                    .at(issue.newLocation().message(msg).on(file).at(file.selectLine(Math.max(1, line))))
                    .save();
            // On hosts older than 6.0, only the issue is saved.
            if (sensorContext.getSonarQubeVersion().isGreaterThanOrEqual(SQ_VERSION_6_0)) {
                sensorContext.newAnalysisError()
                        .onFile(file)
                        .at(file.newPointer(Math.max(1, line), 0))
                        .message(msg)
                        .save();
            }

        }
    }

    /**
     * The cast is unchecked, so T is fixed by the caller's assignment to ASTCompilationUnit or
     * ASTDocument; a mismatch would surface at that assignment, outside this try.
     */
    @SuppressWarnings("unchecked")
    protected <T> T parseSourceCode(SensorContext sensorContext, AbstractLanguage language, Parser parser, Reader reader, InputFile file) {
        try {
            T ret = (T) parser.parse(file.relativePath(), reader);
            // The parser is reused across files, so its suppression map is read right after each
            // parse to keep it tied to this file.
            this.suppressions.put(file, parser.getSuppressMap());
            return ret;
        } catch (Exception rEx) {
            handleError(sensorContext, language, rEx, file);
            // A null result tells the callers not to store the tree or advance progress for this
            // file.
            return null;
        }
    }

    @Override
    public String toString() {
        return "CodeScan::Code Parser";
    }

    @Override
    public void describe(SensorDescriptor descriptor) {
        // Limits the sensor to runs where the project has files in either the Apex or the web
        // language.
        descriptor.onlyOnLanguages(SalesforceLanguages.APEX.getKey(), SalesforceLanguages.VF.getKey())
                .name("CodeScan parser");
    }
}
