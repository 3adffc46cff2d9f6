/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd;

import com.ralnobex.pmd.lang.LanguageVersion;

import java.io.File;

/**
 * What the rules see of the file they run on, and the report they add to.
 */
public class RuleContext {
    private Report report = new Report();
    private String sourceCodeFilename;
    private File sourceCodeFile;
    private LanguageVersion languageVersion;

    public Report getReport() {
        return report;
    }

    public void setReport(Report report) {
        this.report = report;
    }

    public String getSourceCodeFilename() {
        return sourceCodeFilename;
    }

    public void setSourceCodeFilename(String sourceCodeFilename) {
        this.sourceCodeFilename = sourceCodeFilename;
    }

    public void setSourceCodeFile(File sourceCodeFile) {
        this.sourceCodeFile = sourceCodeFile;
    }

    public void setLanguageVersion(LanguageVersion languageVersion) {
        this.languageVersion = languageVersion;
    }
}
