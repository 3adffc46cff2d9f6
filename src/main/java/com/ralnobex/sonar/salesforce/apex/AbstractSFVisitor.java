package com.ralnobex.sonar.salesforce.apex;

import com.ralnobex.pmd.lang.apex.ast.ApexParserVisitorAdapter;

import org.sonar.api.batch.fs.InputFile;
import org.sonar.api.batch.sensor.SensorContext;

/**
 * Base of the visitors that report one parsed Apex file to SonarQube: reset binds the visitor to
 * the file, the tree is walked, then finish saves what was gathered.
 */
public abstract class AbstractSFVisitor extends ApexParserVisitorAdapter {

    public abstract void reset(SensorContext context, InputFile inputFile);

    public abstract void finish(SensorContext context, InputFile inputFile);
}
