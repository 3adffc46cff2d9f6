/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.symboltable;

import com.ralnobex.pmd.lang.apex.ast.ASTBlock;
import com.ralnobex.pmd.lang.apex.ast.ASTCatchStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTClassOrInterfaceDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTCompilationUnit;
import com.ralnobex.pmd.lang.apex.ast.ASTForStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTMethodCallExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTMethodDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTMethodDeclarator;
import com.ralnobex.pmd.lang.apex.ast.ASTName;
import com.ralnobex.pmd.lang.apex.ast.ASTSwitchLabel;
import com.ralnobex.pmd.lang.apex.ast.AbstractApexNameDeclaration;
import com.ralnobex.pmd.lang.ast.Node;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The two symbol passes: the first declares each field, local, parameter and method in its scope
 * (file, class, method, block, for, catch, when), the second adds each name used in an expression
 * or an unqualified call to the usages of its declaration in the nearest scope, case ignored.
 */
public final class ApexSymbolFacade {
    private ApexSymbolFacade() {
    }

    public static void declare(ASTCompilationUnit root) {
        root.getScopes().clear();
        declare(root, root.getScopes());
    }

    public static void resolve(ASTCompilationUnit root) {
        resolve(root, root.getScopes());
    }

    private static void declare(Node node, Map<Node, Map<String, AbstractApexNameDeclaration>> scopes) {
        if (node instanceof ASTCompilationUnit || node instanceof ASTClassOrInterfaceDeclaration
                || node instanceof ASTMethodDeclaration || node instanceof ASTBlock || node instanceof ASTForStatement
                || node instanceof ASTCatchStatement || node instanceof ASTSwitchLabel) {
            scopes.put(node, new HashMap<>());
        }
        if (node instanceof AbstractApexNameDeclaration) {
            boolean method = node instanceof ASTMethodDeclarator;
            ((AbstractApexNameDeclaration) node).getUsages().clear();
            // A method's name belongs to the scope around the method.
            Node scope = method ? node.jjtGetParent().jjtGetParent() : node.jjtGetParent();
            while (!scopes.containsKey(scope)) {
                scope = scope.jjtGetParent();
            }
            scopes.get(scope).putIfAbsent(key(node, method), (AbstractApexNameDeclaration) node);
        }
        for (int i = 0; i < node.jjtGetNumChildren(); i++) {
            declare(node.jjtGetChild(i), scopes);
        }
    }

    private static void resolve(Node node, Map<Node, Map<String, AbstractApexNameDeclaration>> scopes) {
        if (node instanceof ASTName) {
            Node parent = node.jjtGetParent();
            String key = key(node, parent instanceof ASTMethodCallExpression && parent.jjtGetChild(0) == node);
            for (Node scope = parent; scope != null; scope = scope.jjtGetParent()) {
                Map<String, AbstractApexNameDeclaration> names = scopes.get(scope);
                if (names != null && names.containsKey(key)) {
                    names.get(key).getUsages().add(new ApexNameOccurrence(node));
                    break;
                }
            }
        }
        for (int i = 0; i < node.jjtGetNumChildren(); i++) {
            resolve(node.jjtGetChild(i), scopes);
        }
    }

    private static String key(Node node, boolean method) {
        return node.getImage().toLowerCase(Locale.ROOT) + (method ? "(" : "");
    }
}
