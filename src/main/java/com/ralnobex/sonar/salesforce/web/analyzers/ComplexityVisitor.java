/*
 * Computes a complexity score for each XML markup document and records it as a file complexity
 * distribution measure. The count starts at one when a document begins and grows as each element
 * is visited. When the document ends, the final value is bucketed and attached to the current web
 * source file in memory only.
 */
package com.ralnobex.sonar.salesforce.web.analyzers;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.ast.xpath.Attribute;
import com.ralnobex.pmd.lang.xml.ast.XmlNode;

import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.sonar.api.measures.CoreMetrics;
import org.sonar.api.measures.PersistenceMode;
import org.sonar.api.measures.RangeDistributionBuilder;
import org.w3c.dom.Element;

public class ComplexityVisitor extends AbstractSensorVisitor {

    /**
     * These are bucket lower bounds, so a complexity of 12 falls in the bucket starting at 10.
     */
    private static final Number[] FILES_DISTRIB_BOTTOM_LIMITS = {0, 5, 10, 20, 30, 60, 90};
    /**
     * Operators match only as whole whitespace-separated tokens, so "a&&b" without spaces adds
     * nothing.
     */
    private static final String[] OPERATORS = {"&&", "||", "and", "or", "not"};
    private static final String[] TAGS = {"apex:repeat","apex:actionFunction","apex:actionPoller","apex:actionStatus","apex:actionSupport"};

    private int complexity;

    @Override
    protected void startDocument(final List<? extends Node> nodes, final RuleContext ctx) {
        // The count is reset for each document so totals don't carry over, and it starts at one so
        // an element with no branching still scores 1.
        this.complexity = 1;
        super.startDocument(nodes, ctx);
    }

    @Override
    protected void endDocument(final List<? extends Node> nodes, final RuleContext ctx) {
        super.endDocument(nodes, ctx);
        final RangeDistributionBuilder complexityFileDistribution = new RangeDistributionBuilder(
                CoreMetrics.FILE_COMPLEXITY_DISTRIBUTION, FILES_DISTRIB_BOTTOM_LIMITS);
        complexityFileDistribution.add(this.complexity);

        getWebSourceCode().addMeasureToCurrent(
                complexityFileDistribution.build().setPersistenceMode(PersistenceMode.MEMORY));

    }

    @Override
    protected void visit(final XmlNode node, final Element element, final RuleContext ctx) {

        // Each element adds to the count through only one branch, so a listed tag counts once even
        // if it also has a rendered attribute or operator tokens.
        if (ArrayUtils.contains(TAGS, element.getLocalName()) || ArrayUtils.contains(TAGS, element.getTagName())) {
            this.complexity++;
        } else if (!"".equals(element.getAttribute("rendered"))) {
            this.complexity++;
        } else {
            // Count boolean operators inside expression attributes
            for (final Attribute attribute : node.getAttributesIterable()) {
                if (isUnifiedExpression(attribute.getStringValue())) {
                    final String[] tokens = StringUtils.split(attribute.getStringValue(), " \t\n");
                    for (final String token : tokens) {
                        if (ArrayUtils.contains(OPERATORS, token)) {
                            this.complexity++;
                        }
                    }
                }
            }
        }


        super.visit(node, element, ctx);
    }
}
