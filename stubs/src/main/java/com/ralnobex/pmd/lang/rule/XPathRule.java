/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.rule;

import com.ralnobex.pmd.PropertyDescriptor;
import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.ast.Node;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.XPathSelector;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A rule written as an XPath expression over a DOM copy of the tree: each node an element named as
 * its class without "AST", with its image, position and name as attributes. Version 1.0 is
 * evaluated by the JDK, 2.0 by Saxon. Each node found is a violation.
 */
public class XPathRule extends AbstractRule {
    public static final PropertyDescriptor<String> XPATH_DESCRIPTOR =
            new PropertyDescriptor<>("xpath", "XPath expression", "", s -> s);
    public static final PropertyDescriptor<String> VERSION_DESCRIPTOR =
            new PropertyDescriptor<>("version", "XPath specification version: 1.0 or 2.0", "1.0", s -> s);

    private static final Processor SAXON = new Processor(false);

    public XPathRule() {
        definePropertyDescriptor(XPATH_DESCRIPTOR);
        definePropertyDescriptor(VERSION_DESCRIPTOR);
    }

    /**
     * Both properties of an XPath rule are text.
     */
    @Override
    @SuppressWarnings("unchecked")
    public PropertyDescriptor<String> getPropertyDescriptor(String name) {
        return (PropertyDescriptor<String>) super.getPropertyDescriptor(name);
    }

    @Override
    public void apply(List<? extends Node> nodes, RuleContext ctx) {
        String xpath = getProperty(XPATH_DESCRIPTOR);
        if (xpath.isEmpty()) {
            return;
        }
        for (Node node : nodes) {
            Map<Object, Node> copies = new IdentityHashMap<>();
            Document document;
            try {
                document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                document.appendChild(copy(document, node, copies));
                for (Object found : evaluate(document, xpath)) {
                    if (copies.containsKey(found)) {
                        addViolation(ctx, copies.get(found));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("XPath rule " + getName() + " failed: " + e.getMessage(), e);
            }
        }
    }

    private List<Object> evaluate(Document document, String xpath) throws Exception {
        List<Object> found = new ArrayList<>();
        if ("2.0".equals(getProperty(VERSION_DESCRIPTOR))) {
            XPathSelector selector = SAXON.newXPathCompiler().compile(xpath).load();
            selector.setContextItem(SAXON.newDocumentBuilder().wrap(document));
            for (XdmItem item : selector) {
                if (item instanceof XdmNode) {
                    found.add(((XdmNode) item).getExternalNode());
                }
            }
        } else {
            NodeList list = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, document, XPathConstants.NODESET);
            for (int i = 0; i < list.getLength(); i++) {
                found.add(list.item(i));
            }
        }
        return found;
    }

    private static Element copy(Document document, Node node, Map<Object, Node> copies) throws ReflectiveOperationException {
        Element element = document.createElement(node.getClass().getSimpleName().replaceFirst("^AST", ""));
        copies.put(element, node);
        if (node.getImage() != null) {
            element.setAttribute("Image", node.getImage());
        }
        element.setAttribute("BeginLine", String.valueOf(node.getBeginLine()));
        element.setAttribute("BeginColumn", String.valueOf(node.getBeginColumn()));
        element.setAttribute("EndLine", String.valueOf(node.getEndLine()));
        element.setAttribute("EndColumn", String.valueOf(node.getEndColumn()));
        for (Method method : node.getClass().getMethods()) {
            if ("getName".equals(method.getName()) && method.getParameterCount() == 0 && method.getReturnType() == String.class) {
                Object name = method.invoke(node);
                if (name != null) {
                    element.setAttribute("Name", (String) name);
                }
            }
        }
        for (int i = 0; i < node.jjtGetNumChildren(); i++) {
            element.appendChild(copy(document, node.jjtGetChild(i), copies));
        }
        return element;
    }
}
