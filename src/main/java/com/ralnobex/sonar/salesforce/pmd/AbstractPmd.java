/*
 * Runs PMD rules over Salesforce syntax trees that are already parsed and turns each violation
 * into a Sonar issue. executePmd skips work when the subclass supplies no files. Otherwise
 * executeRules builds RuleSets from the active rules of the subclass's repository, starts them on
 * the shared RuleContext, lets process apply them file by file and ends them. createRulesets also
 * fills a map from rule name to Sonar RuleKey, which process uses to attach each violation to its
 * rule. toNewIssueLocation maps violation positions onto file ranges.
 */
package com.ralnobex.sonar.salesforce.pmd;

import com.ralnobex.pmd.PropertyDescriptor;
import com.ralnobex.pmd.Report;
import com.ralnobex.pmd.Rule;
import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.RuleSet;
import com.ralnobex.pmd.RuleSetFactory;
import com.ralnobex.pmd.RuleSetNotFoundException;
import com.ralnobex.pmd.RuleSetReference;
import com.ralnobex.pmd.RuleSetReferenceId;
import com.ralnobex.pmd.RuleSets;
import com.ralnobex.pmd.RuleViolation;
import com.ralnobex.pmd.lang.Language;
import com.ralnobex.pmd.lang.LanguageVersion;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;
import com.ralnobex.pmd.lang.ast.RootNode;
import com.ralnobex.pmd.lang.rule.XPathRule;
import com.ralnobex.sonar.salesforce.core.LoggingVisitorProgress;
import com.ralnobex.sonar.salesforce.core.SalesforceImporter;
import com.ralnobex.sonar.salesforce.core.SalesforceParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.sonar.api.ExtensionPoint;
import org.sonar.api.batch.ScannerSide;
import org.sonar.api.batch.fs.InputFile;
import org.sonar.api.batch.rule.ActiveRule;
import org.sonar.api.batch.rule.ActiveRules;
import org.sonar.api.batch.sensor.SensorContext;
import org.sonar.api.batch.sensor.issue.NewIssue;
import org.sonar.api.batch.sensor.issue.NewIssueLocation;
import org.sonar.api.rule.RuleKey;
import org.sonar.api.utils.log.Logger;
import org.sonar.api.utils.log.Loggers;
import org.sonarsource.api.sonarlint.SonarLintSide;

@SonarLintSide
@ScannerSide
@ExtensionPoint
public abstract class AbstractPmd {
    private static final Logger LOG = Loggers.get(AbstractPmd.class.getName());

    protected final ActiveRules activeRules;
    protected final SalesforceParser parser;
    protected final SalesforceImporter importer;
    private final LoggingVisitorProgress progress;
    /**
     * One context is reused for the whole run. rulesets.start and end receive it, and process
     * overwrites its report, language version and file name for every file it handles.
     */
    private final RuleContext ruleContext = new RuleContext();

    protected abstract Language getLanguage();

    protected abstract String getRepositoryKey();

    protected abstract LanguageVersion getLanguageVersion();

    /**
     * Maps each Sonar input file to its parsed tree. executePmd calls this twice, once to test for
     * emptiness and once to run the rules.
     */
    protected abstract Map<InputFile, ? extends RootNode> getFiles();

    public AbstractPmd(ActiveRules activeRules, SalesforceImporter importer, SalesforceParser parser) {
        this.activeRules = activeRules;
        this.parser = parser;
        this.importer = importer;

        progress = new LoggingVisitorProgress();
    }

    public void executePmd(SensorContext sensorContext) {
        if (!getFiles().isEmpty()) {

            Report report = new Report();

            // This report is replaced by the one process creates before any rule is applied, so
            // violations are never collected here.
            ruleContext.setReport(report);

            executeRules(sensorContext, getFiles(), getRepositoryKey());
        }
    }

    /**
     * Returns before start is called when there are no files or no rule survives createRulesets.
     * Otherwise the order is start, process, end, all on the same ruleContext.
     */
    private void executeRules(SensorContext sensorContext, Map<InputFile, ? extends RootNode> compilationUnits, String repositoryKey) {
        if (compilationUnits.isEmpty()) {
            return;
        }

        // Filled by createRulesets and read in process. It is keyed by the rule part of the Sonar
        // key only, so a later active rule with the same rule part replaces an earlier one.
        Map<String, RuleKey> resultActiveRules = new HashMap<>();

        RuleSets rulesets = createRulesets(repositoryKey, resultActiveRules);
        if (rulesets.getAllRules().isEmpty()) {
            return;
        }

        rulesets.start(ruleContext);

        process(sensorContext, compilationUnits, rulesets, resultActiveRules);

        rulesets.end(ruleContext);
    }

