/*
 * Converts quick texts between the M*Modal form (CDA content, ObjectId, Owner object, numeric
 * revision) and the MultiMethod form (IMS HTML content, string ID, owner string, string revision).
 * Both content converters are built once in the constructor and reused by every call on the
 * instance. Inbound conversion checks its preconditions, converts CDA to IMS HTML, then copies and
 * reshapes the metadata. Outbound conversion accepts only private quick texts with HTML content
 * and turns the HTML back into CDA. The list method converts a batch and drops items whose content
 * conversion fails.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import DataStructures.CollectionUtilities;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklistcommon.mmr.ContentType;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickTextBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.NameSpace;
import com.syrobex.datamodels.worklistcommon.mmr.Owner;
import com.syrobex.datamodels.worklistcommon.mmr.OwnerType;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.multimethodreporting.lib.reportconversion.CdaToImsHtmlConverter;
import com.syrobex.multimethodreporting.lib.reportconversion.ContentConverterException;
import com.syrobex.multimethodreporting.lib.reportconversion.ConvertibleReportContent;
import com.syrobex.multimethodreporting.lib.reportconversion.ImsHtmlToCdaConverter;
import com.syrobex.multimethodreporting.lib.reportconversion.TypedReportContentConverter;
import com.mmodal.cds.ObjectId;
import com.mmodal.cds.ObjectIdTools;

import java.util.List;

class QuickTextConverter {
    /**
     * Each field is set once in the constructor; the HTML-to-CDA one is built with the quick-text
     * variant of its factory.
     */
    private final TypedReportContentConverter<ConvertibleReportContent> mCdaToImsHtmlConverter;
    private final TypedReportContentConverter<ConvertibleReportContent> mImsHtmlToCdaConverter;

    public QuickTextConverter() {
        mCdaToImsHtmlConverter = CdaToImsHtmlConverter.buildCdaToImsHtmlConverter();
        mImsHtmlToCdaConverter = ImsHtmlToCdaConverter.buildImsHtmlToCdaQuickTextConverter();
    }
    /**
     * Precondition failures throw IllegalArgumentException; content conversion runs before the
     * builder, so a ContentConverterException leaves no partly built result.
     */
    MultiMethodQuickText convertFromMultiModalQuickText(MultiModalQuickText multiModalQuickText)
            throws ContentConverterException {
        Preconditions.checkArgument(multiModalQuickText.getObjectId() != null,
                "The specified multi-modal quick text has a null object ID.");
        Preconditions.checkArgument(multiModalQuickText.getNameSpace().equals(NameSpace.MMODAL),
                "The name space of the quick text must be M*Modal");
        ContentType requiredContentType = ContentType.CDS;
        Preconditions.checkArgument(multiModalQuickText.getContentType().equals(requiredContentType),
                "The content type must be " + requiredContentType);

        String imsHtmlContent = convertContentToImsHtml(multiModalQuickText);

        ContentType htmlContentType = ContentType.HTML;
        // Metadata is reshaped on the way: the ObjectId becomes its string form, the Owner is
        // reduced to its owner ID, the numeric revision becomes text (7 becomes "7"), and the
        // content type is set to HTML to match the converted content.
        return new MultiMethodQuickTextBuilder()
                        .setId(ObjectIdTools.toString(multiModalQuickText.getObjectId()))
                        .setName(multiModalQuickText.getName())
                        .setDescription(multiModalQuickText.getDescription())
                        .setContent(imsHtmlContent)
                        .setContentType(htmlContentType)
                        .setNameSpace(multiModalQuickText.getNameSpace())
                        .setOwner(multiModalQuickText.getOwner().getOwnerId())
                        .setSharingScope(resolveSharingScope(multiModalQuickText))
                        .setRevisionId(Long.toString(multiModalQuickText.getRevisionId()))
                        .build();
    }

    private String convertContentToImsHtml(MultiModalQuickText multiModalQuickText) throws ContentConverterException {
        // The raw string is wrapped as CDA content by the converter's own content factory so it
        // matches what that converter expects as input.
        ConvertibleReportContent cda = mCdaToImsHtmlConverter.getContentFactory()
                        .newCdaContent(multiModalQuickText.getContent());
        ConvertibleReportContent html = mCdaToImsHtmlConverter.convert(cda);
        return html.getContent();
    }

    private String convertContentToCda(MultiMethodQuickText multiMethodQuickText) throws ContentConverterException {
        // Mirror of convertContentToImsHtml, using the other converter's factory to wrap the HTML
        // before converting it to CDA.
        ConvertibleReportContent html = mImsHtmlToCdaConverter.getContentFactory()
                .newImsHtmlContent(multiMethodQuickText.getContent());
        ConvertibleReportContent cda = mImsHtmlToCdaConverter.convert(html);
        return cda.getContent();
    }

    private static SharingScope resolveSharingScope(MultiModalQuickText multiModalQuickText) {
        // A quick text flagged private maps to PRIVATE; every other quick text maps to SHARED.
        return multiModalQuickText.isPrivate() ? SharingScope.PRIVATE : SharingScope.SHARED;
    }

    /**
     * Only private quick texts with HTML content are accepted; anything else fails fast with
     * IllegalArgumentException before any conversion runs.
     */
    MultiModalQuickText convertFromMultiMethodQuickText(MultiMethodQuickText multiMethodQuickText)
            throws ContentConverterException {
        Preconditions.checkArgument(multiMethodQuickText.isPrivate(),
                "Conversion from a non-private MultiMethodQuickText into a MultiModalQuickText is not supported.");
        ContentType requiredContentType = ContentType.HTML;
        Preconditions.checkArgument(multiMethodQuickText.getContentType().equals(requiredContentType),
                "The content type must be " + requiredContentType);

        String cdaContent = convertContentToCda(multiMethodQuickText);

        return new MultiModalQuickText(multiMethodQuickText.getName(), multiMethodQuickText.getDescription(),
                cdaContent, resolveOwner(multiMethodQuickText), resolveObjectId(multiMethodQuickText),
                resolveRevisionId(multiMethodQuickText));
    }

    private static Owner resolveOwner(MultiMethodQuickText multiMethodQuickText) {
        // The owner type is always AUTHOR, whatever the quick text's sharing scope.
        return new Owner(OwnerType.AUTHOR, multiMethodQuickText.getOwner());
    }

    private static ObjectId resolveObjectId(MultiMethodQuickText multiMethodQuickText) {
        String id = multiMethodQuickText.getId();
        // A null ID yields a null ObjectId rather than an exception.
        return id != null ? ObjectIdTools.construct(id) : null;
    }

    private static long resolveRevisionId(MultiMethodQuickText multiMethodQuickText) {
        String revisionId = multiMethodQuickText.getRevisionId();
        // A null revision becomes 0; "12" becomes 12; text that is not a number throws
        // NumberFormatException out of the conversion.
        return revisionId == null ? 0 : Long.parseLong(revisionId);
    }

    public ImmutableList<MultiMethodQuickText> convertFromMultiModalQuickTexts(
            List<MultiModalQuickText> multiModalQuickTexts) {
        // ImmutableList.copyOf rejects null elements, so the returned list never holds a failed
        // item. Only ContentConverterException is absorbed per item; an IllegalArgumentException
        // from the preconditions escapes and aborts the whole batch.
        return ImmutableList.copyOf(CollectionUtilities.collectIgnoreNull(multiModalQuickTexts,
                new Function<MultiModalQuickText, MultiMethodQuickText>() {
                    @Override
                    public MultiMethodQuickText apply(MultiModalQuickText multiModalQuickText) {
                        try {
                            return convertFromMultiModalQuickText(multiModalQuickText);
                        } catch (ContentConverterException e) {
                            DebugUtilities.printWarning("Fail to convert M*Modal quick text [" + multiModalQuickText
                                    + "] into an IMS quick text: " + e.getMessage());
                            // The warning with the exception message is always printed; the full
                            // stack trace is printed only when debug output is enabled.
                            if (DebugUtilities.canPrintDebug()) {
                                DebugUtilities.printException("Quick text conversion exception details:\n", e);
                            }
                            return null;
                        }
                    }
                }));
    }
}
