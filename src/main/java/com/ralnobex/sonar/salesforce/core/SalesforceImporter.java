/*
 * Collects the project's Apex and VF-language input files into two maps keyed by input file,
 * wrapping each Apex file in a Source read through a code recognizer and each VF-language file in
 * a WebSource. execute fills both maps through parseDirs, one call for Apex files and then one for
 * VF-language files. parseDirs drops aura-suffixed files that are outside an aura folder. If
 * either map then has entries, the license check runs and may empty both maps. hasFiles reports
 * whether anything is left.
 */
package com.ralnobex.sonar.salesforce.core;

import com.ralnobex.sonar.salesforce.License;
import com.ralnobex.sonar.salesforce.SalesforceLanguages;
import com.ralnobex.sonar.salesforce.web.visitor.WebSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.sonar.api.SonarProduct;
import org.sonar.api.batch.Phase;
import org.sonar.api.batch.fs.FilePredicates;
import org.sonar.api.batch.fs.FileSystem;
import org.sonar.api.batch.fs.InputFile;
import org.sonar.api.batch.fs.internal.DefaultInputFile;
import org.sonar.api.batch.sensor.Sensor;
import org.sonar.api.batch.sensor.SensorContext;
import org.sonar.api.batch.sensor.SensorDescriptor;
import org.sonar.api.utils.log.Logger;
import org.sonar.api.utils.log.Loggers;
import org.sonar.squidbridge.recognizer.CodeRecognizer;
import org.sonar.squidbridge.text.Source;
import org.sonarsource.api.sonarlint.SonarLintSide;

/**
 * PRE-phase sensor that loads Apex and VisualForce/Lightning files into the two maps below, which
 * SalesforceParser later parses.
 */
@SonarLintSide
@Phase(name = Phase.Name.PRE)
public class SalesforceImporter implements Sensor {
    /**
     * Passed to every CodeRecognizer built for Apex files, on both the in-memory and the disk-read
     * paths.
     */
    private static final double CODE_RECOGNIZER_SENSITIVITY = 0.9D;

    private static final Logger LOG = Loggers.get(SalesforceImporter.class);

    private final FileSystem fileSystem;

    private final License license;

    /**
     * The parser iterates these key sets, so a file left out here is never parsed.
     */
    public final Map<InputFile, Source> apexSources = new HashMap<>();
    public final Map<InputFile, WebSource> vfSources = new HashMap<>();

    /**
     * Both maps start empty; only parseDirs adds to them and only execute clears them.
     */
    public SalesforceImporter(FileSystem fileSystem, License license) {
        this.fileSystem = fileSystem;
        this.license = license;
    }

    @Override
    public void describe(SensorDescriptor descriptor) {
        // Limits the sensor to projects that contain files of either language.
        descriptor.onlyOnLanguages(SalesforceLanguages.APEX.getKey(), SalesforceLanguages.VF.getKey())
                .name("CodeScan indexer");
    }

    @Override
    public void execute(SensorContext context) {
        try {
            FilePredicates p = fileSystem.predicates();
            // The aura folder check runs only on SonarQube; under any other product every
            // VF-language file is kept.
            boolean isSonarQube = (context.runtime().getProduct() == SonarProduct.SONARQUBE);
            // parseDirs picks the target map from each file's own language, so each call fills
            // only the map matching its predicate.
            parseDirs(isSonarQube, fileSystem.inputFiles(p.hasLanguage(SalesforceLanguages.APEX.getKey())));
            parseDirs(isSonarQube, fileSystem.inputFiles(p.hasLanguage(SalesforceLanguages.VF.getKey())));
            // With nothing collected, the license step is skipped.
            if (apexSources.isEmpty() && vfSources.isEmpty()) {
                LOG.debug("No CodeScan specific code");
            } else {
                // The license check sees the filled maps. If unlicensed, both maps are cleared, so
                // hasFiles() becomes false and the parser does nothing.
                this.license.analyse(context, this);
                if (!this.license.isLicensed()) {
                    this.apexSources.clear();
                    this.vfSources.clear();
                    LOG.error("CodeScan is NOT licensed. Please contact support@analyzer.example to purchase or renew your license");
                }
            }
        } catch (IOException e) {
            // The error is logged and execute returns. Entries put before the failure stay in the
            // maps, and the license step is not reached.
            LOG.error("Importing Files Exception, files could not be imported", e);
        } catch (InterruptedException e) {
            // Rethrown unchecked, since execute declares no checked exceptions.
            throw new IllegalStateException("Parsing source files ended abnormaly", e);
        }
    }