    /**
     * Default does nothing. createRulesets calls it after the xpath property, name, message and
     * language are set, so an override sees a fully built rule.
     */
    protected void prepareXPathRule(final XPathRule rule) {
    }


    /**
     * Each active rule of the repository yields one RuleSet. A template rule becomes a single
     * XPathRule built from its "xpath" and "message" params. Any other rule's internal key is
     * parsed as a PMD rule set reference, and its params are applied to every rule that set loads.
     * A rule skipped by a continue gets neither a RuleSet nor a key entry.
     */
    private RuleSets createRulesets(String repositoryKey, Map<String, RuleKey> resultActiveRules) {

        Collection<ActiveRule> rules = activeRules.findByRepository(repositoryKey);

        RuleSetFactory ruleSetFactory = new RuleSetFactory();
        RuleSets ruleSets = new RuleSets();

        for (ActiveRule activeRule : rules) {
            RuleSet ruleSet;

            if (activeRule.templateRuleKey() != null) {
                String xpath = activeRule.param("xpath");
                // A template rule with a null or empty xpath param is dropped silently.
                if (StringUtils.isEmpty(xpath)) {
                    continue;
                }
                String message = activeRule.param("message");

                XPathRule rule = new XPathRule();

                ruleSet = new RuleSet();
                ruleSet.addRule(rule);

                rule.setLanguage(getLanguage());
                // The XPath rule is named after the Sonar rule key so that the lookup by rule name
                // in process finds the key stored below.
                rule.setName(activeRule.ruleKey().rule());
                rule.setMessage(message);
                rule.setRuleSetName("xpath");

                PropertyDescriptor<String> propertyDescriptor = rule.getPropertyDescriptor("xpath");

                rule.setProperty(propertyDescriptor, xpath);

                // hook for subclasses to adjust the xpath rule
                prepareXPathRule(rule);

            } else {
                // These two keys are never loaded as PMD rule sets.
                if ("exception".equals(activeRule.internalKey()) || "FailedUnitTest".equals(activeRule.internalKey())) {
                    continue;
                }

                RuleSetReference ruleSetReference = new RuleSetReference();
                ruleSetReference.setAllRules(true);
                ruleSetReference.setRuleSetFileName(activeRule.internalKey());
                try {
                    // Only the first reference parsed from the internal key is loaded. A missing
                    // rule set aborts the whole run with a RuntimeException.
                    ruleSet = ruleSetFactory.createRuleSet(RuleSetReferenceId.parse(activeRule.internalKey()).get(0));
                } catch (RuleSetNotFoundException ex) {
                    ex.printStackTrace();
                    throw new RuntimeException("Couldn't find the class " + ex.getMessage());
                }

                for (Rule rule : ruleSet.getRules()) {
                    List<PropertyDescriptor<?>> properties = null;

                    for (Map.Entry<String, String> activeRuleParam : activeRule.params().entrySet()) {
                        // Descriptors are fetched only for rules whose active rule has at least
                        // one param.
                        if (properties == null) { // only create properties if necessary
                            properties = rule.getPropertyDescriptors();
                        }
                        PropertyDescriptor<Object> propertyDescriptor = null;
                        // Names are matched ignoring case. If several descriptors match, the last
                        // one wins.
                        for (PropertyDescriptor<?> property : properties) {
                            if (property.name().equalsIgnoreCase(activeRuleParam.getKey())) {
                                propertyDescriptor = (PropertyDescriptor<Object>) property;
                            }
                        }

                        // A param with no matching descriptor on any rule of the set aborts rule
                        // loading.
                        if (propertyDescriptor == null) {
                            throw new IllegalArgumentException(
                                    "Cannot set non-existant property '" + activeRuleParam.getKey() + "' on Rule " + rule.getName()
                            );
                        }

                        String val = activeRuleParam.getValue();
                        Object realValue = null;
                        // A suppressUnitTestViolations value equal to the Default constant's name
                        // is not set on the rule, so the rule keeps its own value.
                        if ("suppressUnitTestViolations".equals(activeRuleParam.getKey())
                                && AbstractApexRule.UnitTestSuppression.Default.name().equals(val)) {
                            continue;
                        }
                        // Null or empty values leave the rule's default in place. Other strings
                        // are converted by the descriptor's valueFrom before being set.
                        if (val != null && !"".equals(val)) {
                            realValue = propertyDescriptor.valueFrom(val);
                            rule.setProperty(propertyDescriptor, realValue);
                        }
                    }
                }
            }

            // process looks violations up by PMD rule name. For rule-set based rules, the key is
            // therefore found only when the PMD rule's name equals this Sonar rule key.
            resultActiveRules.put(
                    activeRule.ruleKey().rule(),
                    RuleKey.of(
                            activeRule.ruleKey().repository(),
                            activeRule.ruleKey().rule()
                    )
            );

            ruleSets.addRuleSet(ruleSet);
        }

        return ruleSets;
    }

