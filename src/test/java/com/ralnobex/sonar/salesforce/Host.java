/*
 * Builds the plug-in's extensions and the host's components into one caching container, so tests
 * can take each extension, one instance each, already wired. The state it keeps is the tester
 * context, the rule definitions built once, an active-rules builder and the saved per-line values.
 * Calls have an order: activate rules before the first get, because get freezes them into
 * ActiveRules; add files before parse, which fills the importer and runs the parser; then read the
 * results through issues, context or savedLines.
 */
package com.ralnobex.sonar.salesforce;

import com.ralnobex.sonar.salesforce.core.SalesforceImporter;
import com.ralnobex.sonar.salesforce.core.SalesforceParser;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.picocontainer.DefaultPicoContainer;
import org.picocontainer.behaviors.Caching;
import org.sonar.api.Plugin;
import org.sonar.api.SonarQubeSide;
import org.sonar.api.batch.fs.InputFile;
import org.sonar.api.batch.fs.TextRange;
import org.sonar.api.batch.fs.internal.TestInputFileBuilder;
import org.sonar.api.batch.rule.ActiveRules;
import org.sonar.api.batch.rule.internal.ActiveRulesBuilder;
import org.sonar.api.batch.rule.internal.NewActiveRule;
import org.sonar.api.batch.sensor.internal.SensorContextTester;
import org.sonar.api.batch.sensor.issue.Issue;
import org.sonar.api.batch.sensor.issue.IssueLocation;
import org.sonar.api.internal.SonarRuntimeImpl;
import org.sonar.api.issue.NoSonarFilter;
import org.sonar.api.measures.FileLinesContext;
import org.sonar.api.measures.FileLinesContextFactory;
import org.sonar.api.rule.RuleKey;
import org.sonar.api.server.profile.BuiltInQualityProfilesDefinition;
import org.sonar.api.server.rule.RulesDefinition;
import org.sonar.api.utils.Version;

/**
 * The plug-in's extensions in a container beside the host's components, one instance each, as SonarQube
 * joins them.
 */
public class Host {
    /**
     * Its base folder is "."; the files added through file go into its file system, and issues and
     * measures are stored here too.
     */
    public final SensorContextTester context = SensorContextTester.create(new File("."));
    /** By file key and metric, e.g. "m:A.page ncloc_data". */
    public final Map<String, Map<Integer, Integer>> savedLines = new HashMap<>();
    /**
     * The plug-in's extensions in registration order, exposed for tests that check the list.
     */
    public final List<Object> extensions;
    /**
     * Collects the rules passed to activate until the first get builds it.
     */
    private final ActiveRulesBuilder activeRules = new ActiveRulesBuilder();
    private final DefaultPicoContainer container = new DefaultPicoContainer(new Caching());
    /**
     * Built on first use by rules() and then reused.
     */
    private RulesDefinition.Context rules;

    public Host() {
        Plugin.Context plugin = new Plugin.Context(SonarRuntimeImpl.forSonarQube(Version.create(6, 7), SonarQubeSide.SCANNER));
        new SalesforcePlugin().define(plugin);
        extensions = plugin.getExtensions();
        container.addComponent(context.fileSystem());
        container.addComponent(context.settings());
        container.addComponent(new NoSonarFilter());
        // Each context created for a file writes into savedLines only when it is saved.
        container.addComponent(FileLinesContextFactory.class, (FileLinesContextFactory) this::linesContext);
        extensions.forEach(container::addComponent);
    }

    /**
     * The active rules are handed over at the first call.
     */
    public <T> T get(Class<T> type) {
        // Only the first call registers ActiveRules, so a rule activated after any get is not seen
        // by the components.
        if (container.getComponent(ActiveRules.class) == null) {
            container.addComponent(ActiveRules.class, activeRules.build());
        }
        return container.getComponent(type);
    }

    public RulesDefinition.Context rules() {
        // The definitions run once, and activate and later callers share this context.
        if (rules == null) {
            rules = new RulesDefinition.Context();
            container.getComponents(RulesDefinition.class).forEach(definition -> definition.define(rules));
        }
        return rules;
    }

