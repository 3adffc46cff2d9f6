/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * Visits Apex nodes: by default each node's children are walked.
 */
public interface ApexParserVisitor {
    default Object visit(ApexNode node, Object data) {
        return node.childrenAccept(this, data);
    }

    default Object visit(ASTAllocationExpression node, Object data) {
        return visit((ApexNode) node, data);
    }

    default Object visit(ASTBlock node, Object data) {
        return visit((ApexNode) node, data);
    }

    default Object visit(ASTBooleanLiteral node, Object data) {
        return visit((ApexNode) node, data);
    }

    default Object visit(ASTCatchStatement node, Object data) {
        return visit((ApexNode) node, data);
    }

    default Object visit(ASTClassOrInterfaceDeclaration node, Object data) {
        return visit((ApexNode) node, data);
    }

    default Object visit(ASTCompilationUnit node, Object data) {
        return visit((ApexNode) node, data);
    }

    default Object visit(ASTFieldDeclaration node, Object data) {
        return visit((ApexNode) node, data);
    }

    default Object visit(ASTForStatement node, Object data) {
        return visit((ApexNode) node, data);
    }

    default Object visit(ASTFormalParameter node, Object data) {
        return visit((ApexNode) node, data);
    }

    default Object visit(ASTIfStatement node, Object data) {
        return visit((ApexNode) node, data);
    }

    default Object visit(ASTLiteral node, Object data) {
        return visit((ApexNode) node, data);
    }

    default Object visit(ASTLocalVariableDeclaration node, Object data) {
        return visit((ApexNode) node, data);
    }

    default Object visit(ASTMethodCallExpression node, Object data) {
        return visit((ApexNode) node, data);
    }

    default Object visit(ASTMethodDeclaration node, Object data) {
        return visit((ApexNode) node, data);
    }

    default Object visit(ASTMethodDeclarator node, Object data) {
        return visit((ApexNode) node, data);
    }

    default Object visit(ASTModifier node, Object data) {
        return visit((ApexNode) node, data);
    }

    default Object visit(ASTName node, Object data) {
        return visit((ApexNode) node, data);
    }

    default Object visit(ASTNullLiteral node, Object data) {
        return visit((ApexNode) node, data);
    }

    default Object visit(ASTResultType node, Object data) {
        return visit((ApexNode) node, data);
    }

    default Object visit(ASTReturnStatement node, Object data) {
        return visit((ApexNode) node, data);
    }

    default Object visit(ASTSwitchLabel node, Object data) {
        return visit((ApexNode) node, data);
    }

    default Object visit(ASTSwitchStatement node, Object data) {
        return visit((ApexNode) node, data);
    }

    default Object visit(ASTTryStatement node, Object data) {
        return visit((ApexNode) node, data);
    }

    default Object visit(ASTType node, Object data) {
        return visit((ApexNode) node, data);
    }

    default Object visit(ASTVariableDeclaratorId node, Object data) {
        return visit((ApexNode) node, data);
    }
}
