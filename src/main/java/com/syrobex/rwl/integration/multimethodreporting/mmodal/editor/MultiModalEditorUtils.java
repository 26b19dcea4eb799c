/*
 * Creates and configures the CDS editor control through the task executor, and supplies tasks and
 * navigators that move the caret in it. Each EditorNavigator subclass moves a range's begin
 * pointer and returns true when the document edge is hit without a match. createNavigationTask
 * wraps around the document on that signal, and goToFirstFieldOrSection, used by the load and
 * template tasks, falls back from fields to sections. The moves act on the begin pointer first,
 * and only afterwards is the end collapsed onto it and the range selected.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal.editor;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MModalComponentManager.EditorCtrlTask;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalTaskExecutor;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.editor.DictationEditor.MultiModalEditor;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.tools.lib.PlatformUtilities;
import com.mmodal.anymodaleditctrl2.CdsEditorCtrl;
import com.mmodal.anymodaleditctrl2.ICdsEditorCtrl;
import com.mmodal.anymodaleditctrl2.ITextPointer;
import com.mmodal.anymodaleditctrl2.ITextRange;

import ezjcom.JComException;

import java.util.concurrent.Callable;

import javax.swing.ImageIcon;

public class MultiModalEditorUtils {

    public static MultiModalEditor createMultiModalEditor(final MultiModalTaskExecutor taskExecutor,
            final boolean userCanEditReportSectionTitles) throws MultiModalCommunicationException {
        // Construction runs as a Callable through taskExecutor.execute. Outside Windows the
        // callable throws IllegalStateException, and any exception inside the try is logged and
        // turned into a null editor.
        return taskExecutor.execute(new Callable<MultiModalEditor>() {

            @Override
            public MultiModalEditor call() {
                DebugUtilities.printTrace("Initializing the MultiMethodReportingManager...");
                if (!PlatformUtilities.isWindows()) {
                    throw new IllegalStateException("Cannot create an M*Modal editor if not on Windows.");
                } else {
                    try {
                        CdsEditorCtrl cdsEditorCtrl = new CdsEditorCtrl();
                        // The event listener is attached before the interface is extracted, and it
                        // is handed to MultiModalEditorImpl together with the control and the
                        // interface.
                        CdsEditorJComEventListener editorJComEventListener = new CdsEditorJComEventListener();
                        cdsEditorCtrl.addJComEventListener(editorJComEventListener);

                        ICdsEditorCtrl editorInterface = extractEditorInterface(cdsEditorCtrl);
                        editorInterface.setContextMenuEnabled(true);
                        editorInterface.setHighlightRelevantText(true);

                        // Both default list styles use the same name as ORDERED_LIST in
                        // MultiModalEditorTaskUtils; createLoadDocumentTask later passes nulls
                        // instead.
                        editorInterface.SetDefaultListStyles("Arabic", "Arabic");

                        // Property values are passed as strings, so the boolean flag goes through
                        // String.valueOf as "true" or "false".
                        editorInterface.SetProperty("PTagOnNewLine", "false");
                        editorInterface.SetProperty("PTagCountOnNewParagraph", "1");
                        editorInterface.SetProperty("SectionTitlesEditable", String.valueOf(userCanEditReportSectionTitles));

                        DebugUtilities.printTrace("Initialization of MultiMethodReportingManager is done.");

                        return new MultiModalEditorImpl(cdsEditorCtrl, editorInterface, editorJComEventListener, taskExecutor);
                    } catch (Exception e) {
                        DebugUtilities.printException("Could not inititialize M*Modal components", e);
                        return null;
                    }
                }
            }
        });
    }

    public static EditorCtrlTask<Object> createUndoTask() {
        return new EditorCtrlTask<Object>() {
            @Override
            public Object execute(final ICdsEditorCtrl ctrl) throws Exception {
                ctrl.Undo();
                return null;
            }
        };

    }

    public static EditorCtrlTask<Object> createRedoTask() {
        return new EditorCtrlTask<Object>() {
            @Override
            public Object execute(final ICdsEditorCtrl ctrl) throws Exception {
                ctrl.Redo();
                return null;
            }
        };
    }

    public static ImageIcon loadImage(String filePath) {
        // Images are loaded through GuiCache at a fixed 24 by 24 size.
        return GuiCache.loadImage(filePath, 24, 24);
    }

    public static EditorCtrlTask<Object> createNavigationTask(final EditorNavigator navigator) {
        return new EditorCtrlTask<Object>() {
            @Override
            public Object execute(final ICdsEditorCtrl ctrl) throws Exception {
                ITextRange range = ctrl.GetVisibleDocument().GetSelection();
                // If the navigator hits the document edge without a match, the search wraps:
                // forward navigators restart at the document start, backward ones at the end, and
                // search once more. The second result is ignored, so with no match anywhere the
                // begin stays wherever that search left it. The range is then collapsed and
                // selected in either case.
                if (navigator.navigate(range)) {
                    DebugUtilities.printTrace("Reached end or beginning of document wrapping.");
                    if (navigator.isGoingForward()) {
                        range.GetBegin().MoveToBeginOfDocument();
                    } else {
                        range.GetBegin().MoveToEndOfDocument();
                    }
                    navigator.navigate(range);
                }
                navigator.synchEndOfRangeWithBeginning(range);
                range.Select();
                return null;
            }
        };
    }

    static void goToFirstFieldOrSection(final ICdsEditorCtrl ctrl) throws JComException {
        DebugUtilities.printTrace("Moving cursor to first field or beginning of first section...");
        final ITextRange range = ctrl.GetVisibleDocument().GetSelection();
        GoToStartOfDocumentNavigator navigateToBeginOfDocument = new GoToStartOfDocumentNavigator();
        NextFieldNavigator navigatorToFirstField = new NextFieldNavigator();
        NextSectionNavigator navigatorToFirstSection = new NextSectionNavigator();

        navigateToBeginOfDocument.navigate(range);

        // navigate returns true when it reached the end of the document without a match
        boolean reachedEnd = navigatorToFirstField.navigate(range);
        // With no field found, the section search starts from wherever the failed field search
        // left the begin pointer.
        if (reachedEnd) {
            reachedEnd = navigatorToFirstSection.navigate(range);
        }

        // When both searches fail, the range is neither collapsed nor selected.
        if (!reachedEnd) {
            navigatorToFirstField.synchEndOfRangeWithBeginning(range);
            range.Select();
        }
    }

    static void setRangeOnField(final ITextRange rangeOnFirstField) throws JComException {
        // Collapses the range on its begin and then moves the end to the next field end; the
        // result of MoveToNextFieldEnd is not used.
        rangeOnFirstField.GetEnd().MoveTo(rangeOnFirstField.GetBegin());
        rangeOnFirstField.GetEnd().MoveToNextFieldEnd();
    }

    /**
     * Moving to the previous section is done by stepping forward. The task counts section bodies
     * from the document start, then steps forward from the caret (count - 2) times, wrapping to
     * the first body when no next one exists. For example, with three sections each reached once
     * from the start, the count ends at 4 and the loop steps twice. From inside the third body,
     * the first step wraps to the first body and the second reaches the second body. The caret
     * then goes to that section's title begin and on to its body begin, being collapsed and
     * selected each time.
     */
    public static EditorCtrlTask<Object> createPreviousSectionWorkAround() {
        return new EditorCtrlTask<Object>() {
            @Override
            public Object execute(final ICdsEditorCtrl ctrl) throws Exception {

                final ITextRange range = ctrl.GetVisibleDocument().GetSelection();
                final ITextPointer originalPosition = range.GetBegin().Duplicate();
                range.GetBegin().MoveToBeginOfDocument();
                int sectionCount = 1;
                while (range.GetBegin().MoveToNextSectionBodyBegin()) {
                    // Gives up after 1000 sections and returns before restoring the original
                    // position.
                    if (++sectionCount > 1000) {
                        DebugUtilities.printError("Error while moving to previous section: could not count the number of section.");
                        return null;
                    }
                }

                range.GetBegin().MoveTo(originalPosition);

                for (int i = 1; i < (sectionCount - 1); i++) {
                    if (!range.GetBegin().MoveToNextSectionBodyBegin()) {
                        range.GetBegin().MoveToBeginOfDocument();
                        range.GetBegin().MoveToNextSectionBodyBegin();
                    }
                }

                range.GetBegin().MoveToPrevSectionTitleBegin();
                moveEndToBegin(range);
                range.GetBegin().MoveToNextSectionBodyBegin();
                moveEndToBegin(range);
                return null;
            }
        };
    }

    static void moveEndToBegin(final ITextRange rangeOnFirstField) throws JComException {
        // Collapses the range onto its begin and selects it, making that point the caret.
        rangeOnFirstField.GetEnd().MoveTo(rangeOnFirstField.GetBegin());
        rangeOnFirstField.Select();
    }

    static ICdsEditorCtrl extractEditorInterface(CdsEditorCtrl cdsEditorCtrl) throws JComException {
        // The control's dispatch object is coerced through JCom into the ICdsEditorCtrl interface
        // that the tasks call.
        return (ICdsEditorCtrl) cdsEditorCtrl
                .getICdsEditorCtrlDispatch().JComCoerceObjectToAnotherType(ICdsEditorCtrl.class);
    }

    /**
     * Moves the beginning of a range to the next place of some kind, in one direction.
     */
    public abstract static class EditorNavigator {
        /**
         * Read by createNavigationTask to pick where to wrap: the document start for forward
         * navigators, the document end for backward ones.
         */
        private final boolean mGoingForward;

        EditorNavigator(final boolean goingForward) {
            mGoingForward = goingForward;
        }

        public boolean isGoingForward() {
            return mGoingForward;
        }

        /**
         * Returns true when the edge of the document was reached without finding the place.
         */
        public abstract boolean navigate(ITextRange range) throws JComException;

        /**
         * Collapses the range onto its beginning.
         */
        public void synchEndOfRangeWithBeginning(final ITextRange range) throws JComException {
            range.GetEnd().MoveTo(range.GetBegin());
        }
    }

    public static class NextFieldNavigator extends EditorNavigator {
        public NextFieldNavigator() {
            super(true);
        }

        @Override
        public boolean navigate(final ITextRange range) throws JComException {
            // True when there is no further field begin; the previous-field and next-section
            // navigators invert their move result the same way.
            return !range.GetBegin().MoveToNextFieldBegin();
        }
    }

    public static class PreviousFieldNavigator extends EditorNavigator {
        public PreviousFieldNavigator() {
            super(false);
        }

        @Override
        public boolean navigate(final ITextRange range) throws JComException {
            return !range.GetBegin().MoveToPrevFieldBegin();
        }
    }

    public static class NextSectionNavigator extends EditorNavigator {
        public NextSectionNavigator() {
            super(true);
        }

        @Override
        public boolean navigate(final ITextRange range) throws JComException {
            return !range.GetBegin().MoveToNextSectionBodyBegin();
        }
    }

    /**
     * Always reaches its place, the beginning of the document.
     */
    public static class GoToStartOfDocumentNavigator extends EditorNavigator {
        public GoToStartOfDocumentNavigator() {
            super(false);
        }

        @Override
        public boolean navigate(final ITextRange range) throws JComException {
            range.GetBegin().MoveToBeginOfDocument();
            return false;
        }
    }
}
