/*
 * Scans a source once at construction, counting all lines and the lines holding markup or an
 * expression, and keeping the 1-based numbers of those code lines. finish then saves that count as
 * the NCLOC measure and writes a 0/1 ncloc_data flag per line, emptying the set, so call it once.
 */
package com.ralnobex.sonar.salesforce.web.visitor;

import com.google.common.collect.Sets;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Set;

import org.sonar.api.batch.fs.InputFile;
import org.sonar.api.batch.sensor.SensorContext;
import org.sonar.api.measures.CoreMetrics;
import org.sonar.api.measures.FileLinesContext;
import org.sonar.api.measures.FileLinesContextFactory;

public class WebSource {
	final InputFile file;

	int lines;

	int ncloc;
	
	public final Set<Integer> detailedLinesOfCode = Sets.newHashSet();

    public WebSource(InputFile inputFile, Reader reader) {
    	this.file = inputFile;
    	
        BufferedReader bufferedReader = new BufferedReader(reader);
    	try {
			String line;
	        while ((line = bufferedReader.readLine()) != null) {
	        	// Incremented before use, so it is also the 1-based number of the current line.
	        	++lines;
				if (line.trim().length() > 0) {
		        	// a line counts as code when it holds markup or an expression
		        	if (line.contains("{!") || line.contains("<")) {
		        		++ncloc;
		

		        		detailedLinesOfCode.add(lines);
		        	}
				}
				
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

	}
    public void finish (FileLinesContextFactory fileLinesContextFactory, SensorContext context, InputFile inputFile) {
		context.<Integer>newMeasure()
		.on(inputFile)
		.withValue(detailedLinesOfCode.size())
		.forMetric(CoreMetrics.NCLOC)
		.save();

		FileLinesContext fileLinesContext = fileLinesContextFactory
				.createFor(inputFile);

		for (int i = 1; !detailedLinesOfCode.isEmpty(); i++) {
			fileLinesContext.setIntValue("ncloc_data", i, detailedLinesOfCode.contains(i) ? 1 : 0);
			detailedLinesOfCode.remove(i);
		}

		fileLinesContext.save();
	}
	public int getNumberOfLines() {
		return this.lines;
	}
	public int getLinesOfCode() {
		return this.ncloc;
	}

}
