/*
 * Does, for the plug-in, what SonarQube itself does and no more: SonarQube is served by no
 * registry. It defines the plug-in, creates its extensions in the host's container beside the
 * host's own components, defines the rule repositories and built-in profiles and prints them,
 * then runs the sensors on a folder and prints each file's issues, analysis errors and measures.
 * It is not part of the plug-in jar. Usage: SonarHost <folder>
 */

import com.ralnobex.sonar.salesforce.SalesforcePlugin;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.picocontainer.DefaultPicoContainer;
import org.picocontainer.behaviors.Caching;
import org.sonar.api.Plugin;
import org.sonar.api.SonarQubeSide;
import org.sonar.api.batch.Phase;
import org.sonar.api.batch.fs.InputFile;
import org.sonar.api.batch.rule.ActiveRules;
import org.sonar.api.batch.rule.internal.ActiveRulesBuilder;
import org.sonar.api.batch.rule.internal.NewActiveRule;
import org.sonar.api.batch.sensor.Sensor;
import org.sonar.api.batch.sensor.error.AnalysisError;
import org.sonar.api.batch.sensor.internal.SensorContextTester;
import org.sonar.api.batch.sensor.issue.Issue;
import org.sonar.api.batch.sensor.measure.Measure;
import org.sonar.api.internal.SonarRuntimeImpl;
import org.sonar.api.batch.fs.internal.TestInputFileBuilder;
import org.sonar.api.issue.NoSonarFilter;
import org.sonar.api.measures.FileLinesContext;
import org.sonar.api.measures.FileLinesContextFactory;
import org.sonar.api.measures.Metric;
import org.sonar.api.resources.Language;
import org.sonar.api.rule.RuleKey;
import org.sonar.api.server.profile.BuiltInQualityProfilesDefinition;
import org.sonar.api.server.profile.BuiltInQualityProfilesDefinition.BuiltInActiveRule;
import org.sonar.api.server.profile.BuiltInQualityProfilesDefinition.BuiltInQualityProfile;
import org.sonar.api.server.profile.BuiltInQualityProfilesDefinition.OverriddenParam;
import org.sonar.api.server.rule.RulesDefinition;
import org.sonar.api.utils.Version;

public class SonarHost {

