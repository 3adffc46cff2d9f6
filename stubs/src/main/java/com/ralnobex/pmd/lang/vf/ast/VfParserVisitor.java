/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.vf.ast;

import com.ralnobex.pmd.lang.vfm.ast.ASTBooleanLiteral;
import com.ralnobex.pmd.lang.vfm.ast.ASTLiteral;
import com.ralnobex.pmd.lang.vfm.ast.ASTMacro;
import com.ralnobex.pmd.lang.vfm.ast.ASTName;
import com.ralnobex.pmd.lang.vfm.ast.ASTNullLiteral;
import com.ralnobex.pmd.lang.vfm.ast.ASTPrimarySuffix;
import com.ralnobex.pmd.lang.vfm.ast.ASTType;

/**
 * Visits the markup and expression nodes of a page; each visit walks the node's children.
 */
public interface VfParserVisitor {
    default Object visit(AbstractVfNode node, Object data) {
        return node.childrenAccept(this, data);
    }

    default Object visit(ASTDocument node, Object data) {
        return visit((AbstractVfNode) node, data);
    }

    default Object visit(ASTElement node, Object data) {
        return visit((AbstractVfNode) node, data);
    }

    default Object visit(ASTAttribute node, Object data) {
        return visit((AbstractVfNode) node, data);
    }

    default Object visit(ASTText node, Object data) {
        return visit((AbstractVfNode) node, data);
    }

    default Object visit(ASTCommentTag node, Object data) {
        return visit((AbstractVfNode) node, data);
    }

    default Object visit(ASTHtmlScript node, Object data) {
        return visit((AbstractVfNode) node, data);
    }

    default Object visit(ASTMacro node, Object data) {
        return visit((AbstractVfNode) node, data);
    }

    default Object visit(ASTName node, Object data) {
        return visit((AbstractVfNode) node, data);
    }

    default Object visit(ASTPrimarySuffix node, Object data) {
        return visit((AbstractVfNode) node, data);
    }

    default Object visit(ASTType node, Object data) {
        return visit((AbstractVfNode) node, data);
    }

    default Object visit(ASTLiteral node, Object data) {
        return visit((AbstractVfNode) node, data);
    }

    default Object visit(ASTBooleanLiteral node, Object data) {
        return visit((AbstractVfNode) node, data);
    }

    default Object visit(ASTNullLiteral node, Object data) {
        return visit((AbstractVfNode) node, data);
    }
}
