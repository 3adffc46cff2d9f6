package com.ralnobex.sonar.salesforce.pmd;

/**
 * The repository keys must match the keys used by the sensors and profiles. WebPmd repeats "vf" as
 * a literal.
 */
public class PmdConstants {
  public static final String APEX_REPOSITORY_KEY = "sf";

  public static final String APEX_REPOSITORY_NAME = "Apex";

  public static final String WEB_REPOSITORY_KEY = "vf";

  public static final String WEB_REPOSITORY_NAME = "VisualForce";

  public static final String XPATH_CLASS = "com.ralnobex.pmd.lang.rule.XPathRule";

  public static final String XPATH_MESSAGE_PARAM = "message";

  public static final String XPATH_EXPRESSION_PARAM = "xpath";
}
