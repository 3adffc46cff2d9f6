/*
 * Feeds SonarQube highlighting and type symbols for a Visualforce page while its markup tree, with
 * embedded formula expressions, is walked. `reset` first runs the parent's reset and then opens a
 * highlighting and a symbol table bound to the file. The `visit` overloads record comment tags,
 * attribute text, literals, names, and the names of script and element tags. `finish` saves both
 * objects. Every range goes through one helper that treats parser columns as 1-based and shifts
 * them to 0-based offsets.
 */
package com.ralnobex.sonar.salesforce.web.visitors;

import com.ralnobex.pmd.lang.ast.AbstractNode;
import com.ralnobex.pmd.lang.vf.ast.ASTAttribute;
import com.ralnobex.pmd.lang.vf.ast.ASTCommentTag;
import com.ralnobex.pmd.lang.vf.ast.ASTElement;
import com.ralnobex.pmd.lang.vf.ast.ASTHtmlScript;
import com.ralnobex.pmd.lang.vf.ast.ASTText;
import com.ralnobex.pmd.lang.vf.ast.Token;
import com.ralnobex.pmd.lang.vfm.ast.ASTBooleanLiteral;
import com.ralnobex.pmd.lang.vfm.ast.ASTLiteral;
import com.ralnobex.pmd.lang.vfm.ast.ASTMacro;
import com.ralnobex.pmd.lang.vfm.ast.ASTName;
import com.ralnobex.pmd.lang.vfm.ast.ASTNullLiteral;
import com.ralnobex.pmd.lang.vfm.ast.ASTPrimarySuffix;
import com.ralnobex.pmd.lang.vfm.ast.ASTType;
import com.ralnobex.pmd.lang.vfm.ast.Comment;
import com.ralnobex.pmd.lang.vfm.ast.FormalComment;

import org.sonar.api.batch.fs.InputFile;
import org.sonar.api.batch.sensor.SensorContext;
import org.sonar.api.batch.sensor.highlighting.NewHighlighting;
import org.sonar.api.batch.sensor.highlighting.TypeOfText;
import org.sonar.api.batch.sensor.symbol.NewSymbolTable;
import org.sonar.api.measures.FileLinesContextFactory;

public class WebSymbolHighlighter extends AbstractSensorVisitor {

    /**
     * Null after the no-argument constructor until `reset` assigns it.
     */
    private NewHighlighting highlighting;
    private NewSymbolTable symbolTable;

    public WebSymbolHighlighter() {
    }

    public WebSymbolHighlighter(NewHighlighting highlighting, NewSymbolTable symbolTable) {
        this.symbolTable = symbolTable;
        this.highlighting = highlighting;
    }

    @Override
    public void reset(SensorContext context, InputFile inputFile) {
        // The parent's state is reset before the sinks for this file are created.
        super.reset(context, inputFile);

        symbolTable = context.newSymbolTable()
                .onFile(inputFile);
        highlighting = context.newHighlighting()
                .onFile(inputFile);
    }

    @Override
    public void finish(FileLinesContextFactory fileLinesContextFactory, SensorContext sensorContext, InputFile inputFile) {
        // Saves both sinks; the factory and context arguments are not used here.
        symbolTable.save();
        highlighting.save();
    }

