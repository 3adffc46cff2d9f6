/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex;

import com.ralnobex.pmd.lang.AbstractParser;
import com.ralnobex.pmd.lang.ParserOptions;
import com.ralnobex.pmd.lang.apex.ast.ASTAllocationExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTBlock;
import com.ralnobex.pmd.lang.apex.ast.ASTBooleanLiteral;
import com.ralnobex.pmd.lang.apex.ast.ASTCatchStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTClassOrInterfaceDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTCompilationUnit;
import com.ralnobex.pmd.lang.apex.ast.ASTFieldDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTForStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTFormalParameter;
import com.ralnobex.pmd.lang.apex.ast.ASTIfStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTLiteral;
import com.ralnobex.pmd.lang.apex.ast.ASTLocalVariableDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTMethodCallExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTMethodDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTMethodDeclarator;
import com.ralnobex.pmd.lang.apex.ast.ASTModifier;
import com.ralnobex.pmd.lang.apex.ast.ASTName;
import com.ralnobex.pmd.lang.apex.ast.ASTNullLiteral;
import com.ralnobex.pmd.lang.apex.ast.ASTResultType;
import com.ralnobex.pmd.lang.apex.ast.ASTReturnStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTSwitchLabel;
import com.ralnobex.pmd.lang.apex.ast.ASTSwitchStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTTryStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTType;
import com.ralnobex.pmd.lang.apex.ast.ASTVariableDeclaratorId;
import com.ralnobex.pmd.lang.apex.ast.AbstractApexAccessNode;
import com.ralnobex.pmd.lang.apex.ast.AbstractApexNode;
import com.ralnobex.pmd.lang.apex.ast.Comment;
import com.ralnobex.pmd.lang.apex.ast.FormalComment;
import com.ralnobex.pmd.lang.apex.ast.ParseException;
import com.ralnobex.pmd.lang.ast.AbstractNode;
import com.ralnobex.pmd.lang.ast.GenericToken;
import com.ralnobex.pmd.lang.ast.RootNode;
import com.ralnobex.pmd.lang.ast.TokenMgrError;

import io.github.apexdevtools.apexparser.ApexLexer;
import io.github.apexdevtools.apexparser.ApexParser;
import io.github.apexdevtools.apexparser.CaseInsensitiveInputStream;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.misc.Interval;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Parses Apex with apex-parser and builds the node tree from its result: a ".trigger" file as a
 * trigger, any other as a class, interface or enum. The first error ends the parse.
 */
public class ApexTreeParser extends AbstractParser {
    private static final BaseErrorListener STOP_AT_ERROR = new BaseErrorListener() {
        @Override
        public void syntaxError(Recognizer<?, ?> recognizer, Object symbol, int line, int column, String msg,
                                RecognitionException e) {
            // The list of tokens that were expected would make the message too long to read.
            String message = "Line " + line + ", column " + (column + 1) + ": " + msg.replaceFirst(" expecting .*", "");
            if (symbol instanceof org.antlr.v4.runtime.Token) {
                throw new ParseException(message, token((org.antlr.v4.runtime.Token) symbol));
            }
            throw new TokenMgrError(message, line);
        }
    };


    public ApexTreeParser(ParserOptions options) {
        super(options);
    }

