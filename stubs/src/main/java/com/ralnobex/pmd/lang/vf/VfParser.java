/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.vf;

import com.ralnobex.pmd.lang.AbstractParser;
import com.ralnobex.pmd.lang.ParserOptions;
import com.ralnobex.pmd.lang.ast.AbstractNode;
import com.ralnobex.pmd.lang.ast.GenericToken;
import com.ralnobex.pmd.lang.ast.RootNode;
import com.ralnobex.pmd.lang.vf.ast.ASTAttribute;
import com.ralnobex.pmd.lang.vf.ast.ASTCommentTag;
import com.ralnobex.pmd.lang.vf.ast.ASTDocument;
import com.ralnobex.pmd.lang.vf.ast.ASTElement;
import com.ralnobex.pmd.lang.vf.ast.ASTHtmlScript;
import com.ralnobex.pmd.lang.vf.ast.ASTText;
import com.ralnobex.pmd.lang.vf.ast.AbstractVfNode;
import com.ralnobex.pmd.lang.vf.ast.ParseException;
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

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a page or component into markup nodes, with the nodes of each {@code {!...}} expression under
 * the text that holds it. Every element must be closed, by its closing tag or by {@code />}, save the
 * HTML void elements (br, img, input, ...), which may stand unclosed. Declarations ({@code <!DOCTYPE>},
 * {@code <?xml?>}) are left out of the tree; a script's body is text.
 */
public class VfParser extends AbstractParser {
    private static final List<String> VOID = Arrays.asList("area", "base", "br", "col", "embed", "hr", "img",
            "input", "link", "meta", "param", "source", "track", "wbr");
    private static final List<String> OPERATORS = Arrays.asList("+", "-", "*", "/", "^", "&", "&&", "||", "=", "==",
            "!=", "<>", "<", "<=", ">", ">=");
    private static final Pattern SPACE_OR_COMMENT = Pattern.compile("\\s*(/\\*(?s:.*?)\\*/)?");
    private static final Pattern TOKEN = Pattern.compile("[$A-Za-z_]\\w*|\\d+(\\.\\d+)?"
            + "|'(\\\\.|[^'\\\\\r\n])*'|\"(\\\\.|[^\"\\\\\r\n])*\"|&&|\\|\\||[=!<>]=|<>|[-+*/^&<>=!(),.\\[\\]}]");

    private String s;
    /** Line and column of each character, and of the end of the text. */
    private int[] lines;
    private int[] columns;
    private int pos;
    /** The expression being read, its current token and where that begins. */
    private ASTMacro macro;
    private String token;
    private int tokenStart;

    public VfParser(ParserOptions options) {
        super(options);
    }

    @Override
    public RootNode parse(String fileName, Reader source) {
        s = read(source);
        suppressMap = new HashMap<>();
        int n = s.length();
        lines = new int[n + 1];
        columns = new int[n + 1];
        int line = 1;
        int column = 1;
        for (int i = 0; i <= n; i++) {
            lines[i] = line;
            columns[i] = column;
            char c = i < n ? s.charAt(i) : ' ';
            if (c == '\n' || c == '\r' && !s.startsWith("\n", i + 1)) {
                line++;
                column = 1;
            } else {
                column += c == '\t' ? options.getTabSize() : 1;
            }
        }

        ASTDocument document = new ASTDocument(fileName);
        Deque<ASTElement> open = new ArrayDeque<>();
        pos = 0;
        while (pos < n) {
            AbstractVfNode parent = open.isEmpty() ? document : open.peek();
            int start = pos;
            if (s.startsWith("<!--", pos)) {
                pos = s.indexOf("-->", pos + 4) + 3;
                if (pos < 3) {
                    throw error("Unclosed comment", start);
                }
                ASTCommentTag comment = new ASTCommentTag();
                comment.setImage(s.substring(start, pos));
                comment.setCoords(lines[start], columns[start], lines[pos - 1], columns[pos - 1]);
                parent.jjtAddChild(comment);
                if (comment.getImage().contains(options.getSuppressMarker())) {
                    suppressMap.put(lines[start], comment.getImage());
                }
            } else if (s.startsWith("<!", pos) || s.startsWith("<?", pos)) {
                pos = s.indexOf('>', pos) + 1;
                if (pos == 0) {
                    throw error("Unclosed declaration", start);
                }
            } else if (s.startsWith("</", pos)) {
                Token close = closeTag();
                String name = close.image.substring(2, close.image.length() - 1).trim();
                if (!open.isEmpty() && open.peek().getName().equalsIgnoreCase(name)) {
                    close(open.pop(), close);
                } else if (open.stream().anyMatch(e -> e.getName().equalsIgnoreCase(name))) {
                    throw unclosed(open.peek());
                } else if (!isVoid(name)) {
                    throw error("Unexpected closing tag " + close.image, start);
                }
            } else if (s.charAt(pos) == '<' && pos + 1 < n && isNameStart(s.charAt(pos + 1))) {
                ASTElement element = element(parent);
                if (element.getEndLine() == 0) {
                    open.push(element);
                }
            } else {
                text(parent, '<', false);
            }
        }
        if (!open.isEmpty()) {
            throw unclosed(open.peek());
        }
        place(document, 0, Math.max(0, n - 1));
        return document;
    }

