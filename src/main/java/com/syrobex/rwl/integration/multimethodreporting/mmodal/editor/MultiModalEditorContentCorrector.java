package com.syrobex.rwl.integration.multimethodreporting.mmodal.editor;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalParsingUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.cda.MultiModalNamespaceContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class is used to correct unmatched multi-modal placeholders in the text pulled from the editor.
 * It contains a single public method that takes an xml document passed as a string and returns it after correction if it's necessary.
 * If no correction was necessary, it returns an absent Optional.
 */
public class MultiModalEditorContentCorrector {

    private static final String FOLLOWING_SIBLING_CONTENT = "following-sibling::content";
    private static final String CLOSE_BRACKET = "]";
    private static final String OPEN_BRACKET = "[";
    private static final String CONTENT_CHILDREN = "text//*/content";
    private static final String SECTION = "//section";
    private static final String MM_FIELD_ATTRIBUTE = "mm:field";

    /**
     * Used by every helper's XPath object and set at the start of each fixUnmatchedDelimiters
     * call, so the helpers depend on that call having run first.
     */
    private static MultiModalNamespaceContext namespaceContext;

    /**
     * Take xml file as a string, check if the open and close placeholders match the attributes.
     * @param xmlText the xml document as a string
     * @return the corrected document as a string or an absent Optional if no correction was necessary.
     * @throws MultiModalEditorContentCorrectorException
     */
    public static Optional<String> fixUnmatchedDelimiters(String xmlText) throws MultiModalEditorContentCorrectorException {
        try {
            boolean hasCorrection = false;
            Document doc = MultiModalParsingUtils.getDocument(xmlText).getFirst();
            namespaceContext = new MultiModalNamespaceContext();

            XPath xPath = XPathFactory.newInstance().newXPath();
            xPath.setNamespaceContext(namespaceContext);
            NodeList sectionNodes = (NodeList) xPath.evaluate(SECTION, doc.getDocumentElement(), XPathConstants.NODESET);

            // Each section is checked on its own; hasCorrection stays true once any section has
            // changed.
            for (int i = 0; i < sectionNodes.getLength(); i++) {
                if(correctSectionFields(sectionNodes.item(i))) {
                    hasCorrection = true;
                }
            }
            if (hasCorrection) {
                // Only a changed document is serialized; with no sections, or no unmatched
                // brackets, the method returns absent.
                return Optional.of(MultiModalParsingUtils.emitCdaXmlWithoutDeclaration(doc));
            }
        } catch (DOMException | XPathExpressionException | ParserConfigurationException | SAXException | IOException | TransformerException exception) {
            // Every parse, XPath, DOM and serialization failure is turned into one checked
            // exception that keeps the cause.
            throw new MultiModalEditorContentCorrectorException("Error while attempting to correct the text from the MMR editor ", exception);
        }
        return Optional.absent();
    }

    private static boolean correctSectionFields(Node sectionNode) throws DOMException, XPathExpressionException {
        boolean hasCorrection = false;
        // The debug line reads the section's first child, so each section is expected to have at
        // least one child node.
        DebugUtilities.printDebug(sectionNode.getNodeName() + sectionNode.getFirstChild().getTextContent());
        // Built once per section, so nodes inserted later by the fixes are never in it, and nodes
        // removed from it are skipped by the loop.
        ArrayList<Node> listOfContentNodesOfSection = getListOfContentNodesOfSection(sectionNode);
        for (int i = 0; i < listOfContentNodesOfSection.size(); i++) {
            Node contentNode = listOfContentNodesOfSection.get(i);
            Node mmFieldAttribute = contentNode.getAttributes().getNamedItem(MM_FIELD_ATTRIBUTE);
            if (mmFieldAttribute != null) {
                // Bracket tests compare the whole text content, so "[ " or "[x" is not treated as
                // a bracket.
                if (contentNode.getTextContent().equals(OPEN_BRACKET)) {
                    hasCorrection = processOpenBracket(sectionNode, listOfContentNodesOfSection, contentNode) || hasCorrection;
                    // The opening node always leaves the list, so the next node now sits at index i.
                    i--;
                } else if (contentNode.getTextContent().equals(CLOSE_BRACKET)) {
                    // A closer reached here was not a following sibling of any opener handled
                    // earlier; it is fixed but stays in the list, so i advances normally.
                    DebugUtilities.printWarning("Found unmatched closing bracket in section " + sectionNode.getFirstChild().getTextContent() + " at field " + mmFieldAttribute.getTextContent());
                    hasCorrection = true;
                    fixMissingOpenBracket(contentNode);
                }
            }
        }
        return hasCorrection;
    }

