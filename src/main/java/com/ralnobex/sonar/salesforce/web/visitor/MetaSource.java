/*
 * Counts the physical lines of a file by reading it through a Reader once, and exposes that count
 * with a code-line count.
 */
package com.ralnobex.sonar.salesforce.web.visitor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import org.sonar.api.batch.fs.InputFile;
import org.sonar.api.batch.sensor.SensorContext;
import org.sonar.api.measures.FileLinesContextFactory;

public class MetaSource {

    final InputFile file;
    int lines;
    int ncloc;


    public MetaSource(InputFile file, Reader reader) {
        this.file = file;
        // The reader is drained and closed here. For example, "a\nb\n" yields two lines, and empty
        // input yields zero.
        try (BufferedReader buffered = new BufferedReader(reader)) {
            String line;
            while ((line = buffered.readLine()) != null) {
                lines++;
            }
        } catch (IOException e) {
            // Wrapped unchecked so callers of the constructor need no throws clause.
            throw new RuntimeException(e);
        }
    }


    public void finish(FileLinesContextFactory fileLinesContextFactory, SensorContext sensorContext,
            InputFile inputFile) {

    }


    public int getNumberOfLines() {
        return lines;
    }


    public int getLinesOfCode() {
        return ncloc;
    }

}
