/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd;

import com.ralnobex.pmd.lang.Language;
import com.ralnobex.pmd.lang.ast.Node;

import java.util.List;
import java.util.Set;

/**
 * A check run over parsed trees of one language, with what a rule-set file says of it.
 */
public interface Rule {
    String getName();

    void setName(String name);

    Language getLanguage();

    void setLanguage(Language language);

    String getMessage();

    void setMessage(String message);

    String getDescription();

    void setDescription(String description);

    List<String> getExamples();

    void addExample(String example);

    RulePriority getPriority();

    void setPriority(RulePriority priority);

    boolean isDeprecated();

    void setDeprecated(boolean deprecated);

    void setRuleSetName(String ruleSetName);

    String getTitle();

    void setTitle(String title);

    Set<String> getTags();

    String getRemediationFunction();

    String getRemediationFunctionGapMultiplier();

    String getRemediationFunctionBaseEffort();

    void setRemediation(String function, String gapMultiplier, String baseEffort);

    List<PropertyDescriptor<?>> getPropertyDescriptors();

    /**
     * The descriptor of that name, or null.
     */
    PropertyDescriptor<?> getPropertyDescriptor(String name);

    boolean hasDescriptor(PropertyDescriptor<?> descriptor);

    <T> T getProperty(PropertyDescriptor<T> descriptor);

    <T> void setProperty(PropertyDescriptor<T> descriptor, T value);

    void start(RuleContext ctx);

    /**
     * Adds a violation to the context's report for each place the rule finds.
     */
    void apply(List<? extends Node> nodes, RuleContext ctx);

    void end(RuleContext ctx);
}
