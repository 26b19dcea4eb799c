/*
 * Static helpers for filling CDA template fields and for moving between XML strings and DOM
 * documents. fillFields walks the given nodes and reads each node's namespaced field attribute. It
 * resolves the attribute to an Attribute, asks the AttributeProvider for a value and writes that
 * value into every bracketed placeholder in the node's text. Other helpers choose a date formatter
 * with a fallback to the default format, extract content and dateFormat nodes by XPath, and wrap
 * DOM parse and serialize failures in CdaXmlException.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal.cda;

import XmlUtilities.XmlUtilities;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.Attribute;
import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.AttributeProvider;
import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.AttributeProvider.DateFormatter;
import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.CdaFieldUtils;
import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.CdaFieldUtils.GrammarParserException;
import com.syrobex.rwl.integration.multimethodreporting.template.CdaXmlException;
import com.syrobex.rwl.integration.multimethodreporting.template.MultiModalDateFormat;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MultiMethodCdaUtils {

    private static final String CONTENT_NODE_NAME = "content";
    private static final String DATE_FORMAT_NODE_NAME = "dateFormat";
    private static final String DEFAULT_NAMESPACE_PREFIX = "def";
    /**
     * Resolves to "//def:content", all content elements at any depth; the def prefix is resolved
     * through MultiModalNamespaceContext.
     */
    private static final String CONTENT_PATH_STRING = "//" + DEFAULT_NAMESPACE_PREFIX + ":" + CONTENT_NODE_NAME;

    /**
     * Falls back to DEFAULT in two cases: a null name, which extractDateFormat returns when no
     * dateFormat node exists, and a name for which fromName returns null.
     */
    public static DateFormatter createDateFormatter(final String name) {
        MultiModalDateFormat.DateFormat dFormat = MultiModalDateFormat.DateFormat.DEFAULT;
        if (name == null) {
            DebugUtilities.printTrace("No date format was found in the document, using " + dFormat);
            return dFormat.getDateFormatter();
        } else {
            dFormat = MultiModalDateFormat.DateFormat.fromName(name);
            if (dFormat == null) {
                DebugUtilities.printTrace("Unknown date format [" + name + "] found in the document, using " + MultiModalDateFormat.DateFormat.DEFAULT);
                return MultiModalDateFormat.DateFormat.DEFAULT.getDateFormatter();
            } else {
                return dFormat.getDateFormatter();
            }
        }
    }

    /**
     * Returns true when at least one node ended up holding a filled placeholder. A node is skipped
     * when it has no field attribute, when its value is null or not an HL7 attribute, or when the
     * provider gives null; an unknown attribute id is logged and skipped.
     */
    public static boolean fillFields(final List<Node> nodes, final AttributeProvider provider) throws GrammarParserException {
        boolean replaced = false;
        for (final Node node : nodes) {
            final Node fieldAttributeNode = extractMmodalFieldAttribute(node);
            if (fieldAttributeNode == null) {
                continue;
            }
            final String attributeValue = extractSyrobexFieldAttributeValue(fieldAttributeNode);
            if (Attribute.isNullOrNonHl7Attribute(attributeValue)) {
                continue;
            }
            final Optional<Attribute> attributeOpt = Attribute.findAttributeFromId(attributeValue);
            if (attributeOpt.isPresent()) {
                final Attribute myAttribute = attributeOpt.get();
                final String propertyValue = provider.getValue(myAttribute);
                if (propertyValue == null) {
                    continue;
                }
                // The compound assignment always evaluates the call, so every node is filled, and
                // once true the flag stays true.
                replaced |= replaceBracketContent(node, propertyValue);
            } else {
                DebugUtilities.printWarning("Unknown field attribute " + attributeValue
                        + " found in document model. Cannot insert value for it in the report template.");
            }
        }
        return replaced;
    }

    /**
     * Extracts the Syrobex attribute value from the given mmodal field attribute node.
     * @return the value.
     * @throws GrammarParserException
     */
    public static String extractSyrobexFieldAttributeValue(final Node node) throws GrammarParserException {
        // For an attribute node, getNodeValue is the attribute's value; both the qualified name
        // and the value go to CdaFieldUtils.
        final String value = node.getNodeValue();
        final String attribute = CdaFieldUtils.extractSyrobexFieldAttributeValue(node.getNodeName(), value);
        return attribute;
    }

    public static Node extractMmodalFieldAttribute(Node node) {
        // Expects element nodes; DOM returns null from getAttributes for other node types.
        return node.getAttributes().getNamedItemNS("http://mmodal.com/cdaExtensions", "field");
    }

    /**
     * All three parse failures are mapped to the same CdaXmlException message.
     */
    public static Document createDom(final String xml) throws CdaXmlException {
        try {
            return XmlUtilities.createDom(xml);
        } catch (ParserConfigurationException e) {
            throw createDomCreationException(e);
        } catch (SAXException e) {
            throw createDomCreationException(e);
        } catch (IOException e) {
            throw createDomCreationException(e);
        }
    }

    /**
     * All three serialization failures, including the factory configuration error, are mapped to
     * the same CdaXmlException message.
     */
    public static String domToXmlString(final Document document) throws CdaXmlException {
        try {
            return XmlUtilities.domToXmlString(document);
        } catch (TransformerConfigurationException e) {
            throw createDomToXmlException(e);
        } catch (TransformerFactoryConfigurationError e) {
            throw createDomToXmlException(e);
        } catch (TransformerException e) {
            throw createDomToXmlException(e);
        }
    }

    private static CdaXmlException createDomCreationException(final Exception e) {
        return new CdaXmlException("Unable to create a DOM document", e);
    }

    private static CdaXmlException createDomToXmlException(final Throwable e) {
        return new CdaXmlException("Unable recreate the XML representation from the DOM document", e);
    }

    public static List<Node> extractContentNodes(final Document document) throws XPathExpressionException {
        return extractNodes(document, CONTENT_PATH_STRING, new MultiModalNamespaceContext());
    }

    public static String extractDateFormat(final Document document) throws XPathExpressionException {
        // No namespace context is passed, and in XPath an unprefixed name matches only elements in
        // no namespace.
        List<Node> dateFormatNodes = extractNodes(document, "//accountSpecifics/accountRules/" + DATE_FORMAT_NODE_NAME, null);
        if (dateFormatNodes.isEmpty()) {
            return null;
        } else {
            // With several matches the first node in document order is used.
            if (dateFormatNodes.size() > 1) {
                DebugUtilities.printWarning("More then one dateFormat node was found. Taking the first one.");
            }
            final Node dateFormatNode = dateFormatNodes.get(0);
            return dateFormatNode.getTextContent();
        }
    }

    static List<Node> extractNodes(final Document document, final String xPath, final NamespaceContext namespaceContext) throws XPathExpressionException {
        // A new factory and XPath object are created on every call, so no XPath state is shared
        // between calls.
        final XPathFactory xPathFactory = XPathFactory.newInstance();
        final XPath xp = xPathFactory.newXPath();
        if (namespaceContext != null) {
            xp.setNamespaceContext(namespaceContext);
        }
        final NodeList nodeList = (NodeList) xp.evaluate(xPath, document, XPathConstants.NODESET);

        return XmlUtilities.convertToList(nodeList);
    }

    /**
     * Replaces every bracketed group with the value in brackets. For example, text "Seen [x] at
     * [y]" with value "v" becomes "Seen [v] at [v]" and returns true; text without brackets stays
     * the same and returns false unless it already contained "[v]". setTextContent replaces all
     * children of the node with a single text node.
     */
    static boolean replaceBracketContent(final Node inNode, final String replacement) {
        final String bracketRegex = "\\[[^\\]]*\\]";
        final String content = inNode.getTextContent();
        if (content == null) {
            return false;
        } else {
            final String newReplacement = "[" + replacement + "]";
            final String newContent = content.replaceAll(bracketRegex, newReplacement);
            inNode.setTextContent(newContent);
            return newContent.contains(newReplacement);
        }
    }


}
