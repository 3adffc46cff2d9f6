/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.rule;

import com.ralnobex.pmd.PropertyDescriptor;
import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.RuleViolation;
import com.ralnobex.pmd.lang.Language;
import com.ralnobex.pmd.lang.apex.ast.AccessNode;
import com.ralnobex.pmd.lang.apex.ast.ApexNode;
import com.ralnobex.pmd.lang.apex.ast.ApexParserVisitor;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.rule.AbstractRule;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

/**
 * Base of the Apex rules: walks each tree with the rule as visitor, the rule context as data, and
 * drops violations in unit tests as the suppression property says.
 */
public abstract class AbstractApexRule extends AbstractRule implements ApexParserVisitor {
    public enum UnitTestSuppression {
        Default, Display, Suppress
    }

    public static final PropertyDescriptor<UnitTestSuppression> SUPPRESS_UNIT_TEST_VIOLATIONS_PARAMETER = new PropertyDescriptor<>(
            "suppressUnitTestViolations", "Whether violations in unit test classes and methods are reported",
            UnitTestSuppression.Default, UnitTestSuppression::valueOf);

    /**
     * What Default means: whether violations in unit tests are dropped.
     */
    public static boolean globalDefaultSuppressUnitTestViolations;

    public AbstractApexRule() {
        setLanguage(Language.APEX);
        definePropertyDescriptor(SUPPRESS_UNIT_TEST_VIOLATIONS_PARAMETER);
    }

    @Override
    public void apply(List<? extends Node> nodes, RuleContext ctx) {
        for (Node node : nodes) {
            ((ApexNode) node).jjtAccept(this, ctx);
        }
    }

    @Override
    public RuleViolation addViolation(Object data, Node node) {
        return addViolation(data, node, new Object[0]);
    }

    /**
     * Reports the node with the rule's message, its {0}, {1}... filled from the arguments; a
     * violation dropped as in a unit test is still returned.
     */
    public RuleViolation addViolation(Object data, Node node, Object... args) {
        RuleContext ctx = (RuleContext) data;
        RuleViolation violation = new RuleViolation(this, ctx, node, MessageFormat.format(getMessage(), args));
        UnitTestSuppression suppression = getProperty(SUPPRESS_UNIT_TEST_VIOLATIONS_PARAMETER);
        if (suppression == UnitTestSuppression.Display
                || suppression == UnitTestSuppression.Default && !globalDefaultSuppressUnitTestViolations
                || !isInTest(node)) {
            ctx.getReport().addRuleViolation(violation);
        }
        return violation;
    }

    /**
     * Whether the node is in a method or class marked @isTest or testMethod.
     */
    private static boolean isInTest(Node node) {
        for (Node n = node; n != null; n = n.jjtGetParent()) {
            if (n instanceof AccessNode) {
                Map<String, ApexNode> modifiers = ((AccessNode) n).getModifierNodes();
                if (modifiers.containsKey("@istest") || modifiers.containsKey("testmethod")) {
                    return true;
                }
            }
        }
        return false;
    }
}
