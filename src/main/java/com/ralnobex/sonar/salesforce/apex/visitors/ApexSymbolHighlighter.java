/*
 * Feeds SonarQube syntax highlighting and symbol navigation for one Apex file at a time while its
 * parsed tree is walked. `reset` must run first to open a highlighting and a symbol table bound to
 * the file. The `visit` overloads then record keyword, literal and comment ranges and declare
 * symbols with their usage references. `finish` saves both objects, and nothing reaches SonarQube
 * until then. Parser columns are treated as 1-based, so every column is lowered by one before it
 * is handed to the Sonar API as a 0-based line offset.
 */
package com.ralnobex.sonar.salesforce.apex.visitors;

import com.ralnobex.pmd.lang.apex.ast.ASTAllocationExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTBooleanLiteral;
import com.ralnobex.pmd.lang.apex.ast.ASTCatchStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTClassOrInterfaceDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTCompilationUnit;
import com.ralnobex.pmd.lang.apex.ast.ASTIfStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTLiteral;
import com.ralnobex.pmd.lang.apex.ast.ASTMethodDeclarator;
import com.ralnobex.pmd.lang.apex.ast.ASTNullLiteral;
import com.ralnobex.pmd.lang.apex.ast.ASTResultType;
import com.ralnobex.pmd.lang.apex.ast.ASTReturnStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTSwitchLabel;
import com.ralnobex.pmd.lang.apex.ast.ASTSwitchStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTTryStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTType;
import com.ralnobex.pmd.lang.apex.ast.ASTVariableDeclaratorId;
import com.ralnobex.pmd.lang.apex.ast.AccessNode;
import com.ralnobex.pmd.lang.apex.ast.ApexNode;
import com.ralnobex.pmd.lang.apex.ast.Comment;
import com.ralnobex.pmd.lang.apex.ast.FormalComment;
import com.ralnobex.pmd.lang.apex.symboltable.ApexNameOccurrence;
import com.ralnobex.pmd.lang.ast.AbstractNode;
import com.ralnobex.sonar.salesforce.apex.AbstractSFVisitor;

import org.sonar.api.batch.fs.InputFile;
import org.sonar.api.batch.sensor.SensorContext;
import org.sonar.api.batch.sensor.highlighting.NewHighlighting;
import org.sonar.api.batch.sensor.highlighting.TypeOfText;
import org.sonar.api.batch.sensor.symbol.NewSymbol;
import org.sonar.api.batch.sensor.symbol.NewSymbolTable;
import org.sonar.api.utils.log.Logger;
import org.sonar.api.utils.log.Loggers;

public class ApexSymbolHighlighter extends AbstractSFVisitor {
    private static final Logger log = Loggers.get(ApexSymbolHighlighter.class);
    /**
     * Null after the no-argument constructor until `reset` assigns it; each highlight call below
     * writes into it.
     */
    private NewHighlighting highlighting;
    private NewSymbolTable symbolTable;

    public ApexSymbolHighlighter() {
    }

    /**
     * Lets a caller supply ready-made sinks so a tree can be visited without going through
     * `reset`.
     */
    public ApexSymbolHighlighter(NewHighlighting highlighting, NewSymbolTable symbolTable) {
        this.highlighting = highlighting;
        this.symbolTable = symbolTable;
    }

    @Override
    public void reset(SensorContext context, InputFile inputFile) {
        symbolTable = context.newSymbolTable()
                .onFile(inputFile);
        highlighting = context.newHighlighting()
                .onFile(inputFile);
    }

    @Override
    public void finish(SensorContext context, InputFile inputFile) {
        symbolTable.save();
        highlighting.save();
    }