    /**
     * The steps keep an order: the rule definitions are built before the profile loop because
     * activate looks each active rule up in them, ActiveRules is registered before the sensors are
     * taken from the container, and every file is added to the file system before any sensor runs,
     * since sensors see only what was added.
     */
    public static void main(String[] args) throws Exception {
        // With no argument the current directory is analysed; the path is made absolute and
        // normalized so that each file's relative path, and so its key, is computed against one
        // fixed base.
        Path baseDir = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
        Plugin.Context plugin = new Plugin.Context(SonarRuntimeImpl.forSonarQube(Version.create(6, 7), SonarQubeSide.SCANNER));
        new SalesforcePlugin().define(plugin);

        // The tester supplies the file system and settings the components need, and it collects
        // the issues, measures and analysis errors printed at the end.
        SensorContextTester context = SensorContextTester.create(baseDir);
        // Maps a file key to a map of line number to value, filled by the FileLinesContext that
        // lines() hands out; both levels are TreeMaps, so the printout is sorted by key and then
        // by line.
        Map<String, Map<Integer, Integer>> nclocData = new TreeMap<>();
        // With Caching each component is built once, on first request, and then reused, so a
        // sensor and the components it is injected with share one instance; for example, the
        // importer and parser that SalesforceSensor receives are the ones already in the
        // container.
        DefaultPicoContainer container = new DefaultPicoContainer(new Caching());
        container.addComponent(context.fileSystem());
        container.addComponent(context.settings());
        container.addComponent(new NoSonarFilter());
        // The lambda is registered under the FileLinesContextFactory key so that constructors
        // asking for that interface get it; each call for a file returns a context that writes
        // into nclocData.
        container.addComponent(FileLinesContextFactory.class, (FileLinesContextFactory) file -> lines(nclocData, file));
        // Each extension is registered as given: a class is built lazily through its constructor
        // from the components above, and an object such as a language is registered as the
        // instance itself.
        for (Object extension : plugin.getExtensions()) {
            container.addComponent(extension);
        }

        // The server's part: rule repositories and built-in profiles.
        RulesDefinition.Context rules = new RulesDefinition.Context();
        // getComponents builds every RulesDefinition extension, and each one adds its repositories
        // to the one shared context; the profile definitions are collected the same way on the
        // next lines.
        container.getComponents(RulesDefinition.class).forEach(definition -> definition.define(rules));
        BuiltInQualityProfilesDefinition.Context profiles = new BuiltInQualityProfilesDefinition.Context();
        container.getComponents(BuiltInQualityProfilesDefinition.class).forEach(definition -> definition.define(profiles));
        for (RulesDefinition.Repository repository : rules.repositories()) {
            System.out.println("Repository " + repository.key() + " (" + repository.name() + ", language " + repository.language() + ")");
            // Prints one line per rule: its key, severity, a template marker, the quoted name and
            // the parameter defaults; for example, a rule with one parameter max defaulting to 3
            // ends with [max=3].
            repository.rules().forEach(rule -> System.out.println("  " + rule.key() + " " + rule.severity() + (rule.template() ? " template" : "")
                    + " \"" + rule.name() + "\" " + rule.params().stream().map(p -> p.key() + "=" + p.defaultValue()).collect(Collectors.toList())));
        }
        // Filled below from the default profiles only; other profiles are printed but activate
        // nothing.
        ActiveRulesBuilder activeRules = new ActiveRulesBuilder();
        // The outer map is keyed by language and the inner one by profile name, so every profile
        // of every language is visited.
        for (Map<String, BuiltInQualityProfile> byName : profiles.profilesByLanguageAndName().values()) {
            for (BuiltInQualityProfile profile : byName.values()) {
                System.out.println("Profile \"" + profile.name() + "\" (" + profile.language() + (profile.isDefault() ? ", default)" : ")"));
                for (BuiltInActiveRule active : profile.rules()) {
                    System.out.println("  " + active.repoKey() + ":" + active.ruleKey() + " " + active.overriddenSeverity() + " "
                            + active.overriddenParams().stream().map(p -> p.key() + "=" + p.overriddenValue()).collect(Collectors.toList()));
                    if (profile.isDefault()) {
                        activate(activeRules, rules, profile.language(), active);
                    }
                }
            }
        }
        // Built once all profiles have been walked, and registered before any sensor is taken from
        // the container, so an extension whose constructor takes ActiveRules gets this set.
        container.addComponent(ActiveRules.class, activeRules.build());

        // The scanner's part: the folder's files, then the sensors, PRE phase first.
        List<Language> languages = container.getComponents(Language.class);
        // Files.walk descends the whole tree, and try-with-resources closes its stream; every
        // regular file whose name ends in a dot followed by one of a language's suffixes is added
        // with that language, e.g. src/classes/M.cls through the suffix cls.
        try (Stream<Path> paths = Files.walk(baseDir)) {
            for (Path path : paths.filter(Files::isRegularFile).collect(Collectors.toList())) {
                for (Language language : languages) {
                    for (String suffix : language.getFileSuffixes()) {
                        if (path.toString().endsWith("." + suffix)) {
                            String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
                            // The key is built from the module key "example" and the path relative
                            // to baseDir; the contents and initMetadata come from the same UTF-8
                            // text, so line counts and offsets match what the sensors read.
                            context.fileSystem().add(TestInputFileBuilder.create("example", baseDir.toFile(), path.toFile())
                                    .setLanguage(language.getKey()).setCharset(StandardCharsets.UTF_8).setContents(text).initMetadata(text).build());
                        }
                    }
                }
            }
        }
        // Sensors are gathered in two passes, PRE-phase ones first and then the rest, each pass in
        // the plug-in's extension order, so PRE-annotated sensors run before all others and in the
        // order they were registered.
        List<Object> sensors = new ArrayList<>();
        for (boolean pre : new boolean[] {true, false}) {
            for (Object extension : plugin.getExtensions()) {
                // Only classes are inspected for @Phase; instances such as the languages get null
                // and count as not PRE.
                Phase phase = extension instanceof Class ? ((Class<?>) extension).getAnnotation(Phase.class) : null;
                boolean isPre = phase != null && phase.name() == Phase.Name.PRE;
                // Both the current Sensor interface and the older org.sonar.api.batch.Sensor are
                // accepted, and only classes can pass this test.
                if (isPre == pre && extension instanceof Class && (Sensor.class.isAssignableFrom((Class<?>) extension)
                        || org.sonar.api.batch.Sensor.class.isAssignableFrom((Class<?>) extension))) {
                    // getComponent builds the sensor with its dependencies and caches it, so a
                    // sensor listed once is one object.
                    sensors.add(container.getComponent(extension));
                }
            }
        }
        // describe is never called here, so a sensor's language restriction is not applied; each
        // new-API sensor's execute gets the shared context.
        for (Object sensor : sensors) {
            System.out.println("Sensor " + sensor);
            if (sensor instanceof Sensor) {
                ((Sensor) sensor).execute(context);
            } else {
                org.sonar.api.batch.Sensor old = (org.sonar.api.batch.Sensor) sensor;
                // Old-API sensors get a null project in both calls and a proxy context that serves
                // only measure saving.
                if (old.shouldExecuteOnProject(null)) {
                    old.analyse(null, oldContext(context));
                }
            }
        }

        // Runs after every sensor has finished; for each file in the file system it prints the
        // file's issues, analysis errors, measures and, when one was recorded, its per-line ncloc
        // data.
        for (InputFile file : context.fileSystem().inputFiles(context.fileSystem().predicates().all())) {
            String key = file.key();
            System.out.println("File " + file.relativePath() + " (" + file.language() + ")");
            for (Issue issue : context.allIssues()) {
                // Issues are matched by the key of their primary location's component, so an issue
                // located on another component is not printed under this file.
                if (issue.primaryLocation().inputComponent().key().equals(key)) {
                    // Only the location count of the first flow is shown, e.g. " (2 more places)"
                    // for a first flow of two locations.
                    System.out.println("  issue " + issue.ruleKey() + " line " + issue.primaryLocation().textRange().start().line()
                            + ": " + issue.primaryLocation().message() + (issue.flows().isEmpty() ? "" : " (" + issue.flows().get(0).locations().size() + " more places)"));
                }
            }
            for (AnalysisError error : context.allAnalysisErrors()) {
                if (error.inputFile().key().equals(key)) {
                    System.out.println("  analysis error line " + error.location().line() + ": " + error.message());
                }
            }
            for (Measure<?> measure : context.measures(key)) {
                System.out.println("  measure " + measure.metric().key() + " = " + measure.value());
            }
            // A key is present only when a FileLinesContext was requested for this file, since
            // lines() adds the entry on that request.
            if (nclocData.containsKey(key)) {
                System.out.println("  ncloc_data " + nclocData.get(key));
            }
        }
    }

