/*
 * Plain-text editor behind the multimodal editor interface, built from a Swing text area inside a
 * scroll pane. XML content is converted to a displayable form on setContent and insertContent, and
 * getReport converts the displayed text back; formatting commands insert literal tag pairs around
 * the selection. Key presses, caret moves and document edits are forwarded to registered
 * EditorListeners. Section and field navigation, undo and redo only log a trace, and dirtiness is
 * judged against the first content ever set.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import DataStructures.Pair;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import StringUtilities.StringCheck;

import XmlUtilities.XmlUtilities;

import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.EditorTextRange;
import com.syrobex.lib.desktoputilities.editor.TableConfiguration;
import com.syrobex.lib.desktoputilities.editor.TextRange;
import com.syrobex.lib.desktoputilities.editor.TextSize;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.multimethodreporting.lib.reportconversion.field.FieldType;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.AudioPlayer;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.editor.DictationEditor.MultiModalEditor;
import com.mmodal.cds.interactive.IAmeSpeechControl;
import com.mmodal.cds.interactive.IAsyncRecognizer;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.apache.commons.lang.StringUtils;

/**
 * Basic text editor for the RWL editor plugin.
 */
public class TextEditor implements MultiModalEditor
{
    /**
     * Holds all text; every range and caret value used below is an offset into its document.
     */
    private final JTextArea mTextArea;
    private final JScrollPane mScrollPane;

    /**
     * Listeners are called in registration order; adding one twice makes it notified twice per
     * event.
     */
    final List<EditorListener> mEditorListeners;
    /**
     * Baseline for isDirty, captured from the first setContent only; stays null until then.
     */
    private String mInitialContent = null;

    public TextEditor()
    {
        mTextArea = new JTextArea();
        // Text drawn while the area is disabled uses the theme's report viewer foreground.
        mTextArea.setDisabledTextColor(SyrobexTheme.getReportViewerForeground());
        mTextArea.addKeyListener(createKeyListener());
        mTextArea.addCaretListener(createCaretListener());
        mTextArea.getDocument().addDocumentListener(createDocumentListener());
        mScrollPane = new JScrollPane(mTextArea);
        mEditorListeners = new ArrayList<EditorListener>();
    }

    @Override
    public void undo() throws EditorException
    {
        doNoop("No Undo action for this editor...");
    }

    @Override
    public void toggleUnderline() throws EditorException
    {
        surroundSelection("<u>", "</u>");
    }

    @Override
    public void toggleSubSection() throws EditorException
    {
        surroundSelection("<ss>", "</ss>");
    }

    @Override
    public void toggleSection() throws EditorException
    {
        surroundSelection("<s>", "</s>");
    }

    @Override
    public void toggleUnorderedList() throws EditorException
    {
        surroundSelection("<l>", "</l>");
    }

    @Override
    public void toggleOrderedList() throws EditorException
    {
        surroundSelection("<ol>", "</ol>");
    }

    @Override
    public void toggleItalic() throws EditorException
    {
        surroundSelection("<i>", "</i>");
    }

    @Override
    public void toggleBold() throws EditorException
    {
        surroundSelection("<b>", "</b>");
    }

    @Override
    public void setTextSize(TextSize textSize) throws EditorException
    {
        Font font = mTextArea.getFont();
        // Base size of 10 points scaled by the percentage: 100 gives 10.0, 150 gives 15.0, 80
        // gives 8.0.
        float size = ((float) textSize.getPercentage()) / 100.0f * 10.0f;
        mTextArea.setFont(font.deriveFont(size));
    }

    @Override
    public void resetContent() throws EditorException
    {
        resetContent(NOOP);
    }

    @Override
    public void resetContent(Runnable afterCleared) throws EditorException
    {
        // Goes through setContent, so if this is the first content ever set, the dirty baseline
        // becomes the empty text.
        setContent(EditorContent.newCdaContent(""));
        // Runs after the replacement even when setContent logged a failure, since setContent does
        // not rethrow.
        afterCleared.run();
    }

    @Override
    public void setTemplate(EditorContent content) throws EditorException
    {
        // Same path as setContent, so a template set first becomes the dirty baseline.
        setContent(content);
    }

    @Override
    public void setEnabled(boolean isEnabled) throws EditorException
    {
        mTextArea.setEnabled(isEnabled);
    }

    @Override
    public void redo() throws EditorException
    {
        doNoop("No Redo action for this editor...");
    }

    @Override
    public void navigateToPreviousSection() throws EditorException
    {
        doNoop("No previous section for this editor...");
    }

    @Override
    public void navigateToPreviousField() throws EditorException
    {
        doNoop("No previous field for this editor...");
    }

    @Override
    public void navigateToNextSection() throws EditorException
    {
        doNoop("No next section for this editor...");
    }

    @Override
    public void navigateToNextField() throws EditorException
    {
        doNoop("No next field for this editor...");
    }

