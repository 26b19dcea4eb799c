/*
 * Turns a saved draft into a template that can be loaded back into an editor, and picks the ID and
 * display name that such a template gets. Both create methods first check that the draft's draft
 * type and report type allow a dynamic template, then choose a display name and hand the parts to
 * createDynamicTemplate. The multimodal path also converts non-IMS-HTML content to IMS HTML and
 * builds a document model XML listing the content's sections. getDynamicTemplateId and the
 * display-name choice branch in the same order, so an ID and its name stay paired.
 */
package com.syrobex.rwl.multimethodreporting.template;

import static DataStructures.GuavaToJavaUtils.javaToGuavaOptional;
import static com.syrobex.lib.logging.DebugUtilities.printException;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;
import static com.syrobex.lib.logging.DebugUtilities.printWarning;
import static com.syrobex.multimethodreporting.lib.reportconversion.SectionMappedTemplateContent.mapImsTemplateSectionContentByCode;
import static com.syrobex.rwl.multimethodreporting.MultiMethodReportingLocalization.getString;
import static java.util.Optional.empty;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.worklistcommon.dictationdata.DraftType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.multimethodreporting.lib.reportconversion.ContentConverterException;
import com.syrobex.multimethodreporting.lib.reportconversion.ConvertibleReportContent;
import com.syrobex.multimethodreporting.lib.reportconversion.ConvertibleReportContentConverterUtils;
import com.syrobex.multimethodreporting.lib.reportconversion.SectionMappedTemplateContent;
import com.syrobex.multimethodreporting.lib.reportconversion.SectionMappedTemplateContent.SectionContent;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;
import com.syrobex.rwl.multimethodreporting.TemplateContentProductionStrategy.TemplateContentProductionStrategyType;

import java.util.Optional;

import org.apache.commons.lang.StringEscapeUtils;

public class DynamicTemplateUtils {

	/**
	 * Every dynamic template ID below begins with this prefix followed by a fixed suffix, e.g. the
	 * technologist draft ID is the prefix followed by the TECHNOLOGIST_DRAFT type name.
	 */
	private static final String IMS_DISAMBIGUATOR = "__IMS__";
	public static final String NO_TEMPLATE_ID = IMS_DISAMBIGUATOR + "NO_TEMPLATE_ID";

	/**
	 * Passed as the scope flag of every template built here, so dynamic templates are created with
	 * the value false.
	 */
	public static final boolean TEMPLATE_PUBLIC_SCOPE = false;

	/**
	 * Display names are looked up through localization once, when the class is loaded.
	 */
	public static final String TECHNOLOGIST_DRAFT_DYNAMIC_TEMPLATE_DISPLAY_NAME = getString("TemplateDropDown.TechnologistDraftDynamicTemplateDisplayName");
	public static final String TECHNOLOGIST_DRAFT_DYNAMIC_TEMPLATE_MODIFIED_DISPLAY_NAME = getString("TemplateDropDown.TechnologistDraftModifiedDynamicTemplateDisplayName");
	public static final String TECHNOLOGIST_DRAFT_DYNAMIC_TEMPLATE_ID = IMS_DISAMBIGUATOR + DraftType.TECHNOLOGIST_DRAFT.getName();
	/**
	 * Built as the technologist draft template ID followed by "DocumentModel", and given to every
	 * dynamic template whatever its draft type.
	 */
	public static final String TECHNOLOGIST_DRAFT_DYNAMIC_DOCUMENT_MODEL_ID = TECHNOLOGIST_DRAFT_DYNAMIC_TEMPLATE_ID
			+ "DocumentModel";

	public static final String LONG_TERM_PARK_DYNAMIC_TEMPLATE_ID = IMS_DISAMBIGUATOR + "LONG_TERM_PARK_DYNAMIC_TEMPLATE";
	public static final String LONG_TERM_PARK_SAVED_DRAFT_DYNAMIC_TEMPLATE_DISPLAY_NAME = getString("TemplateDropDown.LongtermParkSavedDraftDynamicTemplateDisplayName");

	public static final String RECALLED_DICTATION_DYNAMIC_TEMPLATE_ID = IMS_DISAMBIGUATOR + DraftType.RECALLED_DICTATION.getName();
	public static final String RECALLED_DICTATION_DYNAMIC_TEMPLATE_DISPLAY_NAME = getString("TemplateDropDown.RecalledDictationDynamicTemplateDisplayName");

	private DynamicTemplateUtils() {
		// utility class - not to be instantiated
	}

	/**
	 * Yields empty for an absent or unsupported draft; otherwise the report text is used unchanged
	 * and the document model is an absent Guava Optional.
	 */
	public static Optional<MultiMethodDictationTemplate> createTemplateForInteleDictation(final Optional<MultiMethodDraftData> draftOptional) {
		if (!supportsDynamicTemplate(draftOptional)) {
			return Optional.empty();
		}

		final MultiMethodDraftData draft = draftOptional.get();

		final String draftDisplayName = getDynamicTemplateDisplayName(draft);
		final TemplateContentProductionStrategyType additionalTemplateContentStrategy = TemplateContentProductionStrategyType.INTELEDICTATION;

		// A null report text is not rejected here; createDynamicTemplate turns it into the empty
		// string.
		return Optional.of(createDynamicTemplate(
				draft, draftDisplayName, additionalTemplateContentStrategy, draft.getReportText(), javaToGuavaOptional(empty())));
	}

