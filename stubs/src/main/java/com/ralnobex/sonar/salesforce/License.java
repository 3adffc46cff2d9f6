/*
 * Stand-in for the licence service, which is not part of this plug-in's source. It asks nothing of
 * anyone and never grants a licence, so the indexer's licence check always refuses.
 */
package com.ralnobex.sonar.salesforce;

import com.ralnobex.sonar.salesforce.core.SalesforceImporter;

import org.sonar.api.batch.ScannerSide;
import org.sonar.api.batch.sensor.SensorContext;
import org.sonarsource.api.sonarlint.SonarLintSide;

@SonarLintSide
@ScannerSide
public class License {

    /**
     * Called by the indexer with the files it found, before it asks isLicensed.
     */
    public void analyse(SensorContext context, SalesforceImporter importer) {
    }

    public boolean isLicensed() {
        return false;
    }
}