    @Override
    public void setContent(EditorContent content) throws EditorException
    {
        try
        {
            String report = content.getContent();
            // Blank text skips the XML conversion and is placed as is.
            if (!StringCheck.isStringBlank(report))
            {
                report = XmlUtilities.toDisplayableFormat(report);
            }
            mTextArea.setText(report);
            mTextArea.setCaretPosition(0);
            if (mInitialContent == null)
            {
                // Later setContent calls leave the baseline alone, so isDirty keeps comparing
                // against the first content.
                mInitialContent = report;
            }
        }
        catch (Exception xeptn)
        {
            // Any failure, conversion included, is logged and swallowed; if it happens before
            // setText, the previous text stays.
            DebugUtilities.printException("Unable to format and set the content in the editor", xeptn);
        }
    }

    @Override
    public void insertText(String text) throws EditorException
    {
        int caretPosition = mTextArea.getCaretPosition();
        // Inserts at the caret without removing any selection, so selected text stays in place.
        mTextArea.insert(text, caretPosition);
    }

    @Override
    public void insertTable(TableConfiguration target) throws EditorException
    {
        if (target != null)
        {
            String selectedText = mTextArea.getSelectedText();
            selectedText = (selectedText == null) ? "" : selectedText;
            // The selection is replaced by the table configuration's string form followed by the
            // selected text in brackets; selecting "ab" gives target + " - [ab]".
            mTextArea.replaceSelection(target + " - [" + selectedText + "]");
        }
    }

    @Override
    public TextRange insertContent(EditorContent content, boolean placeItAtTheEndOfSelectedText) throws EditorException
    {
        String textToInsert = "";
        try
        {
            textToInsert = XmlUtilities.toDisplayableFormat(content.getContent());
        }
        catch (Exception xeptn)
        {
            // On failure textToInsert stays empty, so nothing is inserted and the returned range
            // is empty at the caret.
            DebugUtilities.printException("Unable to format XML content.", xeptn);
        }
        // The caret is read before inserting; insertText inserts at this same position.
        int insertStart = mTextArea.getCaretPosition();
        insertText(textToInsert);

        // The range covers the inserted text: caret 10 and 5 characters give start 10, end 15.
        return new EditorTextRange(insertStart, insertStart + textToInsert.length());
    }

    @Override
    public EditorContent getReport() throws EditorException
    {
        try
        {
            // Displayed text goes back through the inverse conversion; an IOException yields empty
            // CDA content instead of an error.
            return EditorContent.newCdaContent(XmlUtilities.fromDisplayableFormat(mTextArea.getText()));
        }
        catch (IOException ioe)
        {
            DebugUtilities.printException("Unable to format back the displayed report.", ioe);
            return EditorContent.newCdaContent("");
        }
    }

    @Override
    public EditorContent getContent() throws EditorException
    {
        return getReport();
    }

    @Override
    public Component getComponent()
    {
        return mScrollPane;
    }

    @Override
    public void requestEditorFocus()
    {
        final Component component = getComponent();
        component.requestFocusInWindow();
    }

    @Override
    public void addEditorListener(EditorListener listener)
    {
        mEditorListeners.add(listener);
    }

    @Override
    public void removeEditorListener(EditorListener listener)
    {
        mEditorListeners.remove(listener);
    }

    @Override
    public boolean isCursorInField() throws EditorException
    {
        return false;
    }

    @Override
    public void replaceContent(TextRange range, EditorContent content) throws EditorException
    {
        // Only EditorTextRange is accepted; any other TextRange type fails the cast. The content
        // text is inserted as given, without the displayable conversion that insertContent
        // applies.
        EditorTextRange editorTextRange = (EditorTextRange) range;
        mTextArea.replaceRange(content.getContent(), editorTextRange.getStart(), editorTextRange.getEnd());
    }

    @Override
    public TextRange getCurrentFieldRange() throws EditorException
    {
        // With no fields in this editor, the current field is the current selection, the same as
        // getCurrentRange.
        return new EditorTextRange(mTextArea.getSelectionStart(), mTextArea.getSelectionEnd());
    }

    @Override
    public void setAdditionalContextMenuItems(List<String> actionNames)
    {
        // Not supported.
    }

    @Override
    public EditorContent getContent(TextRange range) throws EditorException
    {
        // Plain text of the range wrapped as CDA content, with no format conversion.
        return EditorContent.newCdaContent(getPlainTextContent(range));
    }

