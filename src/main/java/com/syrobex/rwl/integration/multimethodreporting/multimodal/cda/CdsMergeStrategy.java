/*
 * Strategy contract for merging template content into a parsed CDS document, plus static helpers
 * shared by both strategies. Implementations supply the section parent, the section nodes and the
 * per-section merge rule. The helpers read a section's code, find template content by code and
 * then by title, convert IMS HTML content to CDS, parse XML fragments and import them into the
 * target document, and find or remove a section's text element. Each helper reports XPath, DOM,
 * parse and conversion failures as ContentMergeException.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal.cda;

import com.syrobex.datamodels.worklistcommon.mmr.MultiModalParsingUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.multimethodreporting.lib.reportconversion.ContentConverterException;
import com.syrobex.multimethodreporting.lib.reportconversion.ConvertibleReportContent;
import com.syrobex.multimethodreporting.lib.reportconversion.SectionMappedTemplateContent;
import com.syrobex.multimethodreporting.lib.reportconversion.TypedReportContentConverter;

import java.io.IOException;
import java.io.StringReader;
import java.util.Optional;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Implementations are called by the merger in a fixed order: getSectionParent, then
 * getMultiModalSectionNodes, then mergeSectionContent once for each section node.
 */
interface CdsMergeStrategy {
    /**
     * Has to return a node of the target document; the merger uses it as the insertion parent for
     * the virtual prefix section.
     */
    Node getSectionParent(Document document) throws ContentMergeException;

    NodeList getMultiModalSectionNodes(Document document) throws ContentMergeException;

    /**
     * Mutates targetSectionNode in place; builder is used only to parse the new content before it
     * is imported into the section's owner document.
     */
    void mergeSectionContent(Node targetSectionNode, DocumentBuilder builder, SectionMappedTemplateContent mappedTemplateSections) throws ContentMergeException;

    static String extractTemplateSectionCode(Node hl7Section) throws ContentMergeException {
        try {
            return MultiModalParsingUtils.extractTemplateSectionCode(hl7Section);
        } catch (XPathExpressionException e) {
            throw new ContentMergeException("Failed to extract section code.", e);
        }
    }

    /**
     * Tries the section code first, then the section's title text as a key. For example, a section
     * whose code is not mapped but whose title is "Impression" gets the content mapped under
     * "Impression", converted to CDS. Empty means neither key matched.
     */
    static Optional<String> extractMatchingSectionContentAndConvertToCds(Node targetSectionNode, SectionMappedTemplateContent mappedTemplateSections, TypedReportContentConverter<ConvertibleReportContent> converter) throws ContentMergeException {
        String sectionCode = extractTemplateSectionCode(targetSectionNode);

        if (mappedTemplateSections.isSectionMapped(sectionCode)) {
            // The get() call depends on isSectionMapped having returned true for the same key just
            // before.
            String content = mappedTemplateSections.getContentAsString(sectionCode).get();
            return Optional.of(convertToCds(content, converter));
        }

        DebugUtilities.printTrace("Falling back to find sections by name since we didn't find it by code");

        // The title lookup throws when the section has no title element, so an unmatched section
        // without a title aborts the whole merge instead of yielding empty.
        sectionCode = extractSectionCodeFallback(targetSectionNode);
        if (mappedTemplateSections.isSectionMapped(sectionCode)) {
            String content = mappedTemplateSections.getContentAsString(sectionCode).get();
            return Optional.of(convertToCds(content, converter));
        }

        DebugUtilities.printTrace("Didn't find anything for this section.");
        return Optional.empty();
    }

    /**
     * Wraps the raw string as IMS HTML content through the converter's own factory and returns the
     * string content of the converted result.
     */
    static String convertToCds(String content, TypedReportContentConverter<ConvertibleReportContent> converter) throws ContentMergeException {
        ConvertibleReportContent imsContent = converter.getContentFactory().newImsHtmlContent(content);
        try {
            return converter.convert(imsContent).getContent();
        } catch (ContentConverterException e) {
            throw new ContentMergeException("Error converting IMS content to CDS", e);
        }
    }

