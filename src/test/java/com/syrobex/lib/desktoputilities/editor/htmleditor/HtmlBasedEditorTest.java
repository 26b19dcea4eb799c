/*
 * Drives a real HTML report editor through filling template fields, spell checking, typing after a
 * field and disabling the panel. The editor is built through the wrapper factory on the Swing
 * thread and shown in a JavaFX WebView. Each test starts from the FINDINGS template that
 * createEditor sets, and afterwards the editor is destroyed while the FX platform stays up. Calls
 * that touch the page go through onFxThread, which waits for the JavaFX thread. runScript uses it
 * to run JavaScript in the editor's web engine and return the script's last value.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.editor.DefaultEditorPanelFactory;
import com.syrobex.lib.desktoputilities.editor.EditorActions.DefaultEditorActionDescriptor;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.HtmlBasedEditorWrapper;
import com.syrobex.lib.desktoputilities.editor.dictionaries.CachedDictionaryProvider;
import com.syrobex.lib.desktoputilities.util.JavaFxUtils;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The report editor page driven as the report editor drives it: a template with fields is set,
 * the field data fills them, and typing goes where the caret is.
 */
class HtmlBasedEditorTest
{
    /**
     * The template has two fields. The first carries the HL7_FIELD class and a data-attribute
     * naming the key PatientName; the second is a plain field whose placeholder is size. Each
     * placeholder sits between a bracket header span and a bracket footer span, so the first test
     * builds its expected HTML by swapping the placeholder texts in this string.
     */
    private static final String FINDINGS = "<div class=\"section\">Findings</div><p>Name <span class=\"field HL7_FIELD\" "
            + "data-attribute=\"PatientName\"><span class=\"fieldHeader\">[</span>Patient Name<span class=\"fieldFooter\">]</span>"
            + "</span> size <span class=\"field\"><span class=\"fieldHeader\">[</span>size<span class=\"fieldFooter\">]</span>"
            + "</span> cm.</p>";

    /**
     * Assigned on the Swing thread inside invokeAndWait, and read on the test thread only after
     * that call has returned.
     */
    private HtmlBasedEditorWrapper mWrapper;
    private HtmlBasedEditor mEditor;

    @BeforeEach
    void createEditor() throws Exception
    {
        // Each test's editor is disposed after it; the FX platform must outlive them. Where the
        // toolkit cannot start (on Linux it needs GTK 3), this call waits for ever: give it a bound.
        assertTimeoutPreemptively(Duration.ofSeconds(60), () -> Platform.setImplicitExit(false),
                "The JavaFX toolkit did not start within 60 s (on Linux it needs GTK 3: libgtk-3-0)");
        // The wrapper is built on the event thread, and invokeAndWait returns only once mWrapper
        // is set, so getEditor below sees it. The dictionary holds just four words, so "teh" in
        // the spell test is unknown and "the" can be offered.
        SwingUtilities.invokeAndWait(() -> mWrapper = new HtmlBasedEditorWrapperFactory.Builder("Test")
                .setDictionaryProvider(new CachedDictionaryProvider(Arrays.asList("the", "lungs", "are", "clear")))
                .build().createEditorWrapper());
        mEditor = mWrapper.getEditor();
        // Every test starts from FINDINGS; some tests replace it with their own content.
        mEditor.setContent(new EditorContent(FINDINGS, ReportType.IMS_HTML));
    }

    @AfterEach
    void destroyEditor() throws Exception
    {
        // Only the editor is destroyed here; the FX platform keeps running because implicit exit
        // was switched off.
        SwingUtilities.invokeAndWait(mEditor::destroy);
    }

    /**
     * Runs the callable on the JavaFX application thread and hands back its result, waiting at
     * most 10 seconds.
     */
    private <T> T onFxThread(final Callable<T> call) throws Exception
    {
        return JavaFxUtils.invokeAndWait(call, 10, TimeUnit.SECONDS);
    }

    private Object runScript(final String script) throws Exception
    {
        // The WebView is reached through the editor control's skin, which must be a
        // CustomHtmlEditorSkin. executeScript returns the value of the script's last expression as
        // a Java object.
        return onFxThread(() -> ((CustomHtmlEditorSkin) mEditor.getEditor().getSkin()).getWebView().getEngine()
                .executeScript(script));
    }