    @Override
    public String getPlainTextContent(TextRange range) throws EditorException
    {
        try
        {
            EditorTextRange editorRange = (EditorTextRange) range;
            int start = editorRange.getStart();
            // Length is end minus start, so a range from 3 to 8 reads 5 characters; offsets
            // outside the text raise BadLocationException, answered below with an empty string.
            int length = editorRange.getEnd() - start;
            String textContent = mTextArea.getText(start, length);

            return textContent;
        }
        catch (BadLocationException e)
        {
            DebugUtilities.printException("Unable to get the text from the editor", e);
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public TextRange getCurrentRange() throws EditorException
    {
        return new EditorTextRange(mTextArea.getSelectionStart(), mTextArea.getSelectionEnd());
    }

    @Override
    public TextRange getContentRange() throws EditorException
    {
        // End is the text length minus one: "abc" gives 0 to 2 and empty text gives 0 to -1;
        // isEndOfDocument compares against the same end value.
        return new EditorTextRange(0, mTextArea.getText().length() - 1);
    }

    @Override
    public void selectRange(TextRange range) throws EditorException
    {
        EditorTextRange editorRange = (EditorTextRange) range;
        mTextArea.select(editorRange.getStart(), editorRange.getEnd());
    }

    private DocumentListener createDocumentListener()
    {
        return new DocumentListener()
        {

            @Override
            public void removeUpdate(DocumentEvent e)
            {
                // All three kinds of document event report as a content change.
                fireContentChanged();
            }

            @Override
            public void insertUpdate(DocumentEvent e)
            {
                fireContentChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e)
            {
                fireContentChanged();
            }
        };
    }

    private CaretListener createCaretListener()
    {
        return new CaretListener()
        {

            @Override
            public void caretUpdate(CaretEvent e)
            {
                // Every caret update reaches each listener as cursorMoved, whether it comes from
                // typing, clicking or a programmatic caret change such as in setContent.
                Iterator<EditorListener> iterator = mEditorListeners.iterator();
                while (iterator.hasNext())
                {
                    EditorListener editorListener = iterator.next();
                    editorListener.cursorMoved();
                }
            }
        };
    }

    private KeyAdapter createKeyListener()
    {
        return new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                Iterator<EditorListener> iterator = mEditorListeners.iterator();
                while (iterator.hasNext())
                {
                    EditorListener editorListener = iterator.next();
                    // The key event is handed on as a KeyStroke built from it.
                    editorListener.keyPressed(KeyStroke.getKeyStrokeForEvent(e));
                }
            }

        };
    }

    /**
     * Called for every document event, so a single edit can reach listeners more than once.
     */
    final void fireContentChanged()
    {
        for (EditorListener listener : mEditorListeners)
        {
            listener.onContentChanged();
        }
    }

    private void surroundSelection(String startTag, String endTag)
    {
        // A null selection becomes empty, so with nothing selected an empty pair such as "<b></b>"
        // lands at the caret, and "x" selected becomes "<b>x</b>"; each call adds a new pair and
        // never removes one.
        String selectedText = mTextArea.getSelectedText();
        selectedText = (selectedText == null) ? "" : selectedText;
        mTextArea.replaceSelection(startTag + selectedText + endTag);
    }

    private static void doNoop(String message)
    {
        // Unsupported commands only log a trace message and return normally.
        DebugUtilities.printTrace(message);
    }

    @Override
    public boolean isDocumentEmpty() throws EditorException
    {
        // Text made only of whitespace counts as empty.
        return StringUtils.isBlank(mTextArea.getText());
    }

    @Override
    public boolean isSelectionAtStartOfDocument() throws EditorException
    {
        // True when the caret is at offset 0, whatever the other end of the selection.
        return mTextArea.getCaretPosition() == 0;
    }

    @Override
    public boolean isStartOfDocument(TextRange range) throws EditorException
    {
        EditorTextRange editorTextRange = (EditorTextRange) range;
        return editorTextRange.getStart() == 0;
    }

    @Override
    public boolean isEndOfDocument(TextRange range) throws EditorException
    {
        EditorTextRange editorTextRange = (EditorTextRange) range;
        return editorTextRange.getEnd() == mTextArea.getText().length() - 1;
    }

    @Override
    public void destroy()
    {
    }

    @Override
    public boolean isDirty()
    {
        // Before any content is set there is nothing to compare against, so the editor is never
        // dirty.
        if (mInitialContent == null)
        {
            return false;
        }
        // Compares the full displayed text with the baseline, so editing and then restoring the
        // exact text makes the editor clean again.
        return !StringCheck.stringsEqual(mInitialContent, mTextArea.getText());
    }

    /**
     * Fields are not supported; the call does nothing.
     */
    @Override
    public void insertField(FieldType type, String name, String value)
    {
    }

    @Override
    public PreferenceNodeInterface getRelativeRootPreferenceNode()
    {
        // No preferences are kept; each call hands out a new null node.
        return new NullPreferenceNodeInterface();
    }

    @Override
    public AudioPlayer getAudioPlayer() throws EditorException
    {
        // There is no audio player for this editor; callers get null.
        return null;
    }

    @Override
    public void connectAmeSpeechControl(IAmeSpeechControl ameSpeechControl, IAsyncRecognizer asyncRecognizer) throws EditorException
    {
    }

    @Override
    public Pair<String, TextRange> getClosestWord() throws EditorException
    {
        // No word lookup is done: it returns the selected text (null when nothing is selected)
        // with the selection range.
        return new Pair<String, TextRange>(mTextArea.getSelectedText(), new EditorTextRange(mTextArea.getSelectionStart(), mTextArea.getSelectionEnd()));
    }
}
