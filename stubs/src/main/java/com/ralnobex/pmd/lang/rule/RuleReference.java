/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.rule;

import com.ralnobex.pmd.PropertyDescriptor;
import com.ralnobex.pmd.Rule;
import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.RuleSetReference;
import com.ralnobex.pmd.lang.ast.Node;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A rule that a rule-set file takes from another file, with the priority and properties it
 * overrides there.
 */
public class RuleReference extends AbstractRule {
    private final Rule rule;
    private final RuleSetReference ruleSetReference;
    private Map<PropertyDescriptor<?>, Object> overriddenProperties;

    public RuleReference(Rule rule, RuleSetReference ruleSetReference) {
        this.rule = rule;
        this.ruleSetReference = ruleSetReference;
        setName(rule.getName());
        setLanguage(rule.getLanguage());
        setMessage(rule.getMessage());
        setDescription(rule.getDescription());
        setPriority(rule.getPriority());
        setDeprecated(rule.isDeprecated());
    }

    public RuleSetReference getRuleSetReference() {
        return ruleSetReference;
    }

    /**
     * Null when the reference overrides no property.
     */
    public Map<PropertyDescriptor<?>, Object> getOverriddenPropertiesByPropertyDescriptor() {
        return overriddenProperties;
    }

    @Override
    public List<PropertyDescriptor<?>> getPropertyDescriptors() {
        return rule.getPropertyDescriptors();
    }

    @Override
    public <T> T getProperty(PropertyDescriptor<T> descriptor) {
        return rule.getProperty(descriptor);
    }

    @Override
    public <T> void setProperty(PropertyDescriptor<T> descriptor, T value) {
        rule.setProperty(descriptor, value);
        if (overriddenProperties == null) {
            overriddenProperties = new LinkedHashMap<>();
        }
        overriddenProperties.put(descriptor, value);
    }

    @Override
    public void start(RuleContext ctx) {
        rule.start(ctx);
    }

    @Override
    public void apply(List<? extends Node> nodes, RuleContext ctx) {
        rule.apply(nodes, ctx);
    }

    @Override
    public void end(RuleContext ctx) {
        rule.end(ctx);
    }
}