    static String extractSectionCodeFallback(Node mmFormChildNode) throws ContentMergeException {
        try {
            XPathExpression sectionTitleExpression = MultiModalParsingUtils.buildXPathExpression("title");

            // The relative path "title" selects the first child element named title of the section
            // node, or null when there is none.
            Node sectionTitleNode = (Node) sectionTitleExpression.evaluate(mmFormChildNode, XPathConstants.NODE);
            if (sectionTitleNode == null) {
                throw new ContentMergeException("Could not find section title");
            }

            String sectionTitle = sectionTitleNode.getTextContent();
            if (sectionTitle == null) {
                throw new ContentMergeException("Could not find section title");
            }
            return sectionTitle;
        } catch (XPathExpressionException e) {
            throw new ContentMergeException("Failed to extract section tite.", e);
        }
    }

    /**
     * Appends as the last child of parentNode.
     */
    static void appendXmlFragment(DocumentBuilder builder, Node parentNode, String fragmentXml) throws ContentMergeException {
        parentNode.appendChild(buildNodeFromFragment(builder, parentNode, fragmentXml));
    }

    static void insertXmlFragmentBefore(DocumentBuilder builder, Node parentNode, Node refChildNode, String fragmentXml) throws ContentMergeException {
        parentNode.insertBefore(buildNodeFromFragment(builder, parentNode, fragmentXml), refChildNode);
    }

    /**
     * The fragment is parsed as a standalone document, so it must have exactly one root element.
     * That root is deep-imported into the parent's owner document because a node from another
     * document cannot be inserted directly.
     */
    static Node buildNodeFromFragment(DocumentBuilder builder, Node parentNode, String fragmentXml) throws ContentMergeException {
        try {
            StringReader reader = new StringReader(fragmentXml);
            Document fragmentDocument = builder.parse(new InputSource(reader));

            Node rootNode = fragmentDocument.getDocumentElement();

            return parentNode.getOwnerDocument().importNode(rootNode, true);
        } catch (DOMException | SAXException | IOException e) {
            throw new ContentMergeException("Failed to append XML, error parsing fragment [" + fragmentXml + "]", e);
        }
    }

    /**
     * An empty Optional does nothing; textNode has to be a direct child of hl7Section for
     * removeChild to succeed.
     */
    static void removeTextNode(Node hl7Section, Optional<Node> textNode) throws ContentMergeException {
        try {
            if (textNode.isPresent()) {
                hl7Section.removeChild(textNode.get());
            }
        } catch (DOMException e) {
            // Building the message re-reads the section code, which can itself throw
            // ContentMergeException and replace this one.
            throw new ContentMergeException("Unable to remove text node from section: " + extractTemplateSectionCode(hl7Section), e);
        }
    }

    /**
     * Returns the first child element named text of the section, or empty when there is none.
     */
    static Optional<Node> extractTextNode(Node hl7Section) throws ContentMergeException {
        final String expression = "text";
        try {
            return Optional.ofNullable((Node) MultiModalParsingUtils.buildXPathExpression(expression).evaluate(hl7Section, XPathConstants.NODE));
        } catch (XPathExpressionException e) {
            throw new ContentMergeException("Failed to parse text node", e);
        }
    }

    /**
     * A missing parent is treated as a malformed model and thrown rather than returned as empty.
     */
    static Node extractSectionParent(Document document, String sectionParentXpath) throws ContentMergeException {
        try {
            Optional<Node> sectionParent = MultiModalParsingUtils.extractTemplateSectionParent(document, sectionParentXpath);
            if (!sectionParent.isPresent()) {
                throw new ContentMergeException("No section parents found, CDS document model is malformed");
            }

            return sectionParent.get();
        } catch (XPathExpressionException e) {
            throw new ContentMergeException("Failed to retrieve section parent.", e);
        }
    }
}
