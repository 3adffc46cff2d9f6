/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.rule;

import com.ralnobex.pmd.PropertyDescriptor;
import com.ralnobex.pmd.Rule;
import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.RulePriority;
import com.ralnobex.pmd.RuleViolation;
import com.ralnobex.pmd.lang.Language;
import com.ralnobex.pmd.lang.ast.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds what a rule-set file says of a rule, and its property values.
 */
public abstract class AbstractRule implements Rule {
    private String name = getClass().getSimpleName();
    private Language language;
    private String message;
    private String description;
    private final List<String> examples = new ArrayList<>();
    private RulePriority priority = RulePriority.LOW;
    private boolean deprecated;
    private String ruleSetName;
    private String title;
    private final Set<String> tags = new LinkedHashSet<>();
    private String remediationFunction;
    private String remediationFunctionGapMultiplier;
    private String remediationFunctionBaseEffort;
    private final List<PropertyDescriptor<?>> propertyDescriptors = new ArrayList<>();
    private final Map<PropertyDescriptor<?>, Object> propertyValues = new HashMap<>();

    protected void definePropertyDescriptor(PropertyDescriptor<?> descriptor) {
        propertyDescriptors.add(descriptor);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Language getLanguage() {
        return language;
    }

    @Override
    public void setLanguage(Language language) {
        this.language = language;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public List<String> getExamples() {
        return examples;
    }

    @Override
    public void addExample(String example) {
        examples.add(example);
    }

    @Override
    public RulePriority getPriority() {
        return priority;
    }

    @Override
    public void setPriority(RulePriority priority) {
        this.priority = priority;
    }

    @Override
    public boolean isDeprecated() {
        return deprecated;
    }

    @Override
    public void setDeprecated(boolean deprecated) {
        this.deprecated = deprecated;
    }

    @Override
    public void setRuleSetName(String ruleSetName) {
        this.ruleSetName = ruleSetName;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public Set<String> getTags() {
        return tags;
    }

    @Override
    public String getRemediationFunction() {
        return remediationFunction;
    }

    @Override
    public String getRemediationFunctionGapMultiplier() {
        return remediationFunctionGapMultiplier;
    }

    @Override
    public String getRemediationFunctionBaseEffort() {
        return remediationFunctionBaseEffort;
    }

    @Override
    public void setRemediation(String function, String gapMultiplier, String baseEffort) {
        this.remediationFunction = function;
        this.remediationFunctionGapMultiplier = gapMultiplier;
        this.remediationFunctionBaseEffort = baseEffort;
    }

    @Override
    public List<PropertyDescriptor<?>> getPropertyDescriptors() {
        return propertyDescriptors;
    }

    @Override
    public PropertyDescriptor<?> getPropertyDescriptor(String name) {
        for (PropertyDescriptor<?> descriptor : getPropertyDescriptors()) {
            if (descriptor.name().equals(name)) {
                return descriptor;
            }
        }
        return null;
    }

    @Override
    public boolean hasDescriptor(PropertyDescriptor<?> descriptor) {
        return getPropertyDescriptors().contains(descriptor);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(PropertyDescriptor<T> descriptor) {
        return propertyValues.containsKey(descriptor) ? (T) propertyValues.get(descriptor) : descriptor.defaultValue();
    }

    @Override
    public <T> void setProperty(PropertyDescriptor<T> descriptor, T value) {
        if (!hasDescriptor(descriptor)) {
            throw new IllegalArgumentException("Rule " + name + " has no property " + descriptor.name());
        }
        propertyValues.put(descriptor, value);
    }

    @Override
    public void start(RuleContext ctx) {
    }

    @Override
    public void end(RuleContext ctx) {
    }

    /**
     * Reports the node with the rule's message; returns the violation so that further places can
     * be added to it as child violations.
     */
    public RuleViolation addViolation(Object data, Node node) {
        RuleContext ctx = (RuleContext) data;
        RuleViolation violation = new RuleViolation(this, ctx, node, message);
        ctx.getReport().addRuleViolation(violation);
        return violation;
    }
}