    /**
     * Activates a rule of a default profile as the server hands it to the scanner: with its internal
     * key and its parameters' defaults, overridden by the profile.
     */
    private static void activate(ActiveRulesBuilder builder, RulesDefinition.Context rules, String language, BuiltInActiveRule active) {
        // The rule is keyed by repository and rule key, and the profile's severity is taken as
        // given.
        NewActiveRule rule = builder.create(RuleKey.of(active.repoKey(), active.ruleKey())).setLanguage(language)
                .setSeverity(active.overriddenSeverity());
        RulesDefinition.Repository repository = rules.repository(active.repoKey());
        // When the repository or the rule is not defined, the rule is activated with only its key,
        // language, severity and the profile's parameters.
        RulesDefinition.Rule definition = repository == null ? null : repository.rule(active.ruleKey());
        if (definition != null) {
            rule.setInternalKey(definition.internalKey()).setName(definition.name());
            // Defaults go in first and the profile's values after them, so a key set in both ends
            // with the profile's value: a default of 3 overridden to 5 gives 5. Parameters with no
            // default stay unset unless the profile sets them.
            definition.params().stream().filter(p -> p.defaultValue() != null).forEach(p -> rule.setParam(p.key(), p.defaultValue()));
        }
        for (OverriddenParam param : active.overriddenParams()) {
            rule.setParam(param.key(), param.overriddenValue());
        }
        rule.activate();
    }

    /**
     * All contexts for one file share one line map through computeIfAbsent, and the metric key is
     * ignored, so every integer metric of a file lands in the same map and a later value for a
     * line replaces the earlier one.
     */
    private static FileLinesContext lines(Map<String, Map<Integer, Integer>> nclocData, InputFile file) {
        Map<Integer, Integer> values = nclocData.computeIfAbsent(file.key(), k -> new TreeMap<>());
        return new FileLinesContext() {
            @Override
            public void setIntValue(String metricKey, int line, int value) {
                values.put(line, value);
            }

            @Override
            public Integer getIntValue(String metricKey, int line) {
                // Returns null for a line with no value.
                return values.get(line);
            }

            @Override
            public void setStringValue(String metricKey, int line, String value) {
                // String values are refused, with the metric key as the exception message.
                throw new UnsupportedOperationException(metricKey);
            }

            @Override
            public String getStringValue(String metricKey, int line) {
                return null;
            }

            // Nothing is left to write, because setIntValue already stored each value in
            // nclocData.
            @Override
            public void save() {
            }
        };
    }

    /**
     * The old sensor API's context, as far as the old-style sensors use it: file measures.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static org.sonar.api.batch.SensorContext oldContext(SensorContextTester context) {
        // Serves only saveMeasure called with three arguments and an InputFile first: the Double
        // value is cut to an int (5.0 becomes 5, 2.7 becomes 2) and saved on the tester. Every
        // other call throws UnsupportedOperationException naming the method.
        return (org.sonar.api.batch.SensorContext) Proxy.newProxyInstance(SonarHost.class.getClassLoader(),
                new Class<?>[] {org.sonar.api.batch.SensorContext.class}, (proxy, method, args) -> {
                    if ("saveMeasure".equals(method.getName()) && args.length == 3 && args[0] instanceof InputFile) {
                        context.newMeasure().on((InputFile) args[0]).forMetric((Metric) args[1])
                                .withValue(((Double) args[2]).intValue()).save();
                        return null;
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }
}
