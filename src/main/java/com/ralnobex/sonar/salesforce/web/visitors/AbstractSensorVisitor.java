package com.ralnobex.sonar.salesforce.web.visitors;

import com.ralnobex.pmd.lang.vf.ast.VfParserVisitorAdapter;

import org.sonar.api.batch.fs.InputFile;
import org.sonar.api.batch.sensor.SensorContext;
import org.sonar.api.measures.FileLinesContextFactory;

/**
 * Base of the visitors that report one parsed Visualforce file, markup and expressions alike, to
 * SonarQube: reset binds the visitor to the file, the tree is walked, then finish saves what was
 * gathered.
 */
public abstract class AbstractSensorVisitor extends VfParserVisitorAdapter {

    public void reset(SensorContext context, InputFile inputFile) {
    }

    public abstract void finish(FileLinesContextFactory fileLinesContextFactory, SensorContext sensorContext, InputFile inputFile);
}
