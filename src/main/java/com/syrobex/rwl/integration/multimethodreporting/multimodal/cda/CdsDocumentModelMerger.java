/*
 * Merges template content, keyed by section, into a serialized CDS document model and returns the
 * merged XML string. The two public entry points differ only in strategy: interactive dictation
 * uses CdsTemplateMergeStrategy and live dictation uses CdsLiveDraftMergeStrategy. performMerge
 * returns the model unchanged for one fixed empty-template string; otherwise it maps the template
 * by section code and calls mergeContent. mergeContent parses the model and asks the strategy for
 * the section parent and the section nodes. It places any text that precedes all sections into a
 * leading virtual section, then has the strategy merge each target section in document order and
 * serializes the DOM.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal.cda;

import DataStructures.Pair;

import com.syrobex.datamodels.worklistcommon.mmr.MultiModalParsingUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.multimethodreporting.lib.reportconversion.ContentConverterException;
import com.syrobex.multimethodreporting.lib.reportconversion.ImsHtmlToCdaConverter;
import com.syrobex.multimethodreporting.lib.reportconversion.SectionMappedTemplateContent;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CdsDocumentModelMerger {

    /**
     * Logs both inputs and the result at debug level around the merge; a merge failure leaves the
     * result unlogged because the exception propagates first.
     */
    public static String performInteractiveDictationMerge(String documentModelSerializedContent, String modelSerializedTemplateContent) throws ContentConverterException {
        DebugUtilities.printDebug("Using document model:\n" + documentModelSerializedContent);
        DebugUtilities.printDebug("Using template content:\n" + modelSerializedTemplateContent);

        String serializedContent = performMerge(documentModelSerializedContent, modelSerializedTemplateContent, new CdsTemplateMergeStrategy(), "Document model content");
        DebugUtilities.printDebug("Merged template content is now:\n" + serializedContent);
        return serializedContent;
    }

    /**
     * Same flow as the interactive merge without debug logging; the description string is used
     * only in the bypass warning.
     */
    public static String performLiveDictationMerge(String documentModelSerializedContent, String modelSerializedTemplateContent) throws ContentConverterException {
        return performMerge(documentModelSerializedContent, modelSerializedTemplateContent, new CdsLiveDraftMergeStrategy(), "live draft content");
    }

    /**
     * originalContentReturnDescription only labels the warning for the bypass case; it does not
     * affect the result.
     */
    private static String performMerge(String documentModelSerializedContent, String modelSerializedTemplateContent, CdsMergeStrategy strategy, String originalContentReturnDescription) throws ContentConverterException {
        // bypass merge for empty programmatic documents
        if (isProgrammaticEmptyTemplate(modelSerializedTemplateContent)) {
            DebugUtilities.printWarning("Programmatic empty template idenfied. Not doing merge. Returning " + originalContentReturnDescription);
            return documentModelSerializedContent;
        }

        // Template sections are keyed by section code here; the strategies also try a section's
        // title text as a key when its code is not found.
        SectionMappedTemplateContent mappedTemplateSections = SectionMappedTemplateContent.mapImsTemplateSectionContentByCode(modelSerializedTemplateContent);
        return mergeContent(strategy, documentModelSerializedContent, mappedTemplateSections);
    }

    /**
     * Plain string equality, so any difference in whitespace, attribute order or the XML
     * declaration fails the match and a normal merge runs.
     */
    private static boolean isProgrammaticEmptyTemplate(String modelSerializedTemplateContent) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><documentModelObject xmlns:mm=\"http://mmodal.com/cdaExtensions\"> <version>1</version><major>2</major><minor>2</minor></documentModelObject>".equals(modelSerializedTemplateContent);
    }

    private static String mergeContent(CdsMergeStrategy strategy, String documentModelSerializedContent, SectionMappedTemplateContent mappedTemplateSections) throws ContentMergeException {
        try {
            Pair<Document, DocumentBuilder> documentWithBuilder = MultiModalParsingUtils.getDocument(documentModelSerializedContent);
            DocumentBuilder builder = documentWithBuilder.getSecond();
            Document document = documentWithBuilder.getFirst();

            // The parent is looked up before any change; a model without it fails with
            // ContentMergeException and nothing is merged.
            Node sectionParent = strategy.getSectionParent(document);

            NodeList sectionNodes = strategy.getMultiModalSectionNodes(document);

            // A count mismatch only logs, because the loop below walks target sections rather than
            // template sections. For example, 2 target sections and 3 mapped template sections
            // give a warning, and at most 2 sections get content.
            if (sectionNodes.getLength() < mappedTemplateSections.mappedSectionCount()) {
                DebugUtilities.printWarning("There are more sections in the template than in the merge target.");
                DebugUtilities.printWarning("Merge target :\n" + documentModelSerializedContent);
                DebugUtilities.printWarning("Template content by section :\n" + mappedTemplateSections);
                DebugUtilities.printWarning("Trying merge anyway, but some sections may not be populated..");
            }

            // Template text that sits before the first section has no section code to match, so it
            // gets its own section instead of being dropped.
            if (mappedTemplateSections.getTextBeforeSections().isPresent()) {
                insertVirtualSectionForPrefixText(mappedTemplateSections.getTextBeforeSections().get(), builder, sectionNodes, sectionParent);
            }

            for (int i = 0; i < sectionNodes.getLength(); i++) {
                Node targetSectionNode = sectionNodes.item(i);

                strategy.mergeSectionContent(targetSectionNode, builder, mappedTemplateSections);
            }

            return MultiModalParsingUtils.emitCdaXml(document);
        } catch (ParserConfigurationException e) {
            throw new ContentMergeException("Failed to configure XML parser.", e);
        } catch (IOException | SAXException e) {
            throw new ContentMergeException("Failed to parse document model CDS.", e);
        } catch (TransformerException e) {
            throw new ContentMergeException("Failed to create XML string from data", e);
        }
    }

    /**
     * Converts the prefix text with a newly built converter and wraps it in a component holding a
     * section with an empty title and code "0" so it has the same shape as the other sections.
     */
    private static void insertVirtualSectionForPrefixText(String textBeforeSectionsContent, DocumentBuilder builder, NodeList sectionNodes, Node sectionParent) throws ContentMergeException {
        String cdsTextBeforeSections = CdsMergeStrategy.convertToCds(textBeforeSectionsContent, ImsHtmlToCdaConverter.buildImsHtmlToCdaTemplateConverter());

        String virtualSectionNode =
                String.format(
                    "<component>\n" +
                    "    <section>\n" +
                    "        <title/>\n" +
                    "        <code code=\"0\" codeSystem=\"2.16.840.1.113883.3.21\" codeSystemName=\"MM-LOINC\"/>\n" +
                    "        %s\n" +
                    "    </section>\n" +
                    "</component>\n", cdsTextBeforeSections
                );

        // The fragment is inserted before the parent of the first section node, its enclosing
        // component, so the prefix comes first in reading order; that parent has to be a direct
        // child of sectionParent for insertBefore to accept it.
        if (sectionNodes.getLength() > 0) {
            CdsMergeStrategy.insertXmlFragmentBefore(builder, sectionParent, sectionNodes.item(0).getParentNode(), virtualSectionNode);
        } else {
            // With no target sections there is no reference node, so the virtual section is
            // appended to the parent instead.
            CdsMergeStrategy.appendXmlFragment(builder, sectionParent, virtualSectionNode);
        }
    }
}