    public BuiltInQualityProfilesDefinition.Context profiles() {
        // Not cached: each call builds a new context and runs every profile definition again.
        BuiltInQualityProfilesDefinition.Context profiles = new BuiltInQualityProfilesDefinition.Context();
        container.getComponents(BuiltInQualityProfilesDefinition.class).forEach(definition -> definition.define(profiles));
        return profiles;
    }

    /**
     * Activates a rule as the server hands it: internal key and parameter defaults of its definition, or
     * of its template, then the given parameters (key, value, ...).
     */
    public void activate(String repository, String key, String template, String... params) {
        // With a template, the internal key and parameter defaults come from the template rule (a
        // custom rule X from template T takes T's); with null, the rule's own definition is used.
        RulesDefinition.Rule definition = rules().repository(repository).rule(template == null ? key : template);
        NewActiveRule rule = activeRules.create(RuleKey.of(repository, key)).setTemplateRuleKey(template)
                .setInternalKey(definition.internalKey());
        definition.params().stream().filter(p -> p.defaultValue() != null).forEach(p -> rule.setParam(p.key(), p.defaultValue()));
        // params are read as key, value pairs, e.g. ("max", "3") sets max to 3 after the defaults;
        // an odd count throws ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < params.length; i += 2) {
            rule.setParam(params[i], params[i + 1]);
        }
        rule.activate();
    }

    public InputFile file(String path, String language, String text) {
        // Files get module key "m"; a file must be added before parse, which reads the file
        // system.
        InputFile file = TestInputFileBuilder.create("m", path).setLanguage(language).setContents(text).initMetadata(text).build();
        context.fileSystem().add(file);
        return file;
    }

    /**
     * Fills the importer as its execute does before the licence check, then runs the parser.
     */
    public void parse() throws Exception {
        get(SalesforceImporter.class).parseDirs(true, context.fileSystem().inputFiles(context.fileSystem().predicates().all()));
        get(SalesforceParser.class).execute(context);
    }

    /**
     * Each issue as "rule file@range message", then the ranges of its flows; sorted.
     */
    public List<String> issues() {
        // Each line starts with the rule key and then the file key, so after sorting a test can
        // compare the whole list regardless of the order issues were reported in.
        List<String> result = new ArrayList<>();
        for (Issue issue : context.allIssues()) {
            IssueLocation at = issue.primaryLocation();
            StringBuilder s = new StringBuilder(issue.ruleKey() + " " + at.inputComponent().key() + "@" + range(at.textRange())
                    + " " + at.message());
            // The flow location ranges follow the message in flow order, each separated by one
            // space.
            issue.flows().forEach(flow -> flow.locations().forEach(l -> s.append(" ").append(range(l.textRange()))));
            result.add(s.toString());
        }
        Collections.sort(result);
        return result;
    }

    public static String range(TextRange r) {
        return r.start().line() + ":" + r.start().lineOffset() + "-" + r.end().line() + ":" + r.end().lineOffset();
    }

    private FileLinesContext linesContext(InputFile file) {
        // Values stay local to this context until save, so a context that is never saved leaves
        // savedLines untouched.
        Map<String, Map<Integer, Integer>> values = new HashMap<>();
        return (FileLinesContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {FileLinesContext.class},
                (proxy, method, args) -> {
                    if ("setIntValue".equals(method.getName())) {
                        // Keyed by file key plus metric key, so each metric of a file has its own
                        // line map, and a later value for a line replaces the earlier one.
                        values.computeIfAbsent(file.key() + " " + args[0], k -> new TreeMap<>())
                                .put((Integer) args[1], (Integer) args[2]);
                    } else if ("save".equals(method.getName())) {
                        // putAll replaces any map saved earlier under the same file and metric.
                        savedLines.putAll(values);
                    } else {
                        // Reading values back or setting strings throws an exception naming the
                        // method.
                        throw new UnsupportedOperationException(method.getName());
                    }
                    return null;
                });
    }
}