    /**
     * Only the opening content node and its following content siblings are examined, so brackets
     * under other parents wait for later outer iterations. Example: for siblings [A, [B, ]B with
     * no ]A, [B is pushed and ]B matches it, so both leave the list; [A remains on the stack and
     * gets a "]" clone right after it.
     */
    private static boolean processOpenBracket(Node sectionNode, ArrayList<Node> listOfContentNodesOfSection, Node mmFieldAttribute) throws XPathExpressionException, DOMException {
        Stack<Node> openBrackets = new Stack();
        openBrackets.push(mmFieldAttribute);
        NodeList followingSibling = findFollowingSiblings(mmFieldAttribute);
        boolean hasCorrection = false;
        for (int j = 0; j < followingSibling.getLength(); ++j) {
            Node rightSibling = followingSibling.item(j);
            // Siblings already taken out of the list, either matched or fixed in an earlier pass,
            // are skipped.
            if (listOfContentNodesOfSection.contains(rightSibling)) {
                boolean hasSiblingCorrection = correctNodeFields(openBrackets, listOfContentNodesOfSection, sectionNode, rightSibling);
                if (hasSiblingCorrection) {
                    hasCorrection = true;
                }
            }
        }
        if (openBrackets.size() != 0) {
            // The stack is iterated from bottom to top, outermost opener first; each remaining
            // opener is closed and dropped from the list.
            openBrackets.stream().forEach(unmatchedFieldAtOpenBracket -> {
                DebugUtilities.printWarning("Found unmatched open bracket in section " + sectionNode.getFirstChild().getTextContent()
                        + " at filed " + unmatchedFieldAtOpenBracket.getAttributes().getNamedItem(MM_FIELD_ATTRIBUTE).getTextContent());
                fixMissingCloseBracket(unmatchedFieldAtOpenBracket);
                listOfContentNodesOfSection.remove(unmatchedFieldAtOpenBracket);
            });
            hasCorrection = true;
        }
        return hasCorrection;
    }

    private static NodeList findFollowingSiblings(Node mmFieldAttribute) throws XPathExpressionException {
        XPath xPath = XPathFactory.newInstance().newXPath();
        xPath.setNamespaceContext(namespaceContext);
        XPathExpression xpathExpression = xPath.compile(FOLLOWING_SIBLING_CONTENT);
        return (NodeList) xpathExpression.evaluate(mmFieldAttribute, XPathConstants.NODESET);
    }

    private static ArrayList<Node> getListOfContentNodesOfSection(Node section) throws XPathExpressionException {
        NodeList contentNodes = getAllContentNodes(namespaceContext, section);
        ArrayList<Node> listOfContentNodes = new ArrayList<>();
        for (int i = 0; i < contentNodes.getLength(); i++) {
            listOfContentNodes.add(contentNodes.item(i));
        }
        return listOfContentNodes;
    }

    /**
     * Two nodes are equal only when they have the same number of attributes and the values at each
     * index agree. Names are not compared; order follows each NamedNodeMap. Example: mm:field="a"
     * against mm:field="b", with equal counts, fails at that index.
     */
    private static boolean areAttributesEqual(Node openNode, Node closeNode) throws DOMException {
        if (openNode.getAttributes().getLength() != closeNode.getAttributes().getLength()) {
            return false;
        }
        boolean areEqual = true;
        for (int i = 0; i < openNode.getAttributes().getLength() && i < closeNode.getAttributes().getLength(); i++) {
            if (!openNode.getAttributes().item(i).getTextContent().equals(closeNode.getAttributes().item(i).getTextContent())) {
                areEqual = false;
                break;
            }
        }
        return areEqual;
    }