    @Override
    public Object visit(ApexNode node, Object data) {
        // For any node passed to this overload that carries access modifiers, each modifier's
        // image is highlighted as a keyword from that modifier's own begin position. Modifiers
        // with a null image are skipped.
        if (node instanceof AccessNode) {
            if (((AccessNode) node).getModifierNodes() != null) {

                for (ApexNode m : ((AccessNode) node).getModifierNodes().values()) {
                    if (m.getImage() != null) {
                        highlight(m.getBeginLine(), m.getBeginColumn(), m.getImage().length(), TypeOfText.KEYWORD);
                    }
                }
            }
        }
        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTVariableDeclaratorId node, Object data) {

        // Declares the variable name as a symbol on its begin line. For example, `acct` at column
        // 5 spans offsets 4 to 8.
        NewSymbol newSymbol = symbolTable.newSymbol(
                node.getBeginLine()
                , node.getBeginColumn() - 1
                , node.getBeginLine()
                , node.getBeginColumn() - 1 + node.getImage().length()
        );

        // Each usage becomes a reference to the symbol. A one-line usage is measured by its image
        // length. A usage spanning several lines uses its end position, whose end column is passed
        // unchanged: an inclusive 1-based column equals the exclusive 0-based offset.
        for (ApexNameOccurrence usageToken : node.getUsages()) {
            ApexNode loc = (ApexNode) usageToken.getLocation();
            if (loc.getBeginLine() == loc.getEndLine()) {
                newSymbol.newReference(
                        loc.getBeginLine()
                        , loc.getBeginColumn() - 1
                        , loc.getBeginLine()
                        , loc.getBeginColumn() - 1 + loc.getImage().length()
                );
            } else {
                newSymbol.newReference(
                        loc.getBeginLine()
                        , loc.getBeginColumn() - 1
                        , loc.getEndLine()
                        , loc.getEndColumn()
                );
            }
        }

        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTType node, Object data) {

        if (node.getImage() != null) {
            // Declares the type name as a symbol with no references. Types with a null image are
            // ignored.
            symbolTable.newSymbol(
                    node.getBeginLine()
                    , node.getBeginColumn() - 1
                    , node.getBeginLine()
                    , node.getBeginColumn() - 1 + node.getImage().length()
            );
        }

        return super.visit(node, data);
    }


