package com.seldania.commons.xml.xpath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static DOM and XPath helpers. Every evaluation goes through one private instance that owns a
 * single XPathFactory.
 */
public final class XPathUtils {

  /**
   * Singleton
   */
  private static final XPathUtils INSTANCE = new XPathUtils();

  /**
   * Logger
   */
  private static final Logger logger = LogManager.getLogger(XPathUtils.class);

  /**
   * @return returns this class' singleton instance
   */
  private static XPathUtils getInstance() {
    return INSTANCE;
  }

  /**
   * Returns the first matching Element of parent or null if not found.
   *
   * @param parent the parent element; if {@code null}, {@code null} is returned
   * @param tag the string name of the child to find
   * @return the matching element or null
   */
  public static Element getFirstChildElementByTagName(Element parent, String tag) {
    if (parent == null) {
      return null;
    }
    // Scans only direct children, not deeper descendants. tag is compared exactly to
    // getNodeName(), so a prefixed element matches only if tag includes the prefix. A null tag
    // throws NullPointerException once an element child is reached.
    for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        if (tag.equals(child.getNodeName())) {
          return (Element)child;
        }
      }
    }
    return null;
  }

  /**
   * Returns all matching child element(s) of parent that match tag.  If none are found, an empty list is returned.
   *
   * @param parent the parent element; if {@code null}, an empty list is returned
   * @param tag find elements with this value
   * @return a {@link List} of child {@link Element}
   */
  public static List<Element> getChildElementsByTagName(Element parent, String tag) {
    // Always returns a new mutable list in document order, empty when nothing matches or parent is
    // null.
    List<Element> childElements = new ArrayList<>();
    if (parent != null) {
      for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (child.getNodeType() == Node.ELEMENT_NODE) {
          if (tag.equals(child.getNodeName())) {
            childElements.add((Element) child);
          }
        }
      }
    }
    return childElements;
  }

  /**
   * Returns a {@link List} of {@link Element} ancestors of {@code element}.
   *
   * @param element The {@link Element} for which to find ancestors.
   * @return list of {@link Element} in the specified {@link Element} tree starting with the root
   */
  public static LinkedList<Element> getAncestorElements(Element element) {
    LinkedList<Element> ancestors = new LinkedList<>();
    // Climbs until the parent is not an Element, such as the Document node or nothing for a
    // detached element. Each element is prepended, so for <a><b><c/></b></a> and c the list is [a,
    // b, c]. A null element gives an empty list.
    for (Element e = element; e != null; e = e.getParentNode() instanceof Element ? (Element)e.getParentNode() : null) {
      ancestors.addFirst(e);
    }
    return ancestors;
  }

  // -------------------------------------------------------------------------------------------------------------------

  /**
   * Returns a list of {@link org.w3c.dom.Node}s from the specified {@link NodeList}
   *
   * @param nodeList the {@link NodeList} from which to pull the result nodes
   * @throws IllegalArgumentException if {@code nodeList} is {@code null}
   * @see #asList(NodeList, Class)
   */
  public static List<Node> asList(NodeList nodeList) {
    return asList(nodeList, Node.class);
  }

  /**
   * Returns a list of {@link org.w3c.dom.Node}s/{@link Element}s from the specified {@link NodeList}
   *
   * @param nodeList the {@link NodeList} from which to pull the result nodes
   * @throws IllegalArgumentException if {@code nodeList} is {@code null}
   */
  public static <T extends Node> List<T> asList(NodeList nodeList, Class<T> nodeType) {
    if (nodeList == null) {
      throw new IllegalArgumentException();
    }
    // Null items are skipped. An item that is not a nodeType makes cast throw ClassCastException.
    int length = nodeList.getLength();
    List<T> nodes = new ArrayList<>(length);
    for (int i = 0; i < length; i++) {
      Node node = nodeList.item(i);
      if (node != null) {
        T typedNode = nodeType.cast(node);
        nodes.add(typedNode);
      }
    }
    return nodes;
  }

  // -------------------------------------------------------------------------------------------------------------------

  /**
   * Returns all of the non-null text contents of the specified list of nodes.
   */
  public static List<String> getTextContents(List<Node> nodes) {
    // The empty result is immutable, while a non-empty input always yields a new mutable
    // LinkedList.
    if (nodes == null || nodes.isEmpty()) {
      return Collections.emptyList();
    }
    List<String> texts = new LinkedList<>();
    for (Node n : nodes) {
      // getTextContent() includes the text of all descendants, not just direct text children.
      String text = n.getTextContent();
      if (text == null) {
        continue;
      }
      // Trimmed blanks are dropped, so the list can be shorter than nodes. Texts " a ", "   " and
      // "b" give [a, b].
      text = text.trim();
      if (text.length() < 1) {
        continue;
      }
      texts.add(text);
    }
    return texts;
  }

  /**
   * Returns the results of evaluating the specified expression as non-null text content.
   * Unless the expression is in itself a string, it will most certainly return a
   * multiple member list.
   */
  public static List<String> evaluateTextContents(CharSequence expression,
                                                  Node node) {
    List<Node> nodes = evaluateNodes(expression, node);
    return getTextContents(nodes);
  }

  // -------------------------------------------------------------------------------------------------------------------

  /**
   * Returns the results of evaluating the specified expression as a string.
   */
  public static String evaluateString(CharSequence expression, Node node) {
    return (String)evaluate(expression, node, XPathConstants.STRING);
  }

  /**
   * Returns the results of evaluating the specified expression as a number.
   */
  public static double evaluateNumber(CharSequence expression, Node node) {
    // An expression whose value is not numeric evaluates to NaN, not an exception.
    return (Double)evaluate(expression, node, XPathConstants.NUMBER);
  }

  /**
   * Returns the results of evaluating the specified expression as a boolean.
   */
  public static boolean evaluateBoolean(CharSequence expression, Node node) {
    // XPath boolean rules apply: an empty node-set or an empty string is false.
    return (Boolean)evaluate(expression, node, XPathConstants.BOOLEAN);
  }

  // -------------------------------------------------------------------------------------------------------------------

  /**
   * Returns the results of evaluating the specified expression as a node list.
   *
   * @see #evaluateNodes(CharSequence, org.w3c.dom.Node)
   * @see #asList(NodeList, Class)
   */
  public static <T extends Node> List<T> evaluateNodes(CharSequence expression,
                                                       Node node,
                                                       Class<T> nodeType) {
    NodeList result = (NodeList)evaluate(expression, node, XPathConstants.NODESET);
    return asList(result, nodeType);
  }

  /**
   * Returns the results of evaluating the specified expression as a single node.
   */
  public static Node evaluateNode(CharSequence expression, Node node) {
    return  (Node)evaluate(expression, node, XPathConstants.NODE);
  }

  /**
   * Returns the results of evaluating the specified expression as a single node/element.
   */
  public static <T extends Node> T evaluateNode(CharSequence expression,
												Node node,
                                                Class<T> nodeType) {
    Object result = evaluate(expression, node, XPathConstants.NODE);
    // Class.cast passes null through, so no match returns null, while a match of another node type
    // throws ClassCastException.
    return nodeType.cast(result);
  }

  // -------------------------------------------------------------------------------------------------------------------

  /**
   * Returns the results of evaluating the specified expression as a node list.
   *
   * @see #asList(org.w3c.dom.NodeList) */
  public static List<Node> evaluateNodes(CharSequence expression, Node node) {
    NodeList result = (NodeList)evaluate(expression, node, XPathConstants.NODESET);
    return asList(result);
  }

  // -------------------------------------------------------------------------------------------------------------------

  /**
   * Evaluates the specified expression using the specified node against the default factory.
   *
   * @param expression the expression to apply to {@code node}
   * @param node the node against which to apply {@code expression}
   * @param returnType the desired return type
   *
   * @return the object representing the return value based on {@code expression}, {@code node} and {@code returnType}
   *
   * @throws IllegalArgumentException if {@code expression}, {@code node} or {@code returnType} is {@code null}
   * @throws RuntimeException if an {@link XPathExpressionException} is thrown from {@link XPath#evaluate(String, Object, QName)}
   */
  public static Object evaluate(CharSequence expression, Node node, QName returnType) {
    // All static entry points go through the singleton, so they share its XPathFactory.
    XPathUtils xPathUtils = XPathUtils.getInstance();
    return xPathUtils.evaluateImpl(expression, node, returnType);
  }

  /**
   * Returns the results of evaluating the specified expression as a single node/element.
   * @throws RuntimeException if the node found isn't an {@link Element}
   */
  public static Element evaluateElement(CharSequence expression, Node node) {
    return evaluateNode(expression, node, Element.class);
  }

  /**
   * Returns the results of evaluating the specified expression as a list of node/element.
   * @throws RuntimeException if the nodes found aren't all {@link Element}s
   */
  public static List<Element> evaluateElements(CharSequence expression, Node node) {
    return evaluateNodes(expression, node, Element.class);
  }

  /**
   * Returns the slash-separated path of tag names from the root element down to the specified element.
   */
  public static String getPath(Element element) {
    // element must not be null. A null gives an empty ancestry, and substring(1) then throws
    // StringIndexOutOfBoundsException.
    LinkedList<Element> ancestry = XPathUtils.getAncestorElements(element);
    StringBuilder sb = new StringBuilder();
    for (Element elem : ancestry) {
      String name = elem.getTagName();
      sb.append('/');
      sb.append(name);
    }
    // Drops the leading slash. For element c in <a><b><c/></b></a>, sb holds "/a/b/c" and the
    // result is "a/b/c".
    return sb.substring(1);
  }


  /**
   * The global {@link XPathFactory} used by this class.
   */
  private final XPathFactory xPathFactory = XPathFactory.newInstance();

  /**
   * Returns a new XPathUtils object.
   */
  private XPathUtils() {
  }

  /**
   * Evaluates the specified expression using the specified node against the default factory.
   *
   * @param expression the expression to apply to {@code node}
   * @param node the node against which to apply {@code expression}
   * @param returnType the desired return type
   *
   * @return the object representing the return value based on {@code expression}, {@code node} and {@code returnType}
   *
   * @throws IllegalArgumentException if {@code expression}, {@code node} or {@code returnType} is {@code null}
   * @throws RuntimeException if an {@link XPathExpressionException} is thrown from {@link XPath#evaluate(String, Object, QName)}
   */
  private Object evaluateImpl(CharSequence expression, Node node, QName returnType) {

    // validate inputs
    if (expression == null) {
      // Nulls are rejected before any evaluation, with the parameter name as the message.
      throw new IllegalArgumentException("expression");
    }
    if (node == null) {
      throw new IllegalArgumentException("node");
    }
    if (returnType == null) {
      throw new IllegalArgumentException("returnType");
    }

    // create the xpath object
    XPath xPath = this.xPathFactory.newXPath();

    try {

      // evaluate the expression
      return xPath.evaluate(expression.toString(), node, returnType);

    } catch (XPathExpressionException e) {
      // The message carries the expression text. The failure is logged here and rethrown
      // unchecked, so callers need no checked-exception handling.
      String msg = "Failed to evaluate XPath expression: " + expression;
      logger.error(msg + " - " + e.getMessage(), e);
      throw new RuntimeException(msg, e);
    }
  }

}