    /**
     * Files whose language is neither key are ignored. Putting the same file again replaces its
     * earlier entry.
     */
    public void parseDirs(boolean checkAuraSubFolder, Iterable<InputFile> files) throws IOException, InterruptedException {
        for (InputFile file : files) {
            if (SalesforceLanguages.APEX.getKey().equals(file.language())) {
                apexSources.put(file, analyseApexSourceCode(file));
            } else if (SalesforceLanguages.VF.getKey().equals(file.language())) {
                // Splits on either slash style, treating a run of separators as one, e.g.
                // "src/aura/myCmp/myCmp.cmp" gives [src, aura, myCmp, myCmp.cmp].
                String[] pathParts = file.relativePath().split("[\\/\\\\]+");
                boolean isValid = true;
                // The last path part is lowercased, so the suffix comparison ignores the case of
                // the file name.
                String fileName = pathParts[pathParts.length - 1].toLowerCase();
                for (String auraSuffix : SalesforceLanguages.VF.getAuraFileSuffixes()) {
                    if (fileName.endsWith("." + auraSuffix)) {
                        // A matched file needs "aura" two parts above its name. If cmp is an aura
                        // suffix, "src/aura/myCmp/myCmp.cmp" has parts[1] = "aura" and is kept.
                        // "src/classes/x/x.cmp" has parts[1] = "classes" and is skipped. "x.cmp"
                        // has fewer than 3 parts and is skipped.
                        if (checkAuraSubFolder && ((pathParts.length < 3) || !"aura".equalsIgnoreCase(pathParts[pathParts.length - 3]))) {
                            LOG.debug("Skipping aura class in non-aura folder: " + file.filename());
                            isValid = false;
                        }
                        // Only the first matching suffix is considered.
                        break;
                    }
                }
                // Files matching no aura suffix keep isValid true and are always stored.
                if (isValid)
                    vfSources.put(file, analyseWebSourceCode(file));
            }
        }
    }

    /**
     * Builds the WebSource from the file's in-memory contents. The IllegalArgumentException thrown
     * on an IOException is not caught in execute, so it ends the sensor.
     */
    protected WebSource analyseWebSourceCode(DefaultInputFile file) {
        try {
            return new WebSource(file, new StringReader(file.contents()));
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to open file '" + file.filename() + "'", e);
        }
    }

    /**
     * parseDirs passes a plain InputFile, so this overload is the one called; it forwards
     * DefaultInputFile instances to the in-memory overload.
     */
    protected WebSource analyseWebSourceCode(InputFile file) {
        if (file instanceof DefaultInputFile) {
            return analyseWebSourceCode((DefaultInputFile) file);
        }
        // Other InputFile types are read from disk using the file's charset.
        LOG.warn("Deprecated analyseWebSourceCode " + file.filename());
        // Stays null when a RuntimeException is only logged, and parseDirs then stores that null
        // for the file.
        WebSource result = null;
        try (FileInputStream fis = new FileInputStream(file.file())) {
            try (InputStreamReader reader = new InputStreamReader(fis, file.charset())) {
                result = new WebSource(file, reader);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to open file '" + file.filename() + "'", e);
        } catch (RuntimeException rEx) {
            LOG.error("Error while opening file '" + file.filename() + "'", rEx);
        }

        // Both try-with-resources blocks close the stream and reader before this return, on
        // success and on failure.
        return result;
    }

    /**
     * Same outcome as the WebSource path: an IOException from contents() becomes an
     * IllegalArgumentException that leaves execute.
     */
    protected Source analyseApexSourceCode(DefaultInputFile file) {
        try {
            // The disk-read fallback below uses the same recognizer sensitivity and footprint.
            return new Source(new StringReader(file.contents()), new CodeRecognizer(CODE_RECOGNIZER_SENSITIVITY, new ApexLanguageFootprint()), new String[0]);
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to open file '" + file.filename() + "'", e);
        }
    }

    /**
     * Mirrors the WebSource fallback: DefaultInputFile instances go to the in-memory overload, and
     * any other file is read from disk.
     */
    protected Source analyseApexSourceCode(InputFile file) {
        if (file instanceof DefaultInputFile) {
            return analyseApexSourceCode((DefaultInputFile) file);
        }
        LOG.warn("Deprecated analyseApexSourceCode " + file.filename());
        // Null only when a RuntimeException was logged, in which case apexSources gets a null
        // value for the file.
        Source result = null;
        try (FileInputStream fis = new FileInputStream(file.file())) {
            try (InputStreamReader reader = new InputStreamReader(fis, file.charset())) {
                result = new Source(reader, new CodeRecognizer(CODE_RECOGNIZER_SENSITIVITY, new ApexLanguageFootprint()), new String[0]);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to open file '" + file.filename() + "'", e);
        } catch (RuntimeException rEx) {
            LOG.error("Error while opening file '" + file.filename() + "'", rEx);
        }

        return result;
    }


    @Override
    public String toString() {
        // A fixed label for the sensor, independent of the files it holds.
        return "CodeScan::File Indexer";
    }

    /**
     * True while either map has an entry; after an unlicensed run both maps are empty.
     */
    public boolean hasFiles() {
        return (!this.apexSources.isEmpty() || !this.vfSources.isEmpty());
    }
}
