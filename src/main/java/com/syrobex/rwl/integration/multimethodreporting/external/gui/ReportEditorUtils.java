/*
 * Helpers for editor code. One selects a text range in an editor and notifies a field editor
 * panel. The other normalises a quick text to CDS, converting HTML content with the supplied
 * converter after stripping a single wrapping paragraph.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.mmr.ContentType;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickTextBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.TextRange;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.multimethodreporting.lib.reportconversion.ContentConverterException;
import com.syrobex.multimethodreporting.lib.reportconversion.ConvertibleReportContent;
import com.syrobex.multimethodreporting.lib.reportconversion.TypedReportContentConverter;
import com.syrobex.multimethodreporting.lib.reportconversion.field.MultiMethodField;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.quicktext.QuickTextFieldEditorPanel;

import org.apache.commons.lang.StringUtils;

public class ReportEditorUtils {
  private ReportEditorUtils() {
  }

  public static void selectField(MultiMethodField selectedField, TextRange range, EditorWrapper<? extends Editor> editorWrapper,
      QuickTextFieldEditorPanel<? extends QuickText> fieldEditorPanel) throws EditorException {
    // The range is selected in the editor before the panel is told which field was chosen.
    editorWrapper.getEditor().selectRange(range);
    fieldEditorPanel.fieldSelected(range, selectedField);
  }

  /**
   * CDS quick texts are returned as the same object. HTML content is converted. Any other type
   * throws IllegalArgumentException. The result is copied from the original, with only its content
   * and content type replaced.
   */
  public static MultiMethodQuickText getCdaQuickText(TypedReportContentConverter<ConvertibleReportContent> imsHtmlToCdaQuickTextConverter, MultiMethodQuickText selectedQuickText) throws
      ContentConverterException {
    ContentType contentType = selectedQuickText.getContentType();

    if (contentType == ContentType.CDS) {
      return selectedQuickText; // No conversion needed for the CDS quicktext
    }

    DebugUtilities.printTrace("Converting ImsHtml quick text content: [" + selectedQuickText.getContent() + "]");
    Preconditions.checkArgument(contentType.equals(ContentType.HTML),
        "Unsupported content type [" + contentType + "]");

    String cdaContent = imsHtmlToCdaQuickTextConverter.convert(imsHtmlToCdaQuickTextConverter.getContentFactory()
        .newImsHtmlContent(removeWrappingParagraph(selectedQuickText.getContent()))).getContent();
    DebugUtilities.printTrace("CDA quick text content after conversion: [" + cdaContent + "]");

    return MultiMethodQuickTextBuilder.from(selectedQuickText)
        .setContent(cdaContent)
        .setContentType(ContentType.CDS)
        .build();
  }

  /**
   * Strips the paragraph only when exactly one "<p>" occurs. For example, "<p>Normal</p>" becomes
   * "Normal", while "<p>a</p><p>b</p>" contains two and is returned unchanged.
   */
  private static String removeWrappingParagraph(String selectedText) {
    String removeWrappingParagraph = selectedText;
    if (StringUtils.countMatches(removeWrappingParagraph, "<p>") == 1) {
      removeWrappingParagraph = StringUtils.removeStart(selectedText, "<p>");
      removeWrappingParagraph = StringUtils.removeEnd(removeWrappingParagraph, "</p>");
    }
    return removeWrappingParagraph;
  }
}
