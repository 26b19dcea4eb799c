/*
 * Merge strategy for interactive dictation, where template content always wins. Sections come from
 * MultiModalParsingUtils.extractTemplateSectionNodes, and the section parent is
 * template/StructuredBody. For each section with matching template content, found by code and then
 * by title, any existing text element is removed and the converted CDS content is appended.
 * Sections with no match are left untouched.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal.cda;

import com.syrobex.datamodels.worklistcommon.mmr.MultiModalParsingUtils;
import com.syrobex.multimethodreporting.lib.reportconversion.ConvertibleReportContent;
import com.syrobex.multimethodreporting.lib.reportconversion.ImsHtmlToCdaConverter;
import com.syrobex.multimethodreporting.lib.reportconversion.SectionMappedTemplateContent;
import com.syrobex.multimethodreporting.lib.reportconversion.TypedReportContentConverter;

import java.util.Optional;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CdsTemplateMergeStrategy implements CdsMergeStrategy {

    /**
     * Built once per strategy instance; the merger creates a new instance for each interactive
     * merge call.
     */
    private final TypedReportContentConverter<ConvertibleReportContent> mConverter = ImsHtmlToCdaConverter.buildImsHtmlToCdaTemplateConverter();

    @Override
    public NodeList getMultiModalSectionNodes(Document document) throws ContentMergeException {
        try {
            return MultiModalParsingUtils.extractTemplateSectionNodes(document);
        } catch (XPathExpressionException e) {
            throw new ContentMergeException("Failed to extract template section nodes.", e);
        }
    }

    @Override
    public Node getSectionParent(Document document) throws ContentMergeException {
        // This path uses "StructuredBody" while the live strategy uses "structuredBody"; XPath
        // names are case sensitive, so each matches only its own spelling.
        return CdsMergeStrategy.extractSectionParent(document, "template/StructuredBody");
    }

    @Override
    public void mergeSectionContent(Node targetSectionNode, DocumentBuilder documentBuilder, SectionMappedTemplateContent mappedTemplateSections) throws ContentMergeException {
        // Matching comes first, so a section with no template content keeps its existing text.
        Optional<String> newSectionContent = CdsMergeStrategy.extractMatchingSectionContentAndConvertToCds(targetSectionNode, mappedTemplateSections, mConverter);
        if (!newSectionContent.isPresent()) {
            return;
        }

        // for dictations, always throw away whatever was there before
        Optional<Node> textNode = CdsMergeStrategy.extractTextNode(targetSectionNode);
        CdsMergeStrategy.removeTextNode(targetSectionNode, textNode);
        CdsMergeStrategy.appendXmlFragment(documentBuilder, targetSectionNode, newSectionContent.get());
    }
}