    @Override
    public Object visit(ASTCommentTag node, Object data) {
        // The whole comment tag is highlighted from its begin position to one past its last
        // column.
        highlight(node, TypeOfText.COMMENT);
        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTText node, Object data) {
        // Only text that sits directly inside an attribute is styled as a string.
        if (node.jjtGetParent() instanceof ASTAttribute) {

            String img = node.getImage();
            if (img.endsWith("\n") || img.endsWith("\r")) {
                highlight(
                    node.getBeginLine(),
                    node.getBeginColumn(),
                    node.getEndLine() + 1,
                    1,
                    TypeOfText.STRING
                );
            } else {
                // Otherwise the end column is raised by one so that the last character stays
                // inside the range after the shift.
                highlight(
                    node.getBeginLine(),
                    node.getBeginColumn(),
                    node.getEndLine(),
                    node.getEndColumn() + 1,
                    TypeOfText.STRING
                );
            }
        }
        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTMacro node, Object data) {
        for (Comment c : node.getComments()) {
            highlight(
                    c
                    , c instanceof FormalComment
                            ? TypeOfText.STRUCTURED_COMMENT
                            : TypeOfText.COMMENT
            );
        }

        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTLiteral node, Object data) {
        if (node.getImage() != null) {
            // The end is computed as begin plus image length. After the shift, a literal of length
            // 3 at column 7 covers offsets 6 to 9.
            highlight(
                node.getBeginLine()
                ,node.getBeginColumn()
                , node.getBeginLine()
                , node.getBeginColumn() + node.getImage().length()
                , node.isStringLiteral()
                    ? TypeOfText.STRING
                    : TypeOfText.CONSTANT
            );
        }
        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTBooleanLiteral node, Object data) {
        highlight(
            node.getBeginLine()
            ,node.getBeginColumn()
            , node.getBeginLine()
            , node.getBeginColumn() + (node.isTrue()
                ? "true".length()
                : "false".length())
            ,TypeOfText.CONSTANT
        );
        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTNullLiteral node, Object data) {
        highlight(
            node.getBeginLine()
            ,node.getBeginColumn()
            , node.getBeginLine()
            , node.getBeginColumn() + "null".length()
            ,TypeOfText.CONSTANT
        );
        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTName node, Object data) {
        if (node.getImage() != null) {
            // Names are styled as keywords, spanning their image on the begin line.
            highlight(
                node.getBeginLine()
                ,node.getBeginColumn()
                , node.getBeginLine()
                , node.getBeginColumn() + node.getImage().length()
                ,TypeOfText.KEYWORD
            );
        }
        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTPrimarySuffix node, Object data) {
        if (node.getImage() != null) {
            // This range covers one character more than the suffix image.
            highlight(
                node.getBeginLine()
                ,node.getBeginColumn()
                , node.getBeginLine()
                , node.getBeginColumn() + node.getImage().length() + 1
                ,TypeOfText.KEYWORD
            );
        }
        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTType node, Object data) {

        if (node.getImage() != null) {
            // Declares the type name as a symbol with no references, using the same span
            // arithmetic as elsewhere.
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
    public Object visit(ASTHtmlScript node, Object data) {
        // The start column is raised by one to skip the `<`, so only `script` is marked. For
        // example, `<script` at column 1 gives offsets 1 to 7.
        highlight(
                node.getBeginLine()
                , node.getBeginColumn() + 1
                , node.getBeginLine(), node.getBeginColumn() + ("script").length() + 1
                , TypeOfText.KEYWORD
        );

        Token endToken = node.getCloseToken();

        // No closing highlight is recorded when the close token is absent or has no image.
        if (endToken != null && endToken.image != null) {
            highlight(
                    endToken.beginLine
                    , endToken.beginColumn + 2  // add two for "</xxx"
                    , endToken.endLine
                    , endToken.endColumn      // we don't add one because "</xxx>" has one more than "</xxx"
                    , TypeOfText.KEYWORD
            );
        }

        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTElement node, Object data) {

        if (node.getName() != null) {
            // The start skips the `<`, and the name length sets the end. For example, `<apex:page`
            // at column 3 marks offsets 3 to 12.
            highlight(
                    node.getBeginLine()
                    , node.getBeginColumn() + 1
                    , node.getBeginLine(), node.getBeginColumn() + node.getName().length() + 1
                    , TypeOfText.KEYWORD
            );

            Token endToken = node.getCloseToken();

            if (endToken != null) {
                // The whole close token is marked, with its end column raised by one so that its
                // last character is included.
                highlight(
                        endToken.beginLine
                        , endToken.beginColumn
                        , endToken.endLine
                        , endToken.endColumn + 1
                        , TypeOfText.KEYWORD
                );
            }
        }

        return super.visit(node, data);
    }

    /**
     * Converts a node's inclusive end column into the exclusive form the range helper expects.
     */
    private void highlight(AbstractNode node, TypeOfText typeOfText) {
        highlight(node.getBeginLine(), node.getBeginColumn(), node.getEndLine(), node.getEndColumn() + 1, typeOfText);
    }

    /**
     * Both columns are shifted down by one. A zero-width range on a single line is skipped before
     * it reaches `highlight`.
     */
    private void highlight(int beginLine, int beginColumn, int endLine, int endColumn, TypeOfText typeOfText) {

        if (beginLine == endLine && beginColumn == endColumn) {
            return;
        }

        this.highlighting.highlight(beginLine, beginColumn - 1, endLine, endColumn - 1, typeOfText);

    }


}
