/*
 * Parses template and report XML strings into DOM documents and serializes documents back to UTF-8
 * strings. In between, XPath expressions evaluated from the document element find sections,
 * section codes, paragraphs, field markers and text blocks. Every lookup compiles its expression
 * anew, so nothing is cached between calls. IterableNodeList and NodeIterator wrap a DOM NodeList
 * so that paragraph results can be walked with a for-each loop.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

import DataStructures.Pair;

import XmlUtilities.XmlUtilities;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MultiModalParsingUtils {
    private static final String OUTPUT_ENCODING = "UTF-8";

    /**
     * These paths are relative and are evaluated from the root element, so the root's child must
     * be template. The root in EMPTY_TEMPLATE_FORMAT is documentModelObject, which fits this path.
     */
    private static final String TEMPLATE_STRUCTURED_BODY = "template/StructuredBody";
    private static final String SECTION_FROM_TEMPLATE_XPATH = TEMPLATE_STRUCTURED_BODY + "/component/section";

    /**
     * The %s receives the StructuredBody content. Formatting it with an empty string gives a
     * template in which extractTemplateSectionNodes finds no sections.
     */
    public static final String EMPTY_TEMPLATE_FORMAT = "<documentModelObject xmlns:mm=\"http://mmodal.com/cdaExtensions\">"
            + "<template>"
            + "<StructuredBody xmlns=\"urn:hl7-org:v3\">%s</StructuredBody>"
            + "</template>"
            + "</documentModelObject>";

    /**
     * Uses a new XPath from a new factory on each call; an invalid expression throws
     * XPathExpressionException.
     */
    public static XPathExpression buildXPathExpression(String aExpression) throws XPathExpressionException {
        XPath xPath = XPathFactory.newInstance().newXPath();
        return xPath.compile(aExpression);
    }

    /**
     * The argument is compiled as an XPath expression and evaluated from the root element. The
     * first matching node is wrapped, and an empty Optional means nothing matched.
     */
    public static Optional<Node> extractTemplateSectionParent(Document aDocument, String aSectionTitle) throws XPathExpressionException {
        return Optional.ofNullable((Node) buildXPathExpression(aSectionTitle).evaluate(aDocument.getDocumentElement(), XPathConstants.NODE));
    }

    public static NodeList extractTemplateSectionNodes(Document aDocument) throws XPathExpressionException {
        XPathExpression sectionsExpression = buildXPathExpression(SECTION_FROM_TEMPLATE_XPATH);
        return (NodeList) sectionsExpression.evaluate(aDocument.getDocumentElement(), XPathConstants.NODESET);
    }

    /**
     * Reads the code attribute of the section's first code child element. A missing element and a
     * missing attribute both give "", so callers cannot tell the two cases apart. For example, a
     * code child whose code attribute is "A1" yields "A1".
     */
    public static String extractTemplateSectionCode(Node aSectionNode) throws XPathExpressionException {
        XPathExpression codeExpression = buildXPathExpression("code");
        Node codeNode = (Node) codeExpression.evaluate(aSectionNode, XPathConstants.NODE);
        Optional<Node> codeNodeOptional = Optional.ofNullable(codeNode);
        if (!codeNodeOptional.isPresent()) {
            return "";
        }
        Node codeAttribute = codeNodeOptional.get().getAttributes().getNamedItem("code");
        return codeAttribute == null ? "" : codeAttribute.getNodeValue();
    }

    /**
     * This path starts at the root's component child, which is the report layout rather than the
     * template layout used above.
     */
    public static IterableNodeList extractParagraphNodesFromReport(Document aReport) throws XPathExpressionException {
        XPathExpression documentsExpression = buildXPathExpression("component/structuredBody/component/section/text/paragraph");
        NodeList documentList = (NodeList) documentsExpression.evaluate(aReport.getDocumentElement(), XPathConstants.NODESET);
        return new IterableNodeList(documentList);
    }

    /**
     * Matches only direct content children of the paragraph that carry a field attribute, whatever
     * its value; nested content elements are not found.
     */
    public static NodeList extractFieldMarkersFromParagraph(Node aParagraph) throws XPathExpressionException {
        XPathExpression fieldsExpression = buildXPathExpression("content[@field]");
        return (NodeList) fieldsExpression.evaluate(aParagraph, XPathConstants.NODESET);
    }

    public static NodeList extractTextNodesFromReport(Document aReport) throws XPathExpressionException {
        XPathExpression documentsExpression = buildXPathExpression("component/structuredBody/component/section/text");
        return (NodeList) documentsExpression.evaluate(aReport.getDocumentElement(), XPathConstants.NODESET);
    }

    /**
     * Parses the string with external general entities, external parameter entities and external
     * DTD loading all switched off. setFeature throws ParserConfigurationException if the parser
     * does not recognise a feature name, and malformed XML throws SAXException. The returned pair
     * holds the document first and the builder second.
     */
    public static Pair<Document, DocumentBuilder> getDocument(final String aDocumentModelString)
            throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        // Passing false keeps whitespace-only text nodes. They then appear among a node's
        // children, although XPath element steps skip them.
        builderFactory.setIgnoringElementContentWhitespace(false);
        // Do not resolve external entities or DTDs
        builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();
        Document doc = documentBuilder.parse(getDocumentModelInputSource(aDocumentModelString));
        return new Pair<>(doc, documentBuilder);
    }

    public static InputSource getDocumentModelInputSource(final String aDocumentModel) {
        return new InputSource(new StringReader(aDocumentModel));
    }

    /**
     * Sets only the UTF-8 encoding property before handing the document to XmlUtilities.emitXml.
     */
    public static String emitCdaXml(final Document aDoc) throws TransformerConfigurationException, TransformerException {
        Properties prop = new Properties();
        prop.setProperty(OutputKeys.ENCODING, OUTPUT_ENCODING);
        return XmlUtilities.emitXml(aDoc, prop);
    }

    public static String emitCdaXmlWithoutDeclaration(final Document aDoc) throws TransformerConfigurationException, TransformerException {
        // Omit XML declaration
        Properties prop = new Properties();
        prop.setProperty(OutputKeys.ENCODING, OUTPUT_ENCODING);
        prop.setProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

        return XmlUtilities.emitXml(aDoc, prop);
    }

    /**
     * Each iterator() call returns a fresh NodeIterator starting at index 0, so the list can be
     * walked more than once. size and isEmpty read the list's length on every call.
     */
    public static class IterableNodeList implements Iterable<Node> {

        private final NodeList mNodeList;

        public IterableNodeList(final NodeList aNodeList) {
            mNodeList = Objects.requireNonNull(aNodeList);
        }


        @Override
        public Iterator<Node> iterator() {
            return new NodeIterator(mNodeList);
        }

        public int size() {
            return mNodeList.getLength();
        }

        public boolean isEmpty() {
            return mNodeList.getLength() == 0;
        }
    }

    /**
     * next() does not check hasNext(): past the end, NodeList.item returns null and the index
     * keeps growing. remove() is not overridden, so the Iterator default throws
     * UnsupportedOperationException.
     */
    static class NodeIterator implements Iterator<Node> {

        private final NodeList mNodeList;
        /**
         * Index of the node that next() returns; hasNext() stays true while it is below the list
         * length.
         */
        private int mCurrentIndex = 0;

        NodeIterator(final NodeList aNodeList) {
            mNodeList = Objects.requireNonNull(aNodeList);
        }

        @Override
        public boolean hasNext() {
            return mCurrentIndex < mNodeList.getLength();
        }

        @Override
        public Node next() {
            Node node = mNodeList.item(mCurrentIndex);
            mCurrentIndex++;
            return node;
        }
    }
}
