/*
 * Merge strategy for a live draft: the section parent is component/structuredBody and the sections
 * are the component/section elements under it. For each section it keeps any section whose text
 * element holds non-blank text, treating it as already dictated. Otherwise it removes a blank text
 * element and appends the template content matched by section code or title, converted from IMS
 * HTML to CDS. Sections with no matching template content get nothing appended.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal.cda;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklistcommon.mmr.MultiModalParsingUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.multimethodreporting.lib.reportconversion.ConvertibleReportContent;
import com.syrobex.multimethodreporting.lib.reportconversion.ImsHtmlToCdaConverter;
import com.syrobex.multimethodreporting.lib.reportconversion.SectionMappedTemplateContent;
import com.syrobex.multimethodreporting.lib.reportconversion.TypedReportContentConverter;

import java.util.Optional;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CdsLiveDraftMergeStrategy implements CdsMergeStrategy {

    /**
     * Relative path; the section XPath below is built from it and evaluated against the document
     * element, so it is read from the root element downward.
     */
    private static final String SECTION_PARENT = "component/structuredBody";

    /**
     * Built once per strategy instance; the merger creates a new instance for each live merge
     * call.
     */
    private final TypedReportContentConverter<ConvertibleReportContent> mConverter = ImsHtmlToCdaConverter.buildImsHtmlToCdaTemplateConverter();

    @Override
    public Node getSectionParent(Document document) throws ContentMergeException {
        return CdsMergeStrategy.extractSectionParent(document, SECTION_PARENT);
    }

    @Override
    public NodeList getMultiModalSectionNodes(Document document) throws ContentMergeException {
        String xPath = SECTION_PARENT + "/component/section";
        try {
            XPathExpression sectionPropertyExpression = MultiModalParsingUtils.buildXPathExpression(xPath);

            // Evaluated from the document element, so the returned node set holds each section
            // element matched under that path.
            return (NodeList) sectionPropertyExpression.evaluate(document.getDocumentElement(), XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            throw new ContentMergeException("Failed to parse sections for live draft using XPath: " + xPath, e);
        }
    }

    @Override
    public void mergeSectionContent(Node targetSectionNode, DocumentBuilder builder, SectionMappedTemplateContent mappedTemplateSections) throws ContentMergeException {
        // Needed only for trace messages here; a section whose code cannot be read still aborts
        // the merge with ContentMergeException.
        String sectionCode = CdsMergeStrategy.extractTemplateSectionCode(targetSectionNode);
        DebugUtilities.printTrace("Found section [" + sectionCode + "] in live draft.");

        // live single-section draft replace each section that isn't dictated
        Optional<Node> targetSectionTextNode = CdsMergeStrategy.extractTextNode(targetSectionNode);
        // A section with no text element skips the dictation check and goes straight to matching
        // template content.
        if (targetSectionTextNode.isPresent()) {
            // Whitespace-only text counts as not dictated, so such a section is still filled from
            // the template.
            if (!StringCheck.isStringBlank(targetSectionTextNode.get().getTextContent())) {
                DebugUtilities.printTrace("Section [" + sectionCode + "] has been dictated, not merging");
                return;
            }

            DebugUtilities.printTrace("Removing empty text node for section code [" + sectionCode + "]");
            // The blank text element is removed before new content is appended, so the section
            // does not keep the old empty element next to the new content.
            CdsMergeStrategy.removeTextNode(targetSectionNode, targetSectionTextNode);
        }

        Optional<String> newSectionContent = CdsMergeStrategy.extractMatchingSectionContentAndConvertToCds(targetSectionNode, mappedTemplateSections, mConverter);
        DebugUtilities.printTrace("Found matching section content: " + newSectionContent);
        // The blank text element has already been removed at this point, so an unmatched blank
        // section is left with no text element at all.
        if (!newSectionContent.isPresent()) {
            return;
        }

        CdsMergeStrategy.appendXmlFragment(builder, targetSectionNode, newSectionContent.get());
    }
}
