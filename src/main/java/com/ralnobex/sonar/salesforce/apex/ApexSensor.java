package com.ralnobex.sonar.salesforce.apex;

import com.ralnobex.sonar.salesforce.core.SalesforceImporter;

import java.util.Map;

import org.sonar.api.batch.Sensor;
import org.sonar.api.batch.SensorContext;
import org.sonar.api.batch.fs.InputFile;
import org.sonar.api.issue.NoSonarFilter;
import org.sonar.api.measures.CoreMetrics;
import org.sonar.api.resources.Project;
import org.sonar.squidbridge.measures.Metric;
import org.sonar.squidbridge.text.Source;

/**
 * Takes our Apex source files and computes measures. Of specific interest is the NoSonarFilter
 * that is used to prevent Sonar from reporting issues on lines that contain the //NOSONAR comment.
 * The NOSONAR lines come from the sources collected by the SalesforceImporter.
 */
public class ApexSensor implements Sensor {

	private final NoSonarFilter filter;
	private final SalesforceImporter importer;

	public ApexSensor(SalesforceImporter importer, NoSonarFilter noSonarFilter) {
		this.filter = noSonarFilter;
		this.importer = importer;
	}

	public void analyse(Project project, SensorContext context) {
		// Measures are saved only for the Apex sources the importer collected; an empty map saves
		// nothing.
		for (Map.Entry<InputFile, Source> e : importer.apexSources.entrySet()) {
			InputFile file = e.getKey();
			Source source = e.getValue();
			filter.addComponent(file.key(), source.getNoSonarTagLines());
            // The squid line counts are converted to Double because saveMeasure takes a Double
            // value.
            context.saveMeasure(file, CoreMetrics.NCLOC, 
                    Double.valueOf(source.getMeasure(Metric.LINES_OF_CODE)));
            context.saveMeasure(file, CoreMetrics.LINES, 
                    Double.valueOf(source.getMeasure(Metric.LINES)));
            context.saveMeasure(file, CoreMetrics.COMMENT_LINES, 
                    Double.valueOf(source.getMeasure(Metric.COMMENT_LINES)));
		}
	}

	@Override
	public boolean shouldExecuteOnProject(Project project) {
		// The sensor is skipped when the importer reports no files for the project.
		return importer.hasFiles();
	}

    @Override
    public String toString() {
        return "CodeScan::Apex Metrics";
    }    
}
