/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.rule.strings;

import com.ralnobex.pmd.PropertyDescriptor;
import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.RuleViolation;
import com.ralnobex.pmd.lang.apex.ast.ASTCompilationUnit;
import com.ralnobex.pmd.lang.apex.ast.ASTLiteral;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A string literal written maxDuplicateLiterals times or more in a file: one violation at the
 * first, with a child violation at each other.
 */
public class AvoidDuplicateLiteralsRule extends AbstractApexRule {
    public static final PropertyDescriptor<Integer> MAX_DUPLICATE_LITERALS = new PropertyDescriptor<>(
            "maxDuplicateLiterals", "How many times a literal may be written before it is reported", 4, Integer::valueOf);

    private Map<String, List<ASTLiteral>> literals;

    public AvoidDuplicateLiteralsRule() {
        definePropertyDescriptor(MAX_DUPLICATE_LITERALS);
    }

    @Override
    public Object visit(ASTCompilationUnit node, Object data) {
        literals = new LinkedHashMap<>();
        super.visit(node, data);
        for (List<ASTLiteral> same : literals.values()) {
            if (same.size() >= getProperty(MAX_DUPLICATE_LITERALS)) {
                ASTLiteral first = same.get(0);
                RuleViolation violation = addViolation(data, first, first.getImage(),
                        String.valueOf(same.size()), String.valueOf(first.getBeginLine()));
                for (ASTLiteral other : same.subList(1, same.size())) {
                    violation.getChildViolations().add(
                            new RuleViolation(this, (RuleContext) data, other, violation.getDescription()));
                }
            }
        }
        return data;
    }

    @Override
    public Object visit(ASTLiteral node, Object data) {
        if (node.isStringLiteral()) {
            literals.computeIfAbsent(node.getImage(), image -> new ArrayList<>()).add(node);
        }
        return super.visit(node, data);
    }
}