	/**
	 * Unlike the dictation path, the content must be IMS HTML and a document model is built from
	 * it, so either step failing means no template at all.
	 */
	public static Optional<MultiMethodDictationTemplate> createTemplateForMultiModal(final Optional<MultiMethodDraftData> draftOptional) {
		if (!supportsDynamicTemplate(draftOptional)) {
			return Optional.empty();
		}

		final MultiMethodDraftData draft = draftOptional.get();

		final String draftDisplayName = getDynamicTemplateDisplayName(draft);
		final TemplateContentProductionStrategyType additionalTemplateContentStrategy = TemplateContentProductionStrategyType.MULTIMODAL;

		String multiModalEditorCompatibleDraftContent = draft.getReportText();

		Optional<String> documentModel = Optional.empty();
		try {
			// Content already of type IMS_HTML is kept as is; any other supported report type goes
			// through the converter first.
			multiModalEditorCompatibleDraftContent = !ReportType.IMS_HTML.equals(draft
					.getReportType()) ? convertDraftContentToImsHtml(draft) : multiModalEditorCompatibleDraftContent;
			// The document model is built from the converted content, so its sections match what
			// the editor will show.
			documentModel = createDynamicDocumentModel(multiModalEditorCompatibleDraftContent);
		} catch (ContentConverterException e) {
			printException("Failed to convert draft content to IMS HTML or create document model to enable loading in the MModal Editor.\n" +
					"No dynamic template will be created for the technologist draft.", e);
			// A conversion or mapping failure is logged and ends with empty rather than a template
			// whose content and document model might not match.
			return Optional.empty();
		}

		return Optional.of(createDynamicTemplate(
				draft, draftDisplayName, additionalTemplateContentStrategy, multiModalEditorCompatibleDraftContent, javaToGuavaOptional(documentModel)));
	}

	/*
	 * Takes the several optionally distinct parts and recombines them into a generic dynamic template.
	 */
	private static MultiMethodDictationTemplate createDynamicTemplate(final MultiMethodDraftData draft,
																	  final String draftDisplayName,
																	  final TemplateContentProductionStrategyType additionalTemplateContentStrategy,
																	  final String multiModalEditorCompatibleDraftContent,
																	  final com.google.common.base.Optional<String> documentModel) {
		// Null content is logged and replaced by the empty string, so the template is never built
		// with null content.
		String content = multiModalEditorCompatibleDraftContent;
		if (content == null) {
			printWarning("About to create a template with null content. Replacing with the empty string.");
			content = "";
		}

		// The template ID is the draft's own template identifier, not the value
		// getDynamicTemplateId computes.
		return new MultiMethodDictationTemplate(draft.getTemplateIdentifier(),
				draftDisplayName,
				content,
				TECHNOLOGIST_DRAFT_DYNAMIC_DOCUMENT_MODEL_ID,
				documentModel,
				TEMPLATE_PUBLIC_SCOPE,
				additionalTemplateContentStrategy);
	}

	/*
	 * Returns a template ID for the type of dictation template produced by the dictation.
	 * The assigned template ID is expected to match the one used by the dynamically generated template.
	 */
	public static String getDynamicTemplateId(final ReportType reportType, final DraftType draftType, final String templateIdentifier) {
		/*
		 * Without dynamic template support the given template id is kept, or NO_TEMPLATE_ID when there is none.
		 */
		if (!supportsDynamicTemplate(reportType, draftType)) {
			// For example a LIVE_DRAFT with identifier "abc" keeps "abc", and the same draft with
			// a null identifier gets NO_TEMPLATE_ID.
			return (templateIdentifier == null) ? NO_TEMPLATE_ID : templateIdentifier;
		}

		/*
		 * Use the most specific dynamic template ID for the draft type; a draft that started from the
		 * technologist draft template keeps the technologist draft template ID.
		 */
		return DraftType.TECHNOLOGIST_DRAFT.equals(draftType) ?
				TECHNOLOGIST_DRAFT_DYNAMIC_TEMPLATE_ID
				: TECHNOLOGIST_DRAFT_DYNAMIC_TEMPLATE_ID.equals(templateIdentifier) ?
					TECHNOLOGIST_DRAFT_DYNAMIC_TEMPLATE_ID : DraftType.RECALLED_DICTATION.equals(draftType) ?
						RECALLED_DICTATION_DYNAMIC_TEMPLATE_ID
						: LONG_TERM_PARK_DYNAMIC_TEMPLATE_ID;
	}

