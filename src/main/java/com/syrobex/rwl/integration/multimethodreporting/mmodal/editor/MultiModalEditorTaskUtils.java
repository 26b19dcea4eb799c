/*
 * Builds the tasks that run against the CDS editor control. Each public factory returns an
 * EditorCtrlTask whose execute method receives the ICdsEditorCtrl and mostly works on the visible
 * document's current selection. Ranges handed out are wrapped in MultiModalEditorTextRange, and
 * tasks that take a TextRange unwrap it again with extractTextRange, so any other TextRange
 * implementation is rejected. Field lookup is the involved part: getCurrentFieldRange searches for
 * field begin and end pointers around the selection. It then checks by screen coordinates that the
 * selection lies strictly inside them, and stretches the selection itself over the field. The load
 * and template tasks finish by calling MultiModalEditorUtils.goToFirstFieldOrSection, which moves
 * the caret to the first field or section.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal.editor;

import DataStructures.Pair;

import StringUtilities.StringCheck;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.TableConfiguration;
import com.syrobex.lib.desktoputilities.editor.TextRange;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MModalComponentManager.EditorCtrlTask;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.MultiModalEditorTextRange;
import com.syrobex.rwl.integration.multimethodreporting.template.MultiModalReportTemplateUtils;
import com.mmodal.anymodaleditctrl2.ICdsEditorCtrl;
import com.mmodal.anymodaleditctrl2.ITextPointer;
import com.mmodal.anymodaleditctrl2.ITextRange;

import ezjcom.JComException;

import java.util.List;

public class MultiModalEditorTaskUtils {
    /**
     * Style names passed to SetListStyle right after ToggleList; the ordered and unordered list
     * tasks differ only in which of these two is passed.
     */
    private static final String ORDERED_LIST = "Arabic";
    private static final String UNORDERED_LIST = "Disc";

    public static EditorCtrlTask<Object> createSetTemplateTask(final EditorContent content) {
        return new EditorCtrlTask<Object>() {
            @Override
            public Object execute(final ICdsEditorCtrl ctrl) throws Exception {
                DebugUtilities.printTrace("Loading template: " + content.getContent());
                // The same XML string is used twice, first as the document model and then as the
                // source of section templates, and the caret is moved only after both have been
                // applied.
                ctrl.GetVisibleDocument().SetDocumentModelAsXmlString(content.getContent(), "", "");
                ctrl.GetVisibleDocument().InsertSectionTemplatesAsXmlString(content.getContent());

                MultiModalEditorUtils.goToFirstFieldOrSection(ctrl);
                return null;
            }
        };
    }

    public static EditorCtrlTask<Object> createLoadDocumentTask(final EditorContent content) {
        return new EditorCtrlTask<Object>() {
            @Override
            public Object execute(final ICdsEditorCtrl ctrl) throws Exception {
                // The control is reset and its default list styles are given nulls before the
                // load, whereas createMultiModalEditor set them to named styles at creation.
                ctrl.Reset();
                ctrl.SetDefaultListStyles(null, null);
                ctrl.LoadDocumentSetAsXmlString(content.getContent());

                MultiModalEditorUtils.goToFirstFieldOrSection(ctrl);
                return null;
            }
        };
    }

    public static EditorCtrlTask<TextRange> createInsertCdsFragmentTask(
            final String fragment,
            final boolean moveCursorToEndOfInsertedText) {
        return new EditorCtrlTask<TextRange>() {
            @Override
            public TextRange execute(final ICdsEditorCtrl ctrl) throws Exception {
                // The fragment goes in at the current selection. With the flag set, that same
                // range object is collapsed onto its end and selected before being wrapped, so the
                // returned TextRange is then the collapsed range.
                ITextRange range = ctrl.GetVisibleDocument().GetSelection();
                range.InsertCdsFragmentAsXmlString(fragment);
                if (moveCursorToEndOfInsertedText) {
                    moveToEndOfInsertedText(range);
                }
                return new MultiModalEditorTextRange(range);
            }
        };
    }

    public static EditorCtrlTask<Object> createInsertTableTask(final TableConfiguration tableConfiguration) {
        return new EditorCtrlTask<Object>() {
            @Override
            public Object execute(final ICdsEditorCtrl ctrl) throws Exception {
                // Rows, columns and style come straight from the configuration with no checks
                // here, and the task returns no range.
                ctrl.GetVisibleDocument().GetSelection().InsertTable(
                        tableConfiguration.getRows(),
                        tableConfiguration.getColumns(),
                        tableConfiguration.getStyle());
                return null;
            }
        };
    }

    public static EditorCtrlTask<Object> createToggleSubSectionTask() {
        return new EditorCtrlTask<Object>() {
            @Override
            public Object execute(final ICdsEditorCtrl ctrl) throws Exception {
                ctrl.GetVisibleDocument().GetSelection().ToggleSubSection();
                return null;
            }
        };

    }

    public static EditorCtrlTask<Object> createToggleSectionTask() {
        return new EditorCtrlTask<Object>() {
            @Override
            public Object execute(final ICdsEditorCtrl ctrl) throws Exception {
                ctrl.GetVisibleDocument().GetSelection().ToggleSection();
                return null;
            }
        };

    }

    public static EditorCtrlTask<String> createGetReportTextTask() {
        return new EditorCtrlTask<String>() {
            @Override
            public String execute(final ICdsEditorCtrl ctrl) throws Exception {
                // Serializes the whole document set as XML, the counterpart of the
                // LoadDocumentSetAsXmlString call in createLoadDocumentTask.
                return ctrl.SaveDocumentSetAsXmlString();
            }
        };
    }

    public static EditorCtrlTask<Object> createInsertTextTask(final String text) {
        return new EditorCtrlTask<Object>() {
            @Override
            public Object execute(final ICdsEditorCtrl ctrl) throws Exception {
                // Unlike the fragment task, plain-text insertion collapses onto the end of the
                // insert unconditionally and returns nothing.
                ITextRange range = ctrl.GetVisibleDocument().GetSelection();
                range.InsertText(text);
                moveToEndOfInsertedText(range);
                return null;
            }
        };
    }

    public static EditorCtrlTask<Object> createToggleBoldTask() {
        return new EditorCtrlTask<Object>() {
            @Override
            public Object execute(ICdsEditorCtrl ctrl) throws Exception {
                ctrl.GetVisibleDocument().GetSelection().ToggleBold();
                return null;
            }
        };
    }

    public static EditorCtrlTask<Object> createToggleUnderlineTask() {
        return new EditorCtrlTask<Object>() {
            @Override
            public Object execute(ICdsEditorCtrl ctrl) throws Exception {
                ctrl.GetVisibleDocument().GetSelection().ToggleUnderline();
                return null;
            }
        };
    }

    public static EditorCtrlTask<Object> createToggleOrderedListTask() {
        return createToggleListTask(ORDERED_LIST);
    }

    public static EditorCtrlTask<Object> createToggleUnorderedListTask() {
        return createToggleListTask(UNORDERED_LIST);
    }

    /**
     * Both list tasks come here; SetListStyle is called on the same selection right after
     * ToggleList, whether the toggle switched the list on or off.
     */
    private static EditorCtrlTask<Object> createToggleListTask(final String listStyle) {
        return new EditorCtrlTask<Object>() {
            @Override
            public Object execute(ICdsEditorCtrl ctrl) throws Exception {
                ITextRange range = ctrl.GetVisibleDocument().GetSelection();
                range.ToggleList();
                range.SetListStyle(listStyle);
                return null;
            }
        };
    }

    public static  EditorCtrlTask<Object> createToggleItalicTask() {
        return new EditorCtrlTask<Object>() {
            @Override
            public Object execute(ICdsEditorCtrl ctrl) throws Exception {
                ctrl.GetVisibleDocument().GetSelection().ToggleItalic();
                return null;
            }
        };
    }

    public static EditorCtrlTask<Object> createReplaceCdsFragmentTask(final TextRange range, final String cdsFragment) {
        return new EditorCtrlTask<Object>() {
            @Override
            public Object execute(ICdsEditorCtrl ctrl) throws Exception {
                // The given range is deleted and the fragment is inserted into that same range
                // object, so the replacement lands where the old content was. Each failing step is
                // wrapped in its own EditorException, so the message tells deletion apart from
                // insertion. A range not of the wrapper type fails in extractTextRange before
                // anything is deleted.
                ITextRange cdsRange = extractTextRange(range);
                try {
                    cdsRange.Delete();
                } catch (Exception e) {
                    throw new EditorException("Unable to delete current range", e);
                }

                try {
                    cdsRange.InsertCdsFragmentAsXmlString(cdsFragment);
                } catch (Exception e) {
                    throw new EditorException("Unable insert Xml fragment: " + cdsFragment, e);
                }
                return null;
            }
        };
    }

    public static EditorCtrlTask<Object> createSetAdditionalContextMenuItemsTask(final List<String> menuItems) {
        return new EditorCtrlTask<Object>() {
            @Override
            public Object execute(ICdsEditorCtrl ctrl) throws Exception {
                // Items are joined with tab characters into the single string the control takes;
                // an empty list yields an empty string, and Joiner throws NullPointerException on
                // a null item.
                ctrl.SetCustomContextMenuItems(Joiner.on("\t").join(menuItems));
                return null;
            }
        };
    }

    public static EditorCtrlTask<Boolean> createIsInFieldTask() {
        return new EditorCtrlTask<Boolean>() {
            @Override
            public Boolean execute(ICdsEditorCtrl ctrl) throws Exception {
                // getCurrentFieldRange stretches the selection range over the field when one is
                // found, so this check also moves that range's pointers, without calling Select;
                // it can also throw IllegalStateException from getFieldRange.
                return getCurrentFieldRange(ctrl) != null;
            }
        };
    }

    public static EditorCtrlTask<TextRange> createGetCurrentRangeTask() {
        return new EditorCtrlTask<TextRange>() {
            @Override
            public TextRange execute(ICdsEditorCtrl ctrl) throws Exception {
                // Wraps the visible selection object itself, with no Duplicate, unlike
                // createGetCurrentFieldRangeTask.
                ITextRange range = ctrl.GetVisibleSelection();
                return new MultiModalEditorTextRange(range);
            }
        };
    }

    public static EditorCtrlTask<Pair<String, TextRange>> createGetClosestWord() {
        return new EditorCtrlTask<Pair<String, TextRange>>() {
            @Override
            public Pair<String, TextRange> execute(ICdsEditorCtrl ctrl) throws JComException {
                // Working on a duplicate keeps ExpandToWholeWord from widening the visible
                // selection; the pair holds the word's text and the expanded copy.
                ITextRange range = ctrl.GetVisibleSelection().Duplicate();
                range.ExpandToWholeWord();
                return new Pair<String, TextRange>(range.GetText(), new MultiModalEditorTextRange(range));
            }
        };
    }

    public static EditorCtrlTask<String> createGetTextTask(final TextRange range) {
        return new EditorCtrlTask<String>() {
            @Override
            public String execute(ICdsEditorCtrl ctrl) throws Exception {
                ITextRange iTextRange = extractTextRange(range);
                // A collapsed range, where begin and end share a character position, is answered
                // with a CDS fragment built from the empty string instead of asking the control
                // for the range's fragment.
                if (iTextRange.GetBegin().IsAtSameCharacterPosition(iTextRange.GetEnd())) {
                    return MultiModalReportTemplateUtils.createSimpleCdsFragment("");
                }
                return iTextRange.GetCdsFragmentAsXmlString();
            }
        };
    }

    public static EditorCtrlTask<String> createGetPlainTextTask(final TextRange range) {
        return new EditorCtrlTask<String>() {
            @Override
            public String execute(ICdsEditorCtrl ctrl) throws Exception {
                ITextRange iTextRange = extractTextRange(range);
                // Same collapsed-range test as createGetTextTask, but here the empty answer is a
                // plain empty string.
                if (iTextRange.GetBegin().IsAtSameCharacterPosition(iTextRange.GetEnd())) {
                    return "";
                }
                return iTextRange.GetText();
            }
        };
    }

    public static EditorCtrlTask<Object> createSelectRangeTask(final TextRange range) {
        return new EditorCtrlTask<Object>() {
            @Override
            public Object execute(ICdsEditorCtrl ctrl) throws Exception {
                extractTextRange(range).Select();
                return null;
            }
        };
    }

    public static EditorCtrlTask<TextRange> createGetCurrentFieldRangeTask() {
        return new EditorCtrlTask<TextRange>() {
            @Override
            public TextRange execute(ICdsEditorCtrl ctrl) throws Exception {
                // The found range is the document's selection object stretched over the field, so
                // a Duplicate is wrapped to give the caller a separate range object; null means
                // the selection is not inside a field.
                ITextRange range = getCurrentFieldRange(ctrl);
                if (range == null) {
                    return null;
                } else {
                    return new MultiModalEditorTextRange(range.Duplicate());
                }
            }
        };
    }

    public static EditorCtrlTask<TextRange> createGetDocumentRangeTask() {
        return new EditorCtrlTask<TextRange>() {

            @Override
            public TextRange execute(ICdsEditorCtrl ctrl) throws Exception {
                // The range spans the document from beginning to end; the extra Duplicate gives
                // the caller its own range object.
                return new MultiModalEditorTextRange(getDocumentRange(ctrl).Duplicate());
            }
        };
    }

    public static EditorCtrlTask<Boolean> createIsDocumentEmptyTask() {
        return new EditorCtrlTask<Boolean>() {
            @Override
            public Boolean execute(ICdsEditorCtrl ctrl) throws Exception {
                // Emptiness is judged by whether the visible screen content is blank per
                // StringCheck.isStringBlank, not from the document model.
                return StringCheck.isStringBlank(ctrl.getVisibleScreenContent());
            }
        };
    }

    public static EditorCtrlTask<Boolean> createIsStartOfDocumentTask() {
        return new EditorCtrlTask<Boolean>() {
            @Override
            public Boolean execute(ICdsEditorCtrl ctrl) throws Exception {
                ITextRange range = ctrl.GetVisibleSelection();
                return isStartOfDocument(range);
            }
        };
    }
    
    public static EditorCtrlTask<Boolean> createIsStartOfDocumentTask(final TextRange range) {
        return new EditorCtrlTask<Boolean>() {

            @Override
            public Boolean execute(ICdsEditorCtrl ctrl) throws Exception {
                return isStartOfDocument(extractTextRange(range));
            }
        };
    }

    private static boolean isStartOfDocument(ITextRange range) throws JComException {
        // Works on a duplicate so the caller's range is left unmoved; if the copy's begin pointer
        // cannot step back one character, nothing precedes it and the range starts the document.
        return !range.Duplicate().GetBegin().MoveToPrevChar();
    }

    public static EditorCtrlTask<Boolean> createIsEndOfDocumentTask(final TextRange range) {
        return new EditorCtrlTask<Boolean>() {
            @Override
            public Boolean execute(ICdsEditorCtrl ctrl) throws Exception {
                return isEndOfDocument(extractTextRange(range));
            }
        };
    }

    private static boolean isEndOfDocument(ITextRange range) throws JComException {
        // Mirror of isStartOfDocument: true when the end pointer of a copy cannot step forward one
        // character.
        return !range.Duplicate().GetEnd().MoveToNextChar();
    }

    private static ITextRange getDocumentRange(ICdsEditorCtrl ctrl) throws JComException {
        Preconditions.checkNotNull(ctrl, "ICdsEditorCtrl was null");
        // Starts from a duplicate of the document selection so the selection itself is not moved,
        // then pushes the copy's two ends to the document limits.
        ITextRange range = ctrl.GetVisibleDocument().GetSelection().Duplicate();
        range.GetBegin().MoveToBeginOfDocument();
        range.GetEnd().MoveToEndOfDocument();
        return range;
    }

    private static void moveToEndOfInsertedText(final ITextRange range) throws JComException {
        // Collapses the range onto its end and selects it, leaving the caret at the end of the
        // text the range covered.
        range.GetBegin().MoveTo(range.GetEnd());
        range.Select();
    }

    private static ITextRange getCurrentFieldRange(final ICdsEditorCtrl ctrl) throws Exception {
        ITextRange currentSelection = ctrl.GetVisibleDocument().GetSelection();
        return getFieldRange(ctrl, currentSelection);
    }

    /**
     * Finds the field around currentSelection and, on success, moves that selection's own begin
     * and end onto the field edges and returns it; null means there is no enclosing field. The
     * start- and end-of-document tests below use the control's visible selection, not
     * currentSelection.
     */
    private static ITextRange getFieldRange(final ICdsEditorCtrl ctrl, final ITextRange currentSelection) throws JComException {
        ITextPointer begin = currentSelection.GetBegin();
        ITextPointer end = currentSelection.GetEnd();

        ITextPointer beginOfField = begin.Duplicate();
        // With no earlier field begin, the search is only continued when the visible selection is
        // at the very start of the document, where the first field can begin after the caret, so
        // it looks forward instead.
        if (!beginOfField.MoveToPrevFieldBegin()) {
            if (!isStartOfDocument(ctrl.GetVisibleSelection())) {
                // There was no tag at all.
                return null;
            }
            if (!beginOfField.MoveToNextFieldBegin()) {
                // Seems to be at the start of the document with
                // no others fields in the document.
                return null;
            }
        }

        ITextPointer endOfField = beginOfField.Duplicate();
        // No field end after the found begin is accepted only when the visible selection is at the
        // document's end; anywhere else it throws.
        if (!endOfField.MoveToNextFieldEnd()) {
            if (!isEndOfDocument(ctrl.GetVisibleSelection())) {
                throw new IllegalStateException("We were not able to find the end of the field, even though we got begin of it.");
            }
            // The fallback end is a copy of the selection's end moved one character on, rather
            // than a pointer found by a field search.
            endOfField = end.Duplicate();
            endOfField.MoveToNextChar();
            // If it's the last field of the document
            // and it is not closed, then the field is
            // from the beginning until the end of the
            // document.
        }

        // Both selection ends must lie strictly between the field edges by screen coordinates, so
        // a pointer exactly on an edge counts as outside.
        if (!isRangeInField(currentSelection, beginOfField, endOfField)) {
            return null;
        }

        // Only logs a warning when the characters just inside the two edges report different field
        // descriptions; the selection is still stretched afterwards.
        checkForDoubleFieldSelection(beginOfField, endOfField);

        // These pointers belong to currentSelection, so moving them rewrites the caller's range in
        // place.
        begin.MoveTo(beginOfField);
        end.MoveTo(endOfField);
        return currentSelection;

    }

    private static void checkForDoubleFieldSelection(final ITextPointer beginOfField,
            final ITextPointer endOfField) throws JComException {
        // Steps one character inward from each edge so the descriptions come from inside the
        // field; a null start description skips the comparison.
        final ITextPointer firstCharacter = beginOfField.Duplicate();
        firstCharacter.MoveToNextChar();

        final ITextPointer lastCharacter = endOfField.Duplicate();
        lastCharacter.MoveToPrevChar();

        String startFieldDescription = getFieldDescription(firstCharacter);
        String endFieldDescription = getFieldDescription(lastCharacter);
        if (startFieldDescription != null && !startFieldDescription.equals(endFieldDescription)) {
            DebugUtilities.printWarning("Found different field descriptions instead of one single field.");
        }
    }

    private static String getFieldDescription(ITextPointer point) {
        try {
            // A JComException from the control becomes null, which checkForDoubleFieldSelection
            // treats as no description rather than a failure.
            return point.GetFieldDescription();
        } catch (JComException e) {
            return null;
        }
    }

    private static boolean isRangeInField(final ITextRange range,
            final ITextPointer beginOfField, final ITextPointer endOfField) throws JComException {
        // The same-line and multi-line rules are in the integer isWithin overload below.
        return isWithin(range.GetBegin(), beginOfField, endOfField) && isWithin(range.GetEnd(), beginOfField, endOfField);
    }

    private static boolean isWithin(final ITextPointer pointer, final ITextPointer beginOfField, final ITextPointer endOfField) throws JComException {
        return isWithin(beginOfField.GetCoordsX(), beginOfField.GetCoordsY(true), endOfField.GetCoordsX(), endOfField.GetCoordsY(true),
                pointer.GetCoordsX(), pointer.GetCoordsY(true));
    }

    /**
     * A pointer on a row outside fieldStartY..fieldEndY fails. On a single-row field, X must be
     * strictly between the edges; on the first row only X > start matters, on the last row only X
     * < end, and middle rows always pass. For a field from (30,5) to (20,9), the pointer (5,7)
     * passes, (25,5) fails and (15,9) passes; for a field from (10,5) to (40,5), (10,5) fails and
     * (25,5) passes.
     */
    static boolean isWithin(final int fieldStartX, final int fieldStartY,
            final int fieldEndX, final int fieldEndY,
            final int pointerX, final int pointerY) {

        if (pointerY < fieldStartY) {
            return false;
        }

        if (pointerY > fieldEndY) {
            return false;
        }

        if (fieldStartY == fieldEndY) {
            return pointerX > fieldStartX && pointerX < fieldEndX;
        }

        if (pointerY == fieldStartY) {
            return pointerX > fieldStartX;
        } else if (pointerY == fieldEndY) {
            return pointerX < fieldEndX;
        } else {
            return true;
        }
    }

    private static ITextRange extractTextRange(final TextRange range) {
        // Only MultiModalEditorTextRange carries an ITextRange. Any other TextRange raises
        // IllegalArgumentException, and a null range fails the instanceof test and then throws
        // NullPointerException on getClass.
        if (range instanceof MultiModalEditorTextRange) {
            return ((MultiModalEditorTextRange)range).getITextRange();
        } else {
            throw new IllegalArgumentException("Given range: " + range.getClass() + " should have been " + MultiModalEditorTextRange.class);
        }
    }
}