    @Override
    public Object visit(ASTMethodDeclarator node, Object data) {

        // Same span as the variable case, with the subtraction written last: column 10 with name
        // `run` gives offsets 9 to 12.
        NewSymbol newSymbol = symbolTable.newSymbol(
                node.getBeginLine()
                , node.getBeginColumn() - 1
                , node.getBeginLine()
                , node.getBeginColumn() + node.getImage().length() - 1
        );

        for (ApexNameOccurrence usageToken : node.getUsages()) {
            ApexNode loc = (ApexNode) usageToken.getLocation();
            if (loc.getBeginLine() == loc.getEndLine()) {
                newSymbol.newReference(
                        loc.getBeginLine()
                        , loc.getBeginColumn() - 1
                        , loc.getBeginLine()
                        , loc.getBeginColumn() - 1 + loc.getImage().length()
                );
            } else {
                newSymbol.newReference(
                        loc.getBeginLine()
                        , loc.getBeginColumn() - 1
                        , loc.getEndLine()
                        , loc.getEndColumn()
                );

            }
        }

        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTClassOrInterfaceDeclaration node, Object data) {
        // Marks a fixed five characters, the length of `class`, from the declaration's begin
        // position.
        highlight(node.getBeginLine(), node.getBeginColumn(), "class".length(), TypeOfText.KEYWORD);
        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTCompilationUnit node, Object data) {
        // All comments of the file are collected once at the root. Formal comments get the
        // structured-comment style and all others plain comment style.
        for (Comment c : node.getComments()) {
            try {
                highlight(
                        c
                        , c instanceof FormalComment
                                ? TypeOfText.STRUCTURED_COMMENT
                                : TypeOfText.COMMENT
                );
            } catch (IllegalArgumentException e) {
                // An `IllegalArgumentException` raised while recording one comment's range is
                // logged at debug level, and the loop moves on to the remaining comments.
                log.debug("Known SonarQube highlight error...continuing...: " + e.getMessage());
            }
        }

        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTAllocationExpression node, Object data) {
        // The keyword length is fixed, so the node must begin exactly at the `new` token for the
        // range to fit.
        highlight(node.getBeginLine(), node.getBeginColumn(), "new".length(), TypeOfText.KEYWORD);
        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTTryStatement node, Object data) {
        highlight(node.getBeginLine(), node.getBeginColumn(), "try".length(), TypeOfText.KEYWORD);
        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTCatchStatement node, Object data) {
        highlight(node.getBeginLine(), node.getBeginColumn(), "catch".length(), TypeOfText.KEYWORD);
        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTLiteral node, Object data) {
        // String literals are styled as strings and every other literal as a constant. The range
        // length is the image length.
        if (node.getImage() != null) {
            highlight(
                    node.getBeginLine()
                    , node.getBeginColumn()
                    , node.getImage().length()
                    , node.isStringLiteral()
                            ? TypeOfText.STRING
                            : TypeOfText.CONSTANT
            );
        }
        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTNullLiteral node, Object data) {
        highlight(node.getBeginLine(), node.getBeginColumn(), "null".length(), TypeOfText.CONSTANT);
        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTResultType node, Object data) {
        // Only a `void` result is highlighted; named return types are left to the `ASTType` symbol
        // handling.
        if ("void".equals(node.getImage())) {
            highlight(node.getBeginLine(), node.getBeginColumn(), "void".length(), TypeOfText.KEYWORD);
        }
        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTBooleanLiteral node, Object data) {
        // The length is 4 for `true` and 5 for `false`, chosen from the node's value rather than
        // its image.
        highlight(
                node.getBeginLine()
                , node.getBeginColumn(),
                node.isTrue()
                        ? "true".length()
                        : "false".length(),
                TypeOfText.CONSTANT
        );
        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTReturnStatement node, Object data) {
        highlight(node.getBeginLine(), node.getBeginColumn(), "return".length(), TypeOfText.KEYWORD);
        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTIfStatement node, Object data) {
        highlight(node.getBeginLine(), node.getBeginColumn(), "if".length(), TypeOfText.KEYWORD);
        // The `else` token's own line and column are used, so an `else` on a later line than its
        // `if` is still placed correctly.
        if (node.hasElse() && node.getElseToken().image != null) {
            highlight(
                    node.getElseToken().beginLine
                    , node.getElseToken().beginColumn
                    , node.getElseToken().image.length()
                    , TypeOfText.KEYWORD
            );
        }
        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTSwitchStatement node, Object data) {
        highlight(node.getBeginLine(), node.getBeginColumn(), "switch".length(), TypeOfText.KEYWORD);
        // The `on` keyword is located through its own token, because it need not follow `switch`
        // at a fixed distance.
        highlight(
                node.getOnToken().beginLine
                , node.getOnToken().beginColumn
                , "on".length()
                , TypeOfText.KEYWORD
        );
        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTSwitchLabel node, Object data) {
        // Every label gets `when` highlighted. A default label also has its `else` token
        // highlighted at that token's position.
        highlight(node.getBeginLine(), node.getBeginColumn(), "when".length(), TypeOfText.KEYWORD);
        if (node.isDefault()) {
            highlight(
                    node.getElseToken().beginLine
                    , node.getElseToken().beginColumn
                    , "else".length()
                    , TypeOfText.KEYWORD
            );
        }
        return super.visit(node, data);
    }

    /**
     * Highlights the whole node from its begin position to its end position. The end column is
     * the last character's, so it is raised by one to stay included after the shift.
     */
    private void highlight(AbstractNode node, TypeOfText typeOfText) {
        highlight(node.getBeginLine(), node.getBeginColumn(), node.getEndLine(), node.getEndColumn() + 1, typeOfText);
    }

    /**
     * Single-line form: the range starts at `beginColumn - 1` and ends `characters` later. For
     * example, `if` at column 9 gives offsets 8 to 10. A zero or negative length records nothing.
     */
    private void highlight(int beginLine, int beginColumn, int characters, TypeOfText typeOfText) {
        if (characters <= 0) {
            return;
        }
        this.highlighting.highlight(
                beginLine
                , beginColumn - 1
                , beginLine
                , beginColumn + characters - 1
                , typeOfText
        );
    }

    /**
     * Multi-line form: both columns are shifted down by one. An empty range, where begin equals
     * end, is dropped before it reaches `highlight`.
     */
    private void highlight(int beginLine, int beginColumn, int endLine, int endColumn, TypeOfText typeOfText) {

        if (beginLine == endLine && beginColumn == endColumn) {
            return;
        }

        this.highlighting.highlight(beginLine, beginColumn - 1, endLine, endColumn - 1, typeOfText);

    }

}