	/**
	 * Wraps the report text with its report type and converts it to IMS HTML; a
	 * ContentConverterException is passed to the caller, where createTemplateForMultiModal turns
	 * it into an empty result.
	 */
	@VisibleForTesting
	static String convertDraftContentToImsHtml(final MultiMethodDraftData draft) throws ContentConverterException {
		final String draftContent = draft.getReportText();
		printTrace("Converting CDA template content: " + draftContent);
		final ConvertibleReportContent imsConvertibleContent = ConvertibleReportContentConverterUtils.convertToImsHtmlFormat(
				new ConvertibleReportContent(draftContent, draft.getReportType()));
		final String imsHtmlString = imsConvertibleContent.getContent();
		printTrace("Created IMS HTML content for template: " + imsHtmlString);

		return imsHtmlString;
	}

	/**
	 * An absent draft never supports a dynamic template; a present one is judged only by its
	 * report type and draft type.
	 */
	private static boolean supportsDynamicTemplate(final Optional<MultiMethodDraftData> draftOptional) {
		if (!draftOptional.isPresent()) {
			return false;
		}

		return supportsDynamicTemplate(draftOptional.get().getReportType(), draftOptional.get().getDraftType());
	}

	/**
	 * Only three cases are rejected; any other combination passes, including null types, because
	 * equals on a constant returns false for null.
	 */
	private static boolean supportsDynamicTemplate(final ReportType reportType, final DraftType draftType) {
		if (DraftType.LIVE_DRAFT.equals(draftType)) {
			return false;
		}

		if (ReportType.NO_REPORT.equals(reportType)) {
			return false;
		}

		// Recalled dictations are rejected only in CDA form; a recalled dictation of any other
		// supported report type passes.
		if (DraftType.RECALLED_DICTATION.equals(draftType) && ReportType.CDA.equals(reportType)) {
			return false;
		}

		return true;
	}

	private static String getDynamicTemplateDisplayName(final MultiMethodDraftData draft) {
		// Same branching order as getDynamicTemplateId: a technologist draft gets the technologist
		// name; any other draft whose template identifier is the technologist ID gets the modified
		// name; a recalled dictation gets the recalled name; everything else gets the long-term
		// park name.
		return !DraftType.TECHNOLOGIST_DRAFT.equals(draft.getDraftType()) ?
				(TECHNOLOGIST_DRAFT_DYNAMIC_TEMPLATE_ID.equals(draft.getTemplateIdentifier())) ?
						TECHNOLOGIST_DRAFT_DYNAMIC_TEMPLATE_MODIFIED_DISPLAY_NAME
						: (DraftType.RECALLED_DICTATION.equals(draft.getDraftType())) ?
								RECALLED_DICTATION_DYNAMIC_TEMPLATE_DISPLAY_NAME
								: LONG_TERM_PARK_SAVED_DRAFT_DYNAMIC_TEMPLATE_DISPLAY_NAME
				: TECHNOLOGIST_DRAFT_DYNAMIC_TEMPLATE_DISPLAY_NAME;
	}

	/**
	 * Maps the IMS HTML sections by code, renders one component per section in section-list order,
	 * and places them inside the StructuredBody. The result is always present; only the mapping
	 * step can throw.
	 */
	private static Optional<String> createDynamicDocumentModel(final String mModalEditorCompatibleDraftContent) throws ContentConverterException {
		final SectionMappedTemplateContent contentSections = mapImsTemplateSectionContentByCode(mModalEditorCompatibleDraftContent);
		String documentModelTemplate =
				"<documentModelObject xmlns:mm=\"http://mmodal.com/cdaExtensions\">" +
					"<template>" +
						"<StructuredBody xmlns=\"urn:hl7-org:v3\">" +
							"%s" +
						"</StructuredBody>" +
					"</template>" +
				"</documentModelObject>";

		final StringBuilder sections = new StringBuilder();
		// Sections whose content lookup returns empty add nothing to the model.
		contentSections.getSectionList().stream()
				.forEach(section -> sections.append(buildEmptySection(contentSections.getContent(section))));

		// The template's only format specifier is the %s inside StructuredBody, so the joined
		// sections land there.
		return Optional.of(String.format(documentModelTemplate, sections.toString()));
	}

	/**
	 * A section with no content adds nothing. The title is the only part that varies; every
	 * section gets the same fixed code element. The title is text of the IMS HTML, so its HTML
	 * entities are decoded before it is escaped for the XML.
	 */
	private static String buildEmptySection(final Optional<SectionContent> sectionContent) {
		if (!sectionContent.isPresent()) {
			return "";
		}

		// For example the title "Findings &amp; Impression" is decoded to "Findings & Impression"
		// and then escaped back to "Findings &amp; Impression" in the XML.
		return String.format("<component>\n" +
				"    <section>\n" +
				"        <title>%s</title>\n" +
				"        <code code=\"0\" codeSystem=\"2.16.840.1.113883.3.21\" codeSystemName=\"MM-LOINC\"/>\n" +
				"    </section>\n" +
				"</component>\n", StringEscapeUtils.escapeXml(StringEscapeUtils.unescapeHtml(sectionContent.get().getTitle())));
	}

}
