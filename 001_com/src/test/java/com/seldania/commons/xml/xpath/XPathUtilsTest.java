/*
 * Tests XPathUtils, which evaluates XPath expressions to strings, numbers, booleans, nodes and
 * elements, and which walks child elements, ancestors and paths. Every test reads the same small
 * document. It has three b elements, one of them whitespace only with no id, and an element d
 * nested inside c.
 */
package com.seldania.commons.xml.xpath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldania.commons.xml.parsers.DocumentBuilderUtils;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class XPathUtilsTest {

  private static Document document() throws Exception {
    return DocumentBuilderUtils.parse(new StringReader("<a><b id=\"1\">x</b><b id=\"2\"> y </b><b>  </b><c><d/></c></a>"));
  }

  @Test
  void evaluatesExpressions() throws Exception {
    Document document = document();

    assertEquals("2", XPathUtils.evaluateString("/a/b[2]/@id", document));
    // Numbers are returned as double.
    assertEquals(3.0, XPathUtils.evaluateNumber("count(//b)", document));
    // The text "x" does not convert to a number, so the result is NaN.
    assertTrue(Double.isNaN(XPathUtils.evaluateNumber("/a/b[1]", document)));
    // A node-set converts to true when it is not empty, so an existing /a/c/d gives true and a
    // missing /a/e gives false.
    assertTrue(XPathUtils.evaluateBoolean("/a/c/d", document));
    assertFalse(XPathUtils.evaluateBoolean("/a/e", document));
    assertEquals("c", XPathUtils.evaluateNode("/a/c", document).getNodeName());
    // evaluateElement returns the first match in document order, which is the b with id 1.
    assertEquals("1", XPathUtils.evaluateElement("//b", document).getAttribute("id"));
    assertNull(XPathUtils.evaluateElement("//e", document));
    assertEquals(3, XPathUtils.evaluateNodes("//b", document).size());
    // getAttribute returns "" for the third b, which has no id attribute.
    assertEquals(Arrays.asList("1", "2", ""),
        XPathUtils.evaluateElements("//b", document).stream().map(b -> b.getAttribute("id")).collect(Collectors.toList()));
    // The text contents are trimmed, so " y " becomes "y". The whitespace-only third b is dropped,
    // which turns three matches into two strings.
    assertEquals(Arrays.asList("x", "y"), XPathUtils.evaluateTextContents("//b", document));
    // An attribute node is not an Element, so evaluateElement fails with ClassCastException.
    assertThrows(ClassCastException.class, () -> XPathUtils.evaluateElement("//b/@id", document));
  }

  @Test
  void childrenAncestorsAndPaths() throws Exception {
    Element a = document().getDocumentElement();
    // //d is absolute, so it searches the whole document even though the element a is passed as
    // the context.
    Element d = XPathUtils.evaluateElement("//d", a);

    assertEquals("x", XPathUtils.getFirstChildElementByTagName(a, "b").getTextContent());
    // Only direct children are searched. d is a grandchild of a, so the lookup gives null.
    assertNull(XPathUtils.getFirstChildElementByTagName(a, "d"));
    assertEquals(3, XPathUtils.getChildElementsByTagName(a, "b").size());
    // A null parent gives an empty list instead of an exception.
    assertTrue(XPathUtils.getChildElementsByTagName(null, "b").isEmpty());
    List<Element> ancestors = XPathUtils.getAncestorElements(d);
    // The ancestors run from the document element down to the node itself and include d, but not
    // the Document node.
    assertEquals(Arrays.asList("a", "c", "d"), ancestors.stream().map(Node::getNodeName).collect(Collectors.toList()));
    // The path joins the element names with '/' and has no leading slash.
    assertEquals("a/c/d", XPathUtils.getPath(d));
  }

  @Test
  void aBadExpressionIsNamed() throws Exception {
    Document document = document();

    RuntimeException e = assertThrows(RuntimeException.class, () -> XPathUtils.evaluateString("//b[", document));
    // The exception message contains the expression that failed to compile.
    assertTrue(e.getMessage().contains("//b["));
    // A null context node gives IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> XPathUtils.evaluateString("/a", null));
  }
}
