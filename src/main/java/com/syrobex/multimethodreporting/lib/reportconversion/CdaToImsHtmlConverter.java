/*
 * Converts CDA report XML to IMS HTML. Before the XSL transform runs, it parses the XML and
 * repairs fields that span several paragraphs. A field starts in a paragraph whose last field
 * marker is "[". It runs across following siblings until one whose first marker is "]". The whole
 * run is replaced by a single merged paragraph, with newline content elements inserted at the
 * seams. The repaired document is serialized back to a string and transformed with the cached XSL.
 * Its html and body tags and its newlines are then stripped, and the factory wraps the result as
 * IMS HTML.
 */
package com.syrobex.multimethodreporting.lib.reportconversion;

import HtmlUtilities.HtmlUtilities;

import XmlUtilities.XmlUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalParsingUtils;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalParsingUtils.IterableNodeList;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class CdaToImsHtmlConverter<T extends TypedReportContent> extends AbstractTypedReportContentConverter<T>{

    /**
     * Element name and text of the separator that mergeParagraphs inserts between merged
     * paragraphs.
     */
    private static final String MMODAL_NEW_LINE_CONTAINER_NODE = "content";
    private static final String MMODAL_NEW_LINE = "\n";

    private static final String CDA_TO_IMS_XSL = "com/syrobex/multimethodreporting/lib/reportconversion/resources/xsl/cdaToImsHtml.xsl";

    private static final String LOG_PREFIX = "CdaToImsHtmlConverter - ";

    public CdaToImsHtmlConverter(TypedReportContent.TypedReportContentFactory<T> factory){
        this(factory, DEFAULT_LOGGER);
    }

    public CdaToImsHtmlConverter(TypedReportContent.TypedReportContentFactory<T> factory, Function<String,Void> logger){
        super(ReportType.CDA, ReportType.IMS_HTML, factory, logger);
    }

    /**
     * Convenience factory for converting ConvertibleReportContent with the default debug logger.
     */
    public static TypedReportContentConverter<ConvertibleReportContent> 
            buildCdaToImsHtmlConverter(){
        return new CdaToImsHtmlConverter<ConvertibleReportContent>(
                new ConvertibleReportContent.ConvertibleReportContentFactory());
    }

    @Override
    public T doConversion(T input) throws ContentConverterException{

        printDebug("CdaToImsHtmlConverter converting: \n" + input.getContent());

        // The XSL transform receives the repaired, re-serialized XML, not the original input
        // string.
        String rawContent = fixMultiParagraphFields(input.getContent());

        String converted = TypedReportContentXslConverterUtils.runTransformation(rawContent,
                getXslSourceBytes(CDA_TO_IMS_XSL), CDA_TO_IMS_XSL , getLogger());

        // After the transform, the output is reduced to a fragment: the outer html and body tags
        // and all newline characters are removed.
        converted = HtmlUtilities.stripHtmlAndBodyTags(converted);
        converted = TypedReportContentXslConverterUtils.stripNewLines(converted);

        printDebug("CdaToImsHtmlConverter produced: \n" + converted);

        return getContentFactory().newImsHtmlContent(converted);
    }

    @VisibleForTesting
    protected static String fixMultiParagraphFields(String input) throws ContentConverterException {

        try{
            Document document = loadReportDocument(input);

            for (Node paragraph : MultiModalParsingUtils.extractParagraphNodesFromReport(document)) {
                if (isParagraphStartOfSplitField(paragraph)) {
                    List<Node> paragraphs = collectParagraphsToMerge(paragraph);
                    // A list of size one means the starting paragraph had no following sibling at
                    // all. In that case this field is left unchanged and only an error is logged.
                    if (paragraphs.size() == 1) {
                        printError("Something went terribly wrong and we could not find the closing "
                                + "field for: " + paragraph.getTextContent());
                    } else {
                        Node merged = mergeParagraphs(paragraphs);
                        // The parent is read from the starting paragraph, which is still attached
                        // at this point.
                        replaceSplitParagraphs(paragraph.getParentNode(), paragraphs, merged);
                    }
                }
            }

            return getDocumentAsString(document);
        }catch(SAXException|IOException|ParserConfigurationException|TransformerException|XPathExpressionException e){
            throw new ContentConverterException("Failed to fix multi paragraph fields", e);
        }
    }

    @VisibleForTesting
    protected static Document loadReportDocument(String input) throws ParserConfigurationException, SAXException,
            IOException {
        // Whitespace must not be ignored
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setIgnoringElementContentWhitespace(false);
        // External entities and DTDs are not resolved
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

        DocumentBuilder builder = factory.newDocumentBuilder();
        // The handler logs errors and fatal errors together with the whole input and rethrows
        // them, which ends the parse. Warnings are only logged.
        builder.setErrorHandler(createDocumentBuilderErrorHandler(input));

        return builder.parse(new InputSource(new StringReader(input)));
    }

    @VisibleForTesting
    protected static String getDocumentAsString(Document document) throws TransformerConfigurationException,
            TransformerException {
        // Serializes as UTF-8 without an XML declaration, so the returned string begins directly
        // with the document content.
        Properties outputProperties = new Properties();
        outputProperties.setProperty(OutputKeys.ENCODING, "UTF-8");
        outputProperties.setProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

        return XmlUtilities.emitXml(document, outputProperties);
    }

    /**
     * Every node in paragraphs must be a child of parent; otherwise the standard DOM removeChild
     * throws a DOMException.
     */
    private static void replaceSplitParagraphs(Node parent, List<Node> paragraphs, Node merged) {
        if (paragraphs.isEmpty()) {
            return;
        }

        // The insertion must come before any removal, because the first paragraph is the reference
        // position for insertBefore.
        parent.insertBefore(merged, paragraphs.get(0));

        for (Node paragraph : paragraphs) {
            parent.removeChild(paragraph);
        }
    }

    /**
     * Deep-copies the children of each paragraph, in order, into a shallow clone of the first
     * paragraph. After each paragraph's last child a newline content element is appended, unless
     * that child's text is exactly "]". Example: paragraphs ending in "a", "b" and a "]" marker
     * merge to a, newline, b, newline, and then the third paragraph's children with no trailing
     * newline.
     */
    private static Node mergeParagraphs(List<Node> paragraphs) throws XPathExpressionException {
        // Clone the first paragraph without copying children
        Node merged = paragraphs.get(0).cloneNode(false);

        for (Node paragraph : paragraphs) {
            // Compared with equals below to detect where this paragraph's children end.
            Node lastChild = paragraph.getLastChild();

            // Children are cloned rather than moved, so the live child list is not altered while
            // it is being iterated.
            for (Node child : new IterableNodeList(paragraph.getChildNodes())) {
                // Copy the child to the merged paragraph
                merged.appendChild(child.cloneNode(true));

                // We add new newline markers where existing paragraphs merge to make sure we do not
                // merge the text without any space
                if (child.equals(lastChild) && !isFieldFooterNode(child)) {
                    // Created in the child's owner document, which is the same document that
                    // merged was cloned from, so it can be appended.
                    Element content = child.getOwnerDocument().createElement(MMODAL_NEW_LINE_CONTAINER_NODE);
                    content.setTextContent(MMODAL_NEW_LINE);

                    merged.appendChild(content);
                }
            }
        }

        return merged;
    }

    /**
     * Returns the starting paragraph and each following sibling, up to and including the first
     * sibling whose first marker is "]". If no sibling closes the field, every remaining sibling
     * is taken.
     */
    private static List<Node> collectParagraphsToMerge(Node paragraph) throws XPathExpressionException {
        List<Node> paragraphs = Lists.newArrayList(paragraph);

        // Start with the next sibling
        paragraph = paragraph.getNextSibling();

        // getNextSibling returns nodes of any type, including whitespace text that the parser
        // keeps, so such nodes are collected and merged too.
        while (paragraph != null) {
            paragraphs.add(paragraph);

            if (isParagraphEndOfSplitField(paragraph)) {
                break;
            }

            paragraph = paragraph.getNextSibling();
        }

        return paragraphs;
    }

    /**
     * Only the last field marker counts. A paragraph with no markers never starts a split field.
     */
    private static boolean isParagraphStartOfSplitField(Node paragraph) throws XPathExpressionException {
        NodeList fieldMarkers = MultiModalParsingUtils.extractFieldMarkersFromParagraph(paragraph);
        if (fieldMarkers.getLength() == 0) {
            return false;
        }

        return isFieldHeaderNode(fieldMarkers.item(fieldMarkers.getLength() - 1));
    }

    /**
     * Only the first field marker counts here.
     */
    private static boolean isParagraphEndOfSplitField(Node paragraph) throws XPathExpressionException {
        NodeList fieldMarkers = MultiModalParsingUtils.extractFieldMarkersFromParagraph(paragraph);
        if (fieldMarkers.getLength() == 0) {
            return false;
        }

        return isFieldFooterNode(fieldMarkers.item(0));
    }

    /**
     * Matches only when the node's whole text is exactly "[", with no surrounding whitespace.
     */
    private static boolean isFieldHeaderNode(Node node) {
        return "[".equals(node.getTextContent());
    }

    private static boolean isFieldFooterNode(Node node) {
        return "]".equals(node.getTextContent());
    }

    private static ErrorHandler createDocumentBuilderErrorHandler(final String input) {
        return new ErrorHandler() {

            @Override
            public void warning(SAXParseException exception) {
                printWarning(exception.getMessage() + " while parsing:\n" + input);
            }

            @Override
            public void fatalError(SAXParseException exception) throws SAXException {
                printError(exception.getMessage() + " while parsing:\n" + input);
                // Rethrowing stops the parse; fixMultiParagraphFields then wraps the exception in
                // a ContentConverterException.
                throw exception;
            }

            @Override
            public void error(SAXParseException exception) throws SAXException {
                printError(exception.getMessage() + " while parsing:\n" + input);
                throw exception;
            }
        };
    }

    private static void printDebug(String message) {
        DebugUtilities.printDebug(LOG_PREFIX + message);
    }

    static void printWarning(String message) {
        DebugUtilities.printWarning(LOG_PREFIX + message);
    }

    static void printError(String message) {
        DebugUtilities.printError(LOG_PREFIX + message);
    }
}