    /**
     * Reads an opening tag and, for a script, its body and closing tag. The element's end is left at
     * line 0 while its closing tag is still to come.
     */
    private ASTElement element(AbstractVfNode parent) {
        int start = pos++;
        String name = name();
        ASTElement element = "script".equalsIgnoreCase(name) ? new ASTHtmlScript(name) : new ASTElement(name);
        element.setCoords(lines[start], columns[start], 0, 0);
        parent.jjtAddChild(element);
        while (true) {
            skipSpace();
            if (s.startsWith(">", pos) || s.startsWith("/>", pos)) {
                break;
            }
            int begin = pos;
            String attributeName = name();
            if (attributeName.isEmpty()) {
                throw pos < s.length() ? error("Unexpected character in tag <" + name + ">", pos) : unclosed(element);
            }
            ASTAttribute attribute = new ASTAttribute(attributeName);
            element.jjtAddChild(attribute);
            int end = pos - 1;
            skipSpace();
            if (s.startsWith("=", pos)) {
                pos++;
                skipSpace();
                char quote = pos < s.length() ? s.charAt(pos) : ' ';
                if (quote == '"' || quote == '\'') {
                    pos++;
                    text(attribute, quote, true);
                    if (pos >= s.length()) {
                        throw unclosed(element);
                    }
                    pos++;
                } else {
                    text(attribute, ' ', true);
                }
                end = pos - 1;
            }
            place(attribute, begin, end);
        }
        boolean selfClosed = s.startsWith("/>", pos);
        pos += selfClosed ? 2 : 1;
        if (selfClosed || isVoid(name)) {
            place(element, start, pos - 1);
        } else if (element instanceof ASTHtmlScript) {
            text(element, 's', false);
            if (pos >= s.length()) {
                throw unclosed(element);
            }
            close(element, closeTag());
        }
        return element;
    }

    private Token closeTag() {
        int start = pos;
        pos += 2;
        String name = name();
        skipSpace();
        if (!s.startsWith(">", pos)) {
            throw error("Malformed closing tag </" + name, start);
        }
        Token token = new Token();
        token.image = s.substring(start, ++pos);
        token.beginLine = lines[start];
        token.beginColumn = columns[start];
        token.endLine = lines[pos - 1];
        token.endColumn = columns[pos - 1];
        return token;
    }

    private static void close(ASTElement element, Token closeToken) {
        element.setCloseToken(closeToken);
        element.setCoords(element.getBeginLine(), element.getBeginColumn(), closeToken.endLine, closeToken.endColumn);
    }

    /**
     * Reads text up to the stop: '<' for text between tags, a quote for a quoted attribute value, ' '
     * for an unquoted one, 's' for a script's body.
     */
    private void text(AbstractVfNode parent, char stop, boolean keepEmpty) {
        int start = pos;
        ASTText text = new ASTText();
        while (!stops(stop)) {
            if (s.startsWith("{!", pos)) {
                text.jjtAddChild(macro());
            } else {
                pos++;
            }
        }
        if (pos > start) {
            place(text, start, pos - 1);
        } else if (keepEmpty) {
            text.setCoords(lines[start], columns[start], lines[start], columns[start] - 1);
        } else {
            return;
        }
        text.setImage(s.substring(start, pos));
        parent.jjtAddChild(text);
    }

    private boolean stops(char stop) {
        if (pos >= s.length()) {
            return true;
        }
        char c = s.charAt(pos);
        switch (stop) {
            case '<':
                return c == '<' && pos + 1 < s.length()
                        && (isNameStart(s.charAt(pos + 1)) || "/!?".indexOf(s.charAt(pos + 1)) >= 0);
            case ' ':
                return Character.isWhitespace(c) || c == '>' || s.startsWith("/>", pos);
            case 's':
                return s.regionMatches(true, pos, "</script", 0, 8);
            default:
                return c == stop;
        }
    }

    private ASTMacro macro() {
        int start = pos;
        macro = new ASTMacro();
        pos += 2;
        next();
        expression();
        if (!"}".equals(token)) {
            throw broken();
        }
        macro.setImage(s.substring(start, pos));
        place(macro, start, pos - 1);
        return macro;
    }

