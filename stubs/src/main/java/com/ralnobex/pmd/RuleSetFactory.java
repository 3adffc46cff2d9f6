/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd;

import com.ralnobex.pmd.lang.Language;
import com.ralnobex.pmd.lang.rule.RuleReference;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads rule-set files from the classpath. Each call makes new rule instances, so properties set on
 * the rules of one rule set do not reach another.
 */
public class RuleSetFactory {
    private static final Logger LOG = Logger.getLogger(RuleSetFactory.class.getName());

    private boolean warnDeprecated;

    /**
     * Whether a reference to a deprecated rule is logged.
     */
    public void setWarnDeprecated(boolean warnDeprecated) {
        this.warnDeprecated = warnDeprecated;
    }

    /**
     * One rule set for each entry of a comma-separated list of files.
     */
    public RuleSets createRuleSets(String referenceString) throws RuleSetNotFoundException {
        RuleSets ruleSets = new RuleSets();
        for (RuleSetReferenceId id : RuleSetReferenceId.parse(referenceString)) {
            ruleSets.addRuleSet(createRuleSet(id));
        }
        return ruleSets;
    }

    public RuleSet createRuleSet(String referenceString) throws RuleSetNotFoundException {
        return createRuleSet(RuleSetReferenceId.parse(referenceString).get(0));
    }

    /**
     * The rules of the file, or its one rule that the id names.
     */
    public RuleSet createRuleSet(RuleSetReferenceId id) throws RuleSetNotFoundException {
        Element root = read(id.getRuleSetFileName());
        RuleSet ruleSet = new RuleSet();
        for (Element element : children(root, "rule")) {
            Rule rule = element.hasAttribute("ref") ? reference(element) : define(element, root.getAttribute("name"));
            if (id.getRuleName() == null || id.getRuleName().equals(rule.getName())) {
                ruleSet.addRule(rule);
            }
        }
        return ruleSet;
    }

    private Element read(String fileName) throws RuleSetNotFoundException {
        try (InputStream in = RuleSetFactory.class.getClassLoader().getResourceAsStream(fileName)) {
            if (in == null) {
                throw new RuleSetNotFoundException("Can't find resource " + fileName);
            }
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (RuleSetNotFoundException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read rule set " + fileName, e);
        }
    }

    private Rule define(Element element, String ruleSetName) {
        Rule rule;
        try {
            rule = (Rule) Class.forName(element.getAttribute("class")).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create rule " + element.getAttribute("name"), e);
        }
        rule.setName(element.getAttribute("name"));
        rule.setMessage(element.getAttribute("message"));
        rule.setRuleSetName(ruleSetName);
        rule.setDeprecated(Boolean.parseBoolean(element.getAttribute("deprecated")));
        if (element.hasAttribute("language")) {
            rule.setLanguage(Language.valueOf(element.getAttribute("language").toUpperCase(Locale.ROOT)));
        }
        rule.setDescription(text(element, "description"));
        rule.setTitle(text(element, "title"));
        for (Element example : children(element, "example")) {
            rule.addExample(example.getTextContent().trim());
        }
        for (Element tags : children(element, "tags")) {
            for (Element tag : children(tags, "tag")) {
                rule.getTags().add(tag.getTextContent().trim());
            }
        }
        for (Element remediation : children(element, "remediation")) {
            rule.setRemediation(remediation.getAttribute("function"), remediation.getAttribute("gapMultiplier"),
                    remediation.getAttribute("baseEffort"));
        }
        setPriorityAndProperties(rule, element);
        return rule;
    }

    private Rule reference(Element element) throws RuleSetNotFoundException {
        RuleSetReferenceId id = new RuleSetReferenceId(element.getAttribute("ref"));
        List<Rule> rules = createRuleSet(id).getRules();
        if (rules.isEmpty()) {
            throw new RuleSetNotFoundException("No rule " + id.getRuleName() + " in " + id.getRuleSetFileName());
        }
        if (warnDeprecated && rules.get(0).isDeprecated()) {
            LOG.warning("Rule " + id.getRuleName() + " is deprecated");
        }
        RuleSetReference ruleSetReference = new RuleSetReference();
        ruleSetReference.setRuleSetFileName(id.getRuleSetFileName());
        RuleReference reference = new RuleReference(rules.get(0), ruleSetReference);
        setPriorityAndProperties(reference, element);
        return reference;
    }

    @SuppressWarnings("unchecked")
    private void setPriorityAndProperties(Rule rule, Element element) {
        String priority = text(element, "priority");
        if (priority != null) {
            rule.setPriority(RulePriority.valueOf(Integer.parseInt(priority)));
        }
        for (Element properties : children(element, "properties")) {
            for (Element property : children(properties, "property")) {
                String name = property.getAttribute("name");
                PropertyDescriptor<Object> descriptor = (PropertyDescriptor<Object>) rule.getPropertyDescriptor(name);
                if (descriptor == null) {
                    throw new IllegalArgumentException("Rule " + rule.getName() + " has no property " + name);
                }
                String value = property.hasAttribute("value") ? property.getAttribute("value") : text(property, "value");
                rule.setProperty(descriptor, descriptor.valueFrom(value));
            }
        }
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && name.equals(node.getNodeName())) {
                result.add((Element) node);
            }
        }
        return result;
    }

    /**
     * The trimmed text of the first child of that name, or null.
     */
    private static String text(Element parent, String name) {
        List<Element> found = children(parent, name);
        return found.isEmpty() ? null : found.get(0).getTextContent().trim();
    }
}