    private void process(SensorContext sensorContext, Map<InputFile, ? extends RootNode> compilationUnits, RuleSets ruleSets, Map<String, RuleKey> resultActiveRules) {

        ruleContext.setLanguageVersion(getLanguageVersion());

        // One report collects violations for all files. It is set on the context before each file
        // and iterated only after the last file.
        Report report = new Report();

        // Lets each violation's file name be mapped back to its Sonar input file.
        Map<String, InputFile> inputFiles = new HashMap<>();

        progress.init("  processing ", compilationUnits.values());

        for (Map.Entry<InputFile, ? extends RootNode> e : compilationUnits.entrySet()) {
            ruleContext.setReport(report);
            String filename = e.getValue().getFilename();
            ruleContext.setSourceCodeFilename(filename);
            ruleContext.setSourceCodeFile(new File(filename));

            progress.next(e.getValue());
            inputFiles.put(filename, e.getKey());

            // A failure in one file is logged, then recorded as a processing error with the file
            // name, and the loop moves on to the next file.
            try {
                ruleSets.apply(Arrays.asList(e.getValue()), ruleContext, getLanguage());
            } catch (Exception re) {
                // The cause's message is preferred when there is one, because it is usually the
                // more specific error.
                Throwable e1 = re.getCause();
                if (e1 == null) {
                    e1 = re;
                }
                LOG.warn("Error while processing file " + e.getKey().relativePath(), e1);
                report.addError(new Report.ProcessingError(e1.getMessage(), filename));
            }
        }

        for (RuleViolation rv : report) {
            Rule rule = rv.getRule();
            RuleKey ruleKey = resultActiveRules.get(rule.getName());

            InputFile inputFile = inputFiles.get(rv.getFilename());
            Map<Integer, String> suppressions = parser.suppressions.get(inputFile);
            if (suppressions != null && suppressions.containsKey(rv.getBeginLine())) {
                LOG.info("Skipping " + inputFile);
                continue;
            }
            NewIssue newIssue = sensorContext.newIssue();
            newIssue
                    .forRule(ruleKey)
                    .at(toNewIssueLocation(newIssue.newLocation(), rv, ruleKey.rule(), inputFile));

            // Child violations become one flow of secondary locations on the same file. They are
            // reversed before being added, so the flow lists them in the opposite order to
            // getChildViolations.
            Collection<RuleViolation> cvs = rv.getChildViolations();
            if (cvs != null && !cvs.isEmpty()) {
                // secondaryLocations
                List<NewIssueLocation> ncv = new ArrayList<>();
                for (RuleViolation cv : cvs) {
                    ncv.add(toNewIssueLocation(newIssue.newLocation(), cv, ruleKey.rule(), inputFile));
                }
                Collections.reverse(ncv);

                newIssue.addFlow(ncv);
            }

            newIssue.save();
        }

    }

    private NewIssueLocation toNewIssueLocation(NewIssueLocation newIssueLocation, RuleViolation rv, String ruleKey, InputFile inputFile) {
        newIssueLocation
                .on(inputFile)
                .message(rv.getDescription());

        if (rv.getBeginColumn() < 0 || rv.getBeginLine() != rv.getEndLine()) {
            newIssueLocation.at(inputFile.selectLine(rv.getBeginLine()));
        } else if (rv.getBeginLine() != rv.getEndLine() || rv.getBeginColumn() != rv.getEndColumn()) {
            try {
                newIssueLocation.at(inputFile.newRange(rv.getBeginLine(), rv.getBeginColumn() - 1, rv.getEndLine(), rv.getEndColumn()));
            } catch (IllegalArgumentException e) {
                LOG.debug("Error adding pointer for {}", ruleKey, e);
                newIssueLocation.at(inputFile.selectLine(rv.getBeginLine()));
            }
        } else {
            newIssueLocation.at(inputFile.selectLine(rv.getBeginLine()));
        }
        return newIssueLocation;
    }

}