    @Override
    public RootNode parse(String fileName, Reader source) {
        ApexLexer lexer;
        try {
            lexer = new ApexLexer(new CaseInsensitiveInputStream(CharStreams.fromReader(source)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        lexer.removeErrorListeners();
        lexer.addErrorListener(STOP_AT_ERROR);
        CommonTokenStream tokens = new CommonTokenStream(lexer);
        tokens.fill();
        ASTCompilationUnit root = new ASTCompilationUnit(fileName);
        suppressMap = new HashMap<>();
        for (org.antlr.v4.runtime.Token t : tokens.getTokens()) {
            if (t.getChannel() == ApexLexer.COMMENT_CHANNEL) {
                Comment comment = t.getType() == ApexLexer.DOC_COMMENT ? new FormalComment() : new Comment();
                GenericToken end = token(t);
                comment.setCoords(end.beginLine, end.beginColumn, end.endLine, end.endColumn);
                comment.setImage(t.getText());
                root.getComments().add(comment);
                if (t.getText().contains(options.getSuppressMarker())) {
                    suppressMap.put(t.getLine(), t.getText());
                }
            }
        }
        ApexParser parser = new ApexParser(tokens);
        parser.removeErrorListeners();
        parser.addErrorListener(STOP_AT_ERROR);
        ParserRuleContext tree = String.valueOf(fileName).toLowerCase(Locale.ROOT).endsWith(".trigger")
                ? parser.triggerUnit() : parser.compilationUnit();
        root.setCoords(1, 1, tree.stop.getLine(), tree.stop.getCharPositionInLine());
        children(tree, root);
        return root;
    }

    private static void children(ParserRuleContext context, AbstractApexNode node) {
        for (int i = 0; i < context.getChildCount(); i++) {
            build(context.getChild(i), node);
        }
    }

    /**
     * Adds the node for the context, if it has one, to the parent, then the nodes of its children.
     * Modifiers are added with their declaration; enums and the insides of type names make no node.
     */
    private static void build(ParseTree tree, AbstractApexNode parent) {
        if (!(tree instanceof ParserRuleContext) || tree instanceof ApexParser.ModifierContext
                || tree instanceof ApexParser.EnumDeclarationContext) {
            return;
        }
        ParserRuleContext c = (ParserRuleContext) tree;
        ParserRuleContext p = c.getParent();
        AbstractApexNode node = null;
        if (c instanceof ApexParser.ClassDeclarationContext || c instanceof ApexParser.InterfaceDeclarationContext) {
            node = new ASTClassOrInterfaceDeclaration();
            node.setImage(c.getRuleContext(ApexParser.IdContext.class, 0).getText());
        } else if (isMethod(c)) {
            node = new ASTMethodDeclaration();
        } else if (c instanceof ApexParser.LocalVariableDeclarationContext
                || c instanceof ApexParser.FieldDeclarationContext && p instanceof ApexParser.TriggerMemberDeclarationContext) {
            // A variable declared in a trigger's body is local to it.
            node = new ASTLocalVariableDeclaration();
        } else if (c instanceof ApexParser.FieldDeclarationContext || c instanceof ApexParser.PropertyDeclarationContext) {
            node = new ASTFieldDeclaration();
        } else if (c instanceof ApexParser.FormalParameterContext) {
            node = new ASTFormalParameter();
        } else if (c instanceof ApexParser.BlockContext) {
            node = new ASTBlock();
        } else if (c instanceof ApexParser.IfStatementContext) {
            node = new ASTIfStatement(optional(((ApexParser.IfStatementContext) c).ELSE()));
        } else if (c instanceof ApexParser.ForStatementContext) {
            node = new ASTForStatement();
        } else if (c instanceof ApexParser.SwitchStatementContext) {
            node = new ASTSwitchStatement(optional(((ApexParser.SwitchStatementContext) c).ON()));
        } else if (c instanceof ApexParser.WhenControlContext) {
            node = new ASTSwitchLabel(optional(((ApexParser.WhenControlContext) c).whenValue().ELSE()));
        } else if (c instanceof ApexParser.TryStatementContext) {
            node = new ASTTryStatement();
        } else if (c instanceof ApexParser.CatchClauseContext) {
            node = new ASTCatchStatement();
        } else if (c instanceof ApexParser.ReturnStatementContext) {
            node = new ASTReturnStatement();
        } else if (c instanceof ApexParser.NewExpressionContext) {
            node = new ASTAllocationExpression();
        } else if (c instanceof ApexParser.MethodCallContext) {
            node = new ASTMethodCallExpression();
            ApexParser.IdContext id = ((ApexParser.MethodCallContext) c).id();
            node.setImage(id == null ? null : id.getText());
        } else if (c instanceof ApexParser.TypeRefContext || c instanceof ApexParser.CreatedNameContext
                || c instanceof ApexParser.QualifiedNameContext && p instanceof ApexParser.CatchClauseContext) {
            if (isMethod(p)) {
                parent = add(parent, new ASTResultType(), c.start, c.stop);
                parent.setImage(text(c));
            }
            node = new ASTType();
            node.setImage(text(c));
        } else if (c instanceof ApexParser.IdContext || c instanceof ApexParser.QualifiedNameContext) {
            if (p instanceof ApexParser.VariableDeclaratorContext || p instanceof ApexParser.FormalParameterContext
                    || p instanceof ApexParser.EnhancedForControlContext || p instanceof ApexParser.CatchClauseContext
                    || p instanceof ApexParser.WhenValueContext || p instanceof ApexParser.PropertyDeclarationContext) {
                node = new ASTVariableDeclaratorId();
            } else if (isMethod(p)) {
                node = new ASTMethodDeclarator();
            } else if (p instanceof ApexParser.IdPrimaryContext && !isFieldInitializer(p) || p instanceof ApexParser.MethodCallContext) {
                node = new ASTName();
            } else {
                return;
            }
            node.setImage(c.getText());
        } else if ((c instanceof ApexParser.LiteralContext || c instanceof ApexParser.WhenLiteralContext)
                && literal(c.stop, parent)) {
            return;
        }
        if (node == null) {
            children(c, parent);
            return;
        }
        add(parent, node, c.start, c.stop);
        if (node instanceof AbstractApexAccessNode) {
            modifiers(c, (AbstractApexAccessNode) node);
        }
        TerminalNode v = c.getToken(ApexLexer.VOID, 0);
        if (isMethod(c) && v != null) {
            add(node, new ASTResultType(), v.getSymbol(), v.getSymbol()).setImage("void");
        }
        if (!(node instanceof ASTType)) {
            children(c, node);
        }
    }

    private static boolean isMethod(ParserRuleContext c) {
        return c instanceof ApexParser.MethodDeclarationContext || c instanceof ApexParser.InterfaceMethodDeclarationContext
                || c instanceof ApexParser.ConstructorDeclarationContext;
    }

    /**
     * Whether the name is the field set in "new Account(Name = value)", which is no variable.
     */
    private static boolean isFieldInitializer(ParserRuleContext primary) {
        ParserRuleContext expression = primary.getParent();
        ParserRuleContext assignment = expression.getParent();
        return assignment instanceof ApexParser.AssignExpressionContext && assignment.getChild(0) == expression
                && assignment.getParent().getParent().getParent() instanceof ApexParser.ClassCreatorRestContext;
    }

    /**
     * Adds a literal for a literal token; false for any other token.
     */
    private static boolean literal(org.antlr.v4.runtime.Token t, AbstractApexNode parent) {
        int type = t.getType();
        AbstractApexNode inner = type == ApexLexer.BooleanLiteral ? new ASTBooleanLiteral("true".equalsIgnoreCase(t.getText()))
                : type == ApexLexer.NULL ? new ASTNullLiteral() : null;
        if (inner == null && type != ApexLexer.StringLiteral && type != ApexLexer.IntegerLiteral
                && type != ApexLexer.LongLiteral && type != ApexLexer.NumberLiteral) {
            return false;
        }
        AbstractApexNode literal = add(parent, new ASTLiteral(type == ApexLexer.StringLiteral), t, t);
        if (inner == null) {
            literal.setImage(t.getText());
        } else {
            add(literal, inner, t, t);
        }
        return true;
    }

    /**
     * The declaration's modifiers are its own, or those of the member or type declaration around it.
     */
    private static void modifiers(ParserRuleContext c, AbstractApexAccessNode node) {
        for (ParserRuleContext p = c; p != null; p = p.getParent()) {
            for (ApexParser.ModifierContext m : p.getRuleContexts(ApexParser.ModifierContext.class)) {
                ApexParser.AnnotationContext a = m.annotation();
                AbstractApexNode modifier = add(node, new ASTModifier(), m.start, m.stop);
                modifier.setImage(a == null ? text(m) : "@" + a.qualifiedName().getText());
                node.getModifierNodes().put(modifier.getImage().toLowerCase(Locale.ROOT), modifier);
            }
            if (p != c && !(p instanceof ApexParser.MemberDeclarationContext)
                    && !(p instanceof ApexParser.TriggerMemberDeclarationContext)) {
                break;
            }
        }
    }

    private static AbstractApexNode add(AbstractApexNode parent, AbstractApexNode node, org.antlr.v4.runtime.Token start,
                                        org.antlr.v4.runtime.Token stop) {
        GenericToken end = token(stop);
        node.setCoords(start.getLine(), start.getCharPositionInLine() + 1, end.endLine, end.endColumn);
        parent.jjtAddChild(node);
        return node;
    }

    private static String text(ParserRuleContext c) {
        return c.start.getInputStream().getText(Interval.of(c.start.getStartIndex(), c.stop.getStopIndex()));
    }

    private static GenericToken optional(TerminalNode node) {
        return node == null ? null : token(node.getSymbol());
    }

    private static GenericToken token(org.antlr.v4.runtime.Token t) {
        GenericToken token = new GenericToken();
        token.image = t.getText();
        token.beginLine = t.getLine();
        token.beginColumn = t.getCharPositionInLine() + 1;
        token.endLine = t.getLine();
        token.endColumn = t.getCharPositionInLine();
        for (char ch : token.image.toCharArray()) {
            token.endColumn = ch == '\n' ? 0 : token.endColumn + 1;
            token.endLine += ch == '\n' ? 1 : 0;
        }
        return token;
    }
}
