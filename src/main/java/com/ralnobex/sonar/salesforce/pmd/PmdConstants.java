/*
 * Holds shared string constants: key and display-name pairs for four rule repositories, and the
 * class name and parameter names used to set up XPath-based rules.
 */
package com.ralnobex.sonar.salesforce.pmd;

public class PmdConstants {

    public static final String APEX_REPOSITORY_KEY = "sf";
    public static final String APEX_REPOSITORY_NAME = "Apex";

    public static final String WEB_REPOSITORY_KEY = "vf";
    public static final String WEB_REPOSITORY_NAME = "VisualForce";

    public static final String META_REPOSITORY_KEY = "sfmeta";
    public static final String META_REPOSITORY_NAME = "Salesforce Metadata";

    public static final String POLICY_REPOSITORY_KEY = "codescan-policy";
    public static final String POLICY_REPOSITORY_NAME = "CodeScan Policies";

    /**
     * Fully qualified rule class name; the two parameter names below key its message and XPath
     * expression.
     */
    public static final String XPATH_CLASS = "com.ralnobex.pmd.lang.rule.XPathRule";
    public static final String XPATH_MESSAGE_PARAM = "message";
    public static final String XPATH_EXPRESSION_PARAM = "xpath";

}