    private void expression() {
        operand();
        while (OPERATORS.contains(token)) {
            next();
            operand();
        }
    }

    private void operand() {
        while ("!".equals(token) || "-".equals(token) || "+".equals(token)) {
            next();
        }
        char c = token.charAt(0);
        if ("(".equals(token)) {
            next();
            expression();
            expect(")");
        } else if (c == '\'' || c == '"' || Character.isDigit(c)) {
            add(new ASTLiteral());
            next();
        } else if (c == '$' || isNameStart(c)) {
            String word = token.toLowerCase();
            add("true".equals(word) || "false".equals(word) ? new ASTBooleanLiteral()
                    : "null".equals(word) ? new ASTNullLiteral() : c == '$' ? new ASTType() : new ASTName());
            next();
            while (true) {
                if (".".equals(token)) {
                    int dot = tokenStart;
                    next();
                    if (tokenStart != dot + 1 || !token.matches("[A-Za-z_]\\w*")) {
                        throw broken();
                    }
                    ASTPrimarySuffix suffix = new ASTPrimarySuffix();
                    suffix.setImage(token);
                    place(suffix, dot, pos - 1);
                    macro.jjtAddChild(suffix);
                    next();
                } else if ("(".equals(token)) {
                    next();
                    if (!")".equals(token)) {
                        expression();
                        while (",".equals(token)) {
                            next();
                            expression();
                        }
                    }
                    expect(")");
                } else if ("[".equals(token)) {
                    next();
                    expression();
                    expect("]");
                } else {
                    break;
                }
            }
        } else {
            throw broken();
        }
    }

    private void expect(String expected) {
        if (!expected.equals(token)) {
            throw broken();
        }
        next();
    }

    private void add(AbstractVfNode node) {
        node.setImage(token);
        place(node, tokenStart, pos - 1);
        macro.jjtAddChild(node);
    }

    /**
     * Reads the next token of an expression, keeping the comments before it.
     */
    private void next() {
        Matcher m;
        while ((m = match(SPACE_OR_COMMENT)).group(1) != null) {
            int begin = m.start(1);
            int end = m.end(1) - 1;
            Comment comment = s.startsWith("/**", begin) && end > begin + 3 ? new FormalComment() : new Comment();
            comment.setImage(m.group(1));
            comment.setCoords(lines[begin], columns[begin], lines[end], columns[end]);
            macro.getComments().add(comment);
            pos = m.end();
        }
        pos = m.end();
        tokenStart = pos;
        m = match(TOKEN);
        token = m == null ? null : m.group();
        if (token == null) {
            throw broken();
        }
        pos = m.end();
    }

    private Matcher match(Pattern pattern) {
        Matcher m = pattern.matcher(s).region(pos, s.length());
        return m.lookingAt() ? m : null;
    }

    private com.ralnobex.pmd.lang.vfm.ast.ParseException broken() {
        GenericToken at = new GenericToken();
        int end = Math.max(tokenStart, pos - 1);
        at.image = token;
        at.beginLine = lines[tokenStart];
        at.beginColumn = columns[tokenStart];
        at.endLine = lines[end];
        at.endColumn = columns[end];
        return new com.ralnobex.pmd.lang.vfm.ast.ParseException("Broken expression at line " + at.beginLine
                + ", column " + at.beginColumn, at);
    }

    private ParseException unclosed(ASTElement element) {
        return error("Unclosed tag <" + element.getName() + ">", element.getBeginLine(), element.getBeginColumn());
    }

    private ParseException error(String message, int index) {
        return error(message, lines[index], columns[index]);
    }

    private static ParseException error(String message, int line, int column) {
        Token at = new Token();
        at.beginLine = line;
        at.beginColumn = column;
        at.endLine = line;
        at.endColumn = column;
        return new ParseException(message + " at line " + line + ", column " + column, at);
    }

    private void place(AbstractNode node, int from, int to) {
        node.setCoords(lines[from], columns[from], lines[to], columns[to]);
    }

    private String name() {
        int start = pos;
        while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || "_:.-".indexOf(s.charAt(pos)) >= 0)) {
            pos++;
        }
        return s.substring(start, pos);
    }

    private void skipSpace() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
            pos++;
        }
    }

    private static boolean isNameStart(char c) {
        return Character.isLetter(c) || c == '_';
    }

    private static boolean isVoid(String name) {
        return name.indexOf(':') < 0 && VOID.contains(name.toLowerCase());
    }

    private static String read(Reader reader) {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[8192];
        try {
            for (int n = reader.read(buffer); n > 0; n = reader.read(buffer)) {
                text.append(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return text.toString();
    }
}