    private static boolean correctNodeFields(Stack<Node> openNodes, ArrayList<Node> listOfContentNodesOfSection,
            Node section, Node rightSiblingNode) throws DOMException {
        boolean hasCorrection = false;
        Node mmField = rightSiblingNode.getAttributes().getNamedItem(MM_FIELD_ATTRIBUTE);
        if (mmField == null) {
            return false;
        }
        // An opener stays in the list until it is matched or until processOpenBracket closes it at
        // the end.
        if (rightSiblingNode.getTextContent().equals(OPEN_BRACKET)) {
            openNodes.push(rightSiblingNode);
        }
        if (rightSiblingNode.getTextContent().equals(CLOSE_BRACKET)) {
            if (fieldMatches(rightSiblingNode, openNodes)) {
                // Both halves of a matched pair leave the list, so the outer loop never revisits
                // them.
                listOfContentNodesOfSection.remove(rightSiblingNode);
                listOfContentNodesOfSection.remove(openNodes.pop());
            } else {
                // The stack is left unchanged here; the closer gets a "[" inserted before it and
                // is removed from the list.
                DebugUtilities.printWarning("Found unmatched closing bracket in section " + section.getFirstChild().getTextContent()
                        + " at field " + mmField.getTextContent());
                hasCorrection = true;
                fixMissingOpenBracket(rightSiblingNode);
                listOfContentNodesOfSection.remove(rightSiblingNode);
            }
        }
        return hasCorrection;
    }

    private static NodeList getAllContentNodes(MultiModalNamespaceContext nameSpace, Node node) throws XPathExpressionException {
        XPath xPath = XPathFactory.newInstance().newXPath();
        xPath.setNamespaceContext(nameSpace);
        XPathExpression expression = xPath.compile(CONTENT_CHILDREN);
        NodeList nodeList = (NodeList) expression.evaluate(node, XPathConstants.NODESET);
        return nodeList;
    }

    private static void fixMissingOpenBracket(Node node) throws DOMException {
        Node parentNode = node.getParentNode();
        // The deep clone keeps all attributes, including mm:field, so the new opener pairs with
        // this closer. Setting the first child's value assumes that child is the text node holding
        // the bracket.
        Node cloneNode = node.cloneNode(true);
        cloneNode.getFirstChild().setNodeValue(OPEN_BRACKET);
        DebugUtilities.printTrace("Fixing missing open bracket.");
        DebugUtilities.printTrace("Text before fix: " + parentNode.getTextContent());
        parentNode.insertBefore(cloneNode, node);
        DebugUtilities.printTrace("Text after fix: " + parentNode.getTextContent());
    }

    private static void fixMissingCloseBracket(Node node) throws DOMException {
        Node parentNode = node.getParentNode();
        Node cloneNode = node.cloneNode(true);
        cloneNode.getFirstChild().setNodeValue(CLOSE_BRACKET);
        DebugUtilities.printTrace("Fixing missing close bracket.");
        DebugUtilities.printTrace("Text before fix: " + parentNode.getTextContent());
        // Inserting before the next sibling puts the clone directly after the opener; when there
        // is no next sibling, the clone is appended at the end of the parent.
        parentNode.insertBefore(cloneNode, node.getNextSibling());
        DebugUtilities.printTrace("Text after fix: " + parentNode.getTextContent());
    }

    private static boolean fieldMatches(Node nextSibling, Stack<Node> openNodes) throws DOMException {
        // With an empty stack there is no opener to pair with, so the closer is treated as
        // unmatched.
        if (openNodes.isEmpty()) {
            return false;
        }
        return areAttributesEqual(openNodes.peek(), nextSibling);
    }
}
