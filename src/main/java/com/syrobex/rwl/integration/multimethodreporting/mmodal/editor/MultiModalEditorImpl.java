/*
 * Adapts a CdsEditorCtrl ActiveX control to the DictationEditor.MultiModalEditor interface. Nearly
 * every operation is built as an EditorCtrlTask lambda and handed to the shared
 * MultiModalTaskExecutor together with the ICdsEditorCtrl interface, and communication failures
 * come back as EditorException. The Swing component is created lazily on the event dispatch thread
 * by putting the control into a JComActiveXContainer. The enabled flag and text size live in
 * volatile fields, and the whole render style is reapplied whenever either one changes. Editor
 * listeners are registered on the shared JCom event listener, and most formatting toggles call
 * formattingChanged on it after they run.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal.editor;

import DataStructures.Pair;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.NestedFieldException;
import com.syrobex.lib.desktoputilities.editor.TableConfiguration;
import com.syrobex.lib.desktoputilities.editor.TextRange;
import com.syrobex.lib.desktoputilities.editor.TextSize;
import com.syrobex.lib.desktoputilities.editor.converter.EditorContentConverterUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.multimethodreporting.lib.reportconversion.ContentConverterException;
import com.syrobex.multimethodreporting.lib.reportconversion.field.FieldType;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MModalComponentManager.EditorCtrlTask;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalTaskExecutor;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.AudioPlayer;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.MultiModalAudioPlayer;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.MultiModalEditorRenderStyleProvider;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.cda.MultiMethodFieldUtils;
import com.syrobex.rwl.integration.multimethodreporting.template.MultiModalReportTemplateUtils;
import com.syrobex.rwl.integration.multimethodreporting.template.ReportTemplates;
import com.mmodal.anymodaleditctrl2.CdsEditorCtrl;
import com.mmodal.anymodaleditctrl2.IAudioPlayer;
import com.mmodal.anymodaleditctrl2.ICdsEditorCtrl;
import com.mmodal.cds.interactive.IAmeSpeechControl;
import com.mmodal.cds.interactive.IAsyncRecognizer;

import ezjcom.JComActiveXContainer;
import ezjcom.JComException;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;

public class MultiModalEditorImpl implements DictationEditor.MultiModalEditor {

    /**
     * Appended to "TABLE." when the render style is applied, so tables with this class get a
     * dashed border in the content foreground color instead of a solid one.
     */
    public static final String TABLE_X_NO_BORDER = "xNoBorder";
    /**
     * CSS property names passed as the second argument of SetRenderStyle, together with a selector
     * and a value.
     */
    private static final String CSS_BACKGROUND_COLOR = "background";
    private static final String CSS_FOREGROUND_COLOR = "color";

    /**
     * The concrete control is only placed into the Swing container, while the interface reference
     * below is the target of every task run through the executor.
     */
    private final CdsEditorCtrl mCdsEditorCtrl;
    private final ICdsEditorCtrl mCdsEditorCtrlInterface;

    /**
     * Package-private and also handed to each MultiModalAudioPlayer this class creates, so editor
     * and audio calls share one executor.
     */
    final MultiModalTaskExecutor mTaskExecutor;

    /**
     * Created lazily in getComponent and then cached; it holds a JLabel instead of the container
     * if creation failed.
     */
    private Component mComponent;
    /**
     * Defaults to 100 percent, which createRenderStyle turns into 10pt text.
     */
    private volatile TextSize mTextSize = new TextSize(100);
    private final CdsEditorJComEventListener mCdsEditorEventListener;
    /**
     * Cached after the first successful fetch; if the fetch throws, the field stays null and the
     * next call tries again.
     */
    private AudioPlayer mAudioPlayer;
    /**
     * Starts false and is passed to setEditable when the render style is applied, so the control
     * is read-only until setEnabled(true) is called.
     */
    private volatile boolean mEnabled = false;

    public MultiModalEditorImpl(CdsEditorCtrl mCdsEditorCtrl, ICdsEditorCtrl mICdsEditorCtrl,
            CdsEditorJComEventListener mCdsEditorEventListener, MultiModalTaskExecutor mTaskExecutor) {
        this.mCdsEditorCtrl = mCdsEditorCtrl;
        this.mCdsEditorCtrlInterface = mICdsEditorCtrl;
        this.mCdsEditorEventListener = mCdsEditorEventListener;
        this.mTaskExecutor = mTaskExecutor;
    }

    @Override
    public AudioPlayer getAudioPlayer() throws EditorException {
        if (mAudioPlayer == null) {
            mAudioPlayer = executeEditorControlTask(createGetAudioPlayerTask());
        }
        return mAudioPlayer;
    }

    @Override
    public void addEditorListener(EditorListener editorListener) {
        mCdsEditorEventListener.addEditorListener(editorListener);
    }

    @Override
    public void removeEditorListener(EditorListener editorListener) {
        mCdsEditorEventListener.removeEditorListener(editorListener);
    }

    @Override
    public Component getComponent() {
        // Creation must happen on the event dispatch thread, which also keeps the unguarded
        // check-then-create below confined to a single thread.
        EventQueueUtilities.ensureEventDispatcherThread();

        if (mComponent != null) {
            return mComponent;
        }

        try {
            DebugUtilities.printTrace("Component is null, creating new component.");
            // Any exception while hosting the control is turned into a JLabel showing the message;
            // that label is cached, so later calls return it and never retry creation.
            mComponent = new JComActiveXContainer();
            ((JComActiveXContainer) mComponent).setActiveX(mCdsEditorCtrl);
        } catch (Exception e) {
            mComponent = new JLabel("FAILED - " + e.getMessage());
        }

        return mComponent;
    }

    @Override
    public void resetContent() throws EditorException {
        // Delegates to the callback variant with the interface's NOOP runnable.
        resetContent(NOOP);
    }

    @Override
    public void resetContent(Runnable afterReset) throws EditorException {
        // Resetting means loading the empty document template as CDA; afterReset runs on the
        // calling thread and only if that load did not throw.
        setContent(EditorContent.newCdaContent(ReportTemplates.EMPTY_DOCUMENT_XML));
        afterReset.run();
    }

    @Override
    public void setTemplate(EditorContent content) throws EditorException {
        // The document is cleared first, so the template is applied to an empty document; these
        // are two separate tasks, not one atomic step.
        resetContent();
        executeEditorControlTask(MultiModalEditorTaskUtils.createSetTemplateTask(content));
    }

    @Override
    public void setContent(EditorContent content) throws EditorException {
        executeEditorControlTask(MultiModalEditorTaskUtils.createLoadDocumentTask(content));
    }

    @Override
    public EditorContent getReport() throws EditorException {
        // The report text returned by the control is wrapped as CDA content without any
        // conversion.
        return EditorContent.newCdaContent(executeEditorControlTask(MultiModalEditorTaskUtils.createGetReportTextTask()));
    }

    @Override
    public EditorContent getContent() throws EditorException {
        // Issues two tasks: one fetches the whole document range, the next reads the text in it.
        return getContent(getContentRange());
    }

    @Override
    public EditorContent getContent(TextRange textRange) throws EditorException {
        String cdsFragment = executeEditorControlTask(MultiModalEditorTaskUtils
                .createGetTextTask(textRange));
        // A null fragment from the control becomes an empty simple fragment, so callers always
        // receive non-null CDA content.
        if (cdsFragment == null) {
            cdsFragment = MultiModalReportTemplateUtils.createSimpleCdsFragment("");
        }
        return EditorContent.newCdaContent(cdsFragment);
    }

    @Override
    public String getPlainTextContent(TextRange textRange) throws EditorException {
        return executeEditorControlTask(MultiModalEditorTaskUtils.createGetPlainTextTask(textRange));
    }

    @Override
    public void insertText(String text) throws EditorException {
        executeEditorControlTask(MultiModalEditorTaskUtils.createInsertTextTask(text));
    }

    @Override
    public TextRange insertContent(EditorContent content, boolean setFocusToEditor) throws EditorException {
        // Order matters: content is converted to CDA first, so the nested-field check sees fields
        // in the converted form, and only then is it inserted; the returned range is the one the
        // control reports.
        EditorContent cdaContent = convertEditorContent(content);
        checkFieldInsertion(cdaContent);
        return executeEditorControlTask(MultiModalEditorTaskUtils.createInsertCdsFragmentTask(cdaContent.getContent(),
                setFocusToEditor));
    }

    /**
     * Asks the control first whether the cursor is in a field and scans the content for fields
     * only when it is; inserting a field inside a field is rejected with NestedFieldException.
     */
    private void checkFieldInsertion(EditorContent content) throws EditorException {
        if (isCursorInField() && MultiMethodFieldUtils.hasMModalFields(content.getContent())) {
            throw new NestedFieldException("Will not insert content that contains a field:  into field. "
                    + "Got content: [" + content + "]");
        }
    }

    /**
     * Converter failures are rethrown as EditorException whose message includes the source content
     * type and the content itself.
     */
    private static EditorContent convertEditorContent(EditorContent sourceContent) throws EditorException {
        try {
            return EditorContentConverterUtils.convertToCdaFormat(sourceContent);
        } catch (ContentConverterException e) {
            throw new EditorException("Unable to convert to CDA the following content: "
                    + sourceContent.getType() + " content: [" + sourceContent + "]", e);
        }
    }

    @Override
    public void setTextSize(TextSize textSize) throws EditorException {
        // Both stored values are passed along, so changing the size reapplies every style rule and
        // editability, not just the font size.
        mTextSize = textSize;
        changeRenderStyle(mEnabled, mTextSize);
    }

    @Override
    public void setEnabled(boolean enabled) throws EditorException {
        // Editability is only set inside the render style task, so this call runs the full style
        // set again with the stored text size.
        mEnabled = enabled;
        changeRenderStyle(mEnabled, mTextSize);
    }

    @Override
    public void toggleBold() throws EditorException {
        // The listener is notified only after the task returns without throwing, so a failed
        // toggle produces no formatting event.
        executeEditorControlTask(MultiModalEditorTaskUtils.createToggleBoldTask());
        mCdsEditorEventListener.formattingChanged();
    }

    @Override
    public void toggleUnderline() throws EditorException {
        executeEditorControlTask(MultiModalEditorTaskUtils.createToggleUnderlineTask());
        mCdsEditorEventListener.formattingChanged();
    }

    @Override
    public void toggleSubSection() throws EditorException {
        // Unlike bold, italic, underline and the list toggles, the section and subsection toggles
        // do not call formattingChanged.
        executeEditorControlTask(MultiModalEditorTaskUtils.createToggleSubSectionTask());
    }

    @Override
    public void toggleItalic() throws EditorException {
        executeEditorControlTask(MultiModalEditorTaskUtils.createToggleItalicTask());
        mCdsEditorEventListener.formattingChanged();
    }

    @Override
    public void toggleUnorderedList() throws EditorException {
        executeEditorControlTask(MultiModalEditorTaskUtils.createToggleUnorderedListTask());
        mCdsEditorEventListener.formattingChanged();
    }

    @Override
    public void toggleOrderedList() throws EditorException {
        executeEditorControlTask(MultiModalEditorTaskUtils.createToggleOrderedListTask());
        mCdsEditorEventListener.formattingChanged();
    }

    @Override
    public void toggleSection() throws EditorException {
        executeEditorControlTask(MultiModalEditorTaskUtils.createToggleSectionTask());
    }

    @Override
    public void insertTable(TableConfiguration config) throws EditorException {
        executeEditorControlTask(MultiModalEditorTaskUtils.createInsertTableTask(config));
    }

    @Override
    public void redo() throws EditorException {
        // Undo and redo tasks come from MultiModalEditorUtils rather than
        // MultiModalEditorTaskUtils.
        executeEditorControlTask(MultiModalEditorUtils.createRedoTask());
    }

    @Override
    public void undo() throws EditorException {
        executeEditorControlTask(MultiModalEditorUtils.createUndoTask());
    }

    @Override
    public void navigateToNextSection() throws EditorException {
        // Section and field navigation pass a navigator object to a shared navigation task.
        executeEditorControlTask(MultiModalEditorUtils.createNavigationTask(new MultiModalEditorUtils.NextSectionNavigator()));
    }

    @Override
    public void navigateToPreviousSection() throws EditorException {
        // Previous-section navigation uses its own dedicated task rather than a navigator passed
        // to createNavigationTask.
        executeEditorControlTask(MultiModalEditorUtils.createPreviousSectionWorkAround());
    }

    @Override
    public void navigateToNextField() throws EditorException {
        executeEditorControlTask(MultiModalEditorUtils.createNavigationTask(new MultiModalEditorUtils.NextFieldNavigator()));
    }

    @Override
    public void navigateToPreviousField() throws EditorException {
        executeEditorControlTask(MultiModalEditorUtils.createNavigationTask(new MultiModalEditorUtils.PreviousFieldNavigator()));
    }

    @Override
    public void connectAmeSpeechControl(final IAmeSpeechControl speechControl,
            final IAsyncRecognizer speechRecognizer) throws EditorException {
        // connect runs inside the task, so it receives the control interface supplied by the
        // executor; null is returned because there is no result.
        executeEditorControlTask(ctrl -> {
            speechControl.connect(speechRecognizer, ctrl);
            return null;
        });
    }

    @Override
    public boolean isCursorInField() throws EditorException {
        return executeEditorControlTask(MultiModalEditorTaskUtils.createIsInFieldTask());
    }

    @Override
    public TextRange getCurrentRange() throws EditorException {
        return executeEditorControlTask(MultiModalEditorTaskUtils.createGetCurrentRangeTask());
    }

    @Override
    public TextRange getContentRange() throws EditorException {
        return executeEditorControlTask(MultiModalEditorTaskUtils.createGetDocumentRangeTask());
    }

    @Override
    public void selectRange(TextRange textRange) throws EditorException {
        executeEditorControlTask(MultiModalEditorTaskUtils.createSelectRangeTask(textRange));
    }

    @Override
    public TextRange getCurrentFieldRange() throws EditorException {
        return executeEditorControlTask(MultiModalEditorTaskUtils.createGetCurrentFieldRangeTask());
    }

    @Override
    public void replaceContent(TextRange range, EditorContent content) throws EditorException {
        // The nested-field check runs before the range is replaced, on the content converted to
        // CDA.
        EditorContent cdaContent = convertEditorContent(content);
        checkFieldInsertion(cdaContent);
        // The range is replaced with the converted CDA string in a single control task.
        executeEditorControlTask(MultiModalEditorTaskUtils
                .createReplaceCdsFragmentTask(range, cdaContent.getContent()));
    }

    @Override
    public void setAdditionalContextMenuItems(List<String> list) throws EditorException {
        executeEditorControlTask(MultiModalEditorTaskUtils.createSetAdditionalContextMenuItemsTask(list));
    }

    @Override
    public boolean isDocumentEmpty() throws EditorException {
        return executeEditorControlTask(MultiModalEditorTaskUtils.createIsDocumentEmptyTask());
    }

    @Override
    public boolean isSelectionAtStartOfDocument() throws EditorException {
        return executeEditorControlTask(MultiModalEditorTaskUtils.createIsStartOfDocumentTask());
    }

    @Override
    public boolean isStartOfDocument(TextRange currentRange) throws EditorException {
        return executeEditorControlTask(MultiModalEditorTaskUtils.createIsStartOfDocumentTask(currentRange));
    }

    @Override
    public boolean isEndOfDocument(TextRange currentRange) throws EditorException {
        return executeEditorControlTask(MultiModalEditorTaskUtils.createIsEndOfDocumentTask(currentRange));
    }

    @Override
    public void destroy() {
    }

    /**
     * Every control call goes through this helper: the executor runs the task against the control
     * interface, and only MultiModalCommunicationException is translated into EditorException.
     */
    private <T> T executeEditorControlTask(EditorCtrlTask<T> task) throws EditorException {
        try {
            return mTaskExecutor.execute(task, mCdsEditorCtrlInterface);
        } catch (MultiModalCommunicationException e) {
            throw new EditorException(e);
        }
    }

    private void changeRenderStyle(boolean enabled, TextSize textSize) throws EditorException {
        // The current values are passed as arguments, so the task works on a snapshot rather than
        // reading the fields later.
        executeEditorControlTask(createChangeRenderStyleTask(enabled, textSize));
    }

    private static EditorCtrlTask<Object> createChangeRenderStyleTask(final boolean enabled,
            final TextSize textSize) {
        // The lambda captures its parameters, so a task created before a later setter call still
        // applies the older enabled and size values.
        return ctrl -> {
            changeRenderStyle(ctrl, enabled, textSize);
            return null;
        };
    }

    /**
     * Applies a fixed sequence of selector, property and value triples; a JComException stops the
     * sequence, leaving the rules set so far in place, and is rethrown with the enabled flag in
     * the message.
     */
    private static void changeRenderStyle(ICdsEditorCtrl ctrl, boolean enabled, TextSize textSize)
            throws EditorException {
        try {
            MultiModalEditorRenderStyleProvider renderStyle = createRenderStyle(enabled);

            ctrl.SetRenderStyle("body", CSS_BACKGROUND_COLOR, renderStyle.getBackground());
            // The font size comes from the text size, for example 150 percent gives "15.0pt".
            ctrl.SetRenderStyle("body", "FontSize", renderStyle.getTextSize(textSize));
            ctrl.SetRenderStyle("div.contentEditor", CSS_BACKGROUND_COLOR, renderStyle.getContentBackground());
            ctrl.SetRenderStyle("div.contentEditor", CSS_FOREGROUND_COLOR, renderStyle.getContentForeground());
            // The content border color stays black whatever the enabled state is.
            ctrl.SetRenderStyle("div.contentEditor", "borderColor", "black");

            ctrl.SetRenderStyle("H3", CSS_BACKGROUND_COLOR, renderStyle.getContentBackground());
            ctrl.SetRenderStyle("H3", CSS_FOREGROUND_COLOR, renderStyle.getContentForeground());
            // H3 borders use the outer background color rather than a content color.
            ctrl.SetRenderStyle("H3", "borderColor", renderStyle.getBackground());
            ctrl.SetRenderStyle("H3.headerOK", "borderColor", renderStyle.getBackground());

            ctrl.SetRenderStyle("TABLE." + TABLE_X_NO_BORDER, "border",
                    "1px dashed " + renderStyle.getContentForeground());
            ctrl.SetRenderStyle("TD", "border", "1px solid " + renderStyle.getContentForeground());
            ctrl.SetRenderStyle("TABLE", "border", "1px solid " + renderStyle.getContentForeground());

            // Relevant and hidden spans keep fixed background colors in both states; only their
            // text color follows the enabled state.
            ctrl.SetRenderStyle("span.isRelevant", CSS_BACKGROUND_COLOR, "#6a0106");
            ctrl.SetRenderStyle("span.isRelevant", CSS_FOREGROUND_COLOR, renderStyle.getContentForeground());
            ctrl.SetRenderStyle(".hidden", CSS_BACKGROUND_COLOR, "#7d4600");
            ctrl.SetRenderStyle(".hidden", CSS_FOREGROUND_COLOR, renderStyle.getContentForeground());

            ctrl.SetRenderStyle(".mmField", CSS_BACKGROUND_COLOR, renderStyle.getFieldBackground());
            ctrl.SetRenderStyle(".mmField", CSS_FOREGROUND_COLOR, renderStyle.getFieldForeground());

            // Paragraph top and bottom margins are set to the same value as the font size.
            ctrl.SetRenderStyle("p", "marginTop", renderStyle.getTextSize(textSize));
            ctrl.SetRenderStyle("p", "marginBottom", renderStyle.getTextSize(textSize));

            ctrl.SetRenderStyle(".mmStateCdsInteractive", CSS_FOREGROUND_COLOR, renderStyle.getContentForeground());
            ctrl.SetRenderStyle(".mmStateCIAE", CSS_FOREGROUND_COLOR, renderStyle.getContentForeground());

            // Non-style properties are reset on every call as well: formatting marks are hidden,
            // field brackets are kept when typing over a field, and editability follows the
            // enabled flag.
            ctrl.setShowFormattingMarks(false);
            ctrl.SetProperty("maintainFieldBracketsWhenOvertyping", "true");
            ctrl.setEditable(enabled);
        } catch (JComException e) {
            throw new EditorException("Could not set render style. Enabled[" + enabled + "]", e);
        }
    }

    /**
     * Returns an anonymous provider whose colors depend only on the captured enabled flag; the
     * disabled state uses dimmer tones, and only the outer background stays the same in both
     * states.
     */
    private static MultiModalEditorRenderStyleProvider createRenderStyle(final boolean enabled) {
        return new MultiModalEditorRenderStyleProvider() {
            // The point size that corresponds to 100 percent; other percentages scale it linearly.
            private static final int FONT_SIZE_POINTS_AT_100_PERCENT = 10;

            @Override
            public String getBackground() {
                return "#3D342B";
            }

            @Override
            public String getContentBackground() {
                return enabled ? "black" : "#101010";
            }

            @Override
            public String getContentForeground() {
                return enabled ? "white" : "#A0A0A0";
            }

            @Override
            public String getFieldBackground() {
                return enabled ? "#555500" : "#333300";
            }

            @Override
            public String getFieldForeground() {
                return getContentForeground();
            }

            @Override
            public String getTextSize(TextSize textSize) {
                // Float arithmetic is used, so 125 percent gives 1.25 * 10 = "12.5pt" and 100
                // percent gives "10.0pt".
                return (textSize.getPercentage() / 100f * FONT_SIZE_POINTS_AT_100_PERCENT) + "pt";
            }
        };
    }

    /**
     * Not static because the lambda captures mTaskExecutor, which it passes to the new player
     * together with the control's audio player.
     */
    private EditorCtrlTask<AudioPlayer> createGetAudioPlayerTask() {
        return ctrl -> {
            IAudioPlayer audioPlayer = ctrl.GetAudioPlayer();
            return new MultiModalAudioPlayer(audioPlayer, mTaskExecutor);
        };
    }

    @Override
    public boolean isDirty() throws EditorException {
        // Dirtiness is derived from emptiness alone, so any content at all, including a freshly
        // loaded template, counts as dirty.
        boolean dirty = !isDocumentEmpty();
        return dirty;
    }

    @Override
    public void insertField(FieldType fieldType, String fieldName, String fieldCode) {
    }

    @Override
    public PreferenceNodeInterface getRelativeRootPreferenceNode() {
        // A new null preference node is returned on each call.
        return new NullPreferenceNodeInterface();
    }

    @Override
    public Pair<String, TextRange> getClosestWord() throws EditorException {
        // The pair holds the word text and its range, as produced by the control task.
        return executeEditorControlTask(MultiModalEditorTaskUtils.createGetClosestWord());
    }

    @Override
    public void requestEditorFocus() {
        // The task only sets focus; it returns null because there is no result.
        EditorCtrlTask<Object> task = ctrl -> {
            ctrl.SetFocusJavaOnly();
            return null;
        };

        try {
            // Failures are logged rather than thrown because this method declares no checked
            // exception, so the caller never learns that setting the focus failed.
            executeEditorControlTask(task);
        } catch (EditorException e) {
            DebugUtilities.printException("Unable to set the focus in the M*Modal editor", e);
        }
    }
}
