/*
 * Configures the shared PMD analysis for Visualforce. Each override supplies the base AbstractPmd
 * with part of its setup: the VF language and version, the repository key, and the map of parsed
 * pages. prepareXPathRule sets every XPath rule it receives to XPath version 2.0.
 */
package com.ralnobex.sonar.salesforce.pmd;

import com.ralnobex.pmd.lang.Language;
import com.ralnobex.pmd.lang.LanguageVersion;
import com.ralnobex.pmd.lang.ast.RootNode;
import com.ralnobex.pmd.lang.rule.XPathRule;
import com.ralnobex.sonar.salesforce.core.SalesforceImporter;
import com.ralnobex.sonar.salesforce.core.SalesforceParser;

import java.util.Map;

import org.sonar.api.batch.fs.InputFile;
import org.sonar.api.batch.rule.ActiveRules;

public class WebPmd extends AbstractPmd {

  public WebPmd(ActiveRules profile, SalesforceImporter importer, SalesforceParser parser) {
    super(profile, importer, parser);
  }

  @Override
  protected Language getLanguage() {
    return Language.VF;
  }

  @Override
  protected String getRepositoryKey() {
    // This is a literal key rather than a PmdConstants value.
    return "vf";
  }

  @Override
  protected LanguageVersion getLanguageVersion() {
    return LanguageVersion.VF;
  }

  @Override
  protected Map<InputFile, ? extends RootNode> getFiles() {
    // Returns the parser's vfPages map itself, keyed by input file, from the SalesforceParser
    // given to the constructor.
    return parser.vfPages;
  }

  @Override
  public String toString() {
    return "CodeScan::VisualForce PMD Squid";
  }

  @Override
  protected void prepareXPathRule(final XPathRule rule) {
    // Sets the version property so the rule's expression is treated as XPath 2.0.
    rule.setProperty(XPathRule.VERSION_DESCRIPTOR, "2.0");
  }
}