    @Test
    void theFieldDataFillsTheTemplateAndTypingGoesIntoTheNextField() throws Exception
    {
        // The key PatientName matches the first field's data-attribute, so that field's
        // placeholder becomes the given value. Two field jumps then leave the caret on the size
        // field, and insertText replaces its placeholder with 4.2.
        mEditor.setHl7FieldData(List.of(new FieldData("PatientName", "Smith, John", "Patient Name")));
        mEditor.navigateToNextField();
        mEditor.navigateToNextField();
        mEditor.insertText("4.2");

        assertEquals(FINDINGS.replace("Patient Name<", "Smith, John<").replace("size<", "4.2<"),
                mEditor.getContent().getContent());
    }

    @Test
    void aMisspelledWordIsMarkedEvenAfterAGarbageCollectionAndASuggestionReplacesIt() throws Exception
    {
        mEditor.setContent(new EditorContent("<p>teh lungs are clear</p>", ReportType.IMS_HTML));
        // Collecting garbage here checks that marking misspelled words still works after objects
        // that nothing references any more have been reclaimed.
        System.gc();
        // The spell check switch is set on the JavaFX thread; the Callable returns null only
        // because it must return a value.
        onFxThread(() -> {
            mEditor.getEditor().setAutomaticSpellCheck(true);
            return null;
        });
        // Only "teh" is wrapped in a misspelled span; the three dictionary words stay plain text.
        assertEquals("<p><span class=\"misspelled\">teh</span> lungs are clear</p>", mEditor.getRawHtmlFromBody());

        // The script opens the context menu on the marked word, then presses the first suggestion
        // item with a mousedown, and finally returns that item's text, which must be "the".
        assertEquals("the", runScript("document.querySelector('.misspelled').dispatchEvent(new MouseEvent('contextmenu', { bubbles: true }));"
                + "var item = document.querySelector('.spellMenuItem'); item.dispatchEvent(new MouseEvent('mousedown'));"
                + "item.textContent"));
        // Choosing the suggestion both replaces the word and removes the misspelled span from the
        // saved content.
        assertEquals("<p>the lungs are clear</p>", mEditor.getContent().getContent());
    }

    @Test
    void aWordTypedAfterAFieldContinuesTheSentence() throws Exception
    {
        mEditor.setContent(new EditorContent("<p>Size <span class=\"field\"><span class=\"fieldHeader\">[</span>4.2"
                + "<span class=\"fieldFooter\">]</span></span> cm</p>", ReportType.IMS_HTML));
        // An empty task on the JavaFX thread returns only after every task already queued there
        // has run, so the script below sees the new page.
        onFxThread(() -> null);
        // The paragraph's last text node is " cm", so offset 3 puts the caret just after "cm". A
        // space keypress is then dispatched on the document.
        runScript("var p = document.body.firstChild, caret = document.createRange(); caret.setStart(p.lastChild, 3);"
                + "window.getSelection().removeAllRanges(); window.getSelection().addRange(caret);"
                + "var space = new KeyboardEvent('keypress', { charCode: 32, keyCode: 32 }); document.dispatchEvent(space);");

        // The keypress must not pull the trailing text into the field: the field span still closes
        // right before " cm". The whole content is passed as the failure message.
        assertTrue(mEditor.getContent().getContent().endsWith("</span> cm</p>"), mEditor.getContent().getContent());
    }

    @Test
    void disablingTheEditorPanelDisablesTheEditorsActions() throws Exception
    {
        // The BOLD action is fetched from the wrapper before any panel exists, so the test checks
        // an action object that was already handed out.
        Action bold = mWrapper.getAction(DefaultEditorActionDescriptor.BOLD).get();
        // Builds the editor panel on the Swing thread with a function that returns a new empty
        // JPanel, then disables the panel at once.
        SwingUtilities.invokeAndWait(() -> DefaultEditorPanelFactory.buildEditorPanel(mWrapper, wrapper -> new JPanel())
                .setEnabled(false));

        assertFalse(bold.isEnabled());
        // isEnabled is an observable; toBlocking().first() waits for its first value, which must
        // already be false.
        assertFalse(mWrapper.isEnabled().toBlocking().first());
    }
}
