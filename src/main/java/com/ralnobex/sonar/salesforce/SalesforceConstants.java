/*
 * Holds the plugin's language key and display name as shared constants.
 */
package com.ralnobex.sonar.salesforce;

public class SalesforceConstants {

    private SalesforceConstants() { }

    public static final String KEY = "sf";
    public static final String PLUGIN_NAME = "Salesforce";

}
