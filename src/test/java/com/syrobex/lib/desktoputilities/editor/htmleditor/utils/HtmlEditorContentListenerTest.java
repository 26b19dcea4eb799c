/*
 * Runs HtmlEditorContentListener against a fake JavascriptHandle built with a dynamic proxy. The
 * fake answers the current text type, the text content and replaceHtmlInRange, and records every
 * other call by method name in mPageCalls. An editor listener counts content-change notices. Each
 * test presses F3 and checks which page calls were made and how many content changes followed.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.editor.EditorListenerAdapter;
import com.syrobex.lib.desktoputilities.editor.EditorTextRange;
import com.syrobex.lib.desktoputilities.editor.htmleditor.JavascriptEditorState;
import com.syrobex.lib.desktoputilities.editor.htmleditor.JavascriptHandle;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.JavascriptEditorTextBuilder;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.TextType;
import com.syrobex.lib.desktoputilities.quicktext.ShortcutQuickTextProvider;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.Test;

/**
 * F3 in a paragraph replaces the shortcut at the caret with its quick text, through the calls the
 * editor page answers.
 */
class HtmlEditorContentListenerTest
{
    private final List<String> mPageCalls = new ArrayList<>();
    private int mContentChanges;

    /** The page holds "see abd lung" with the caret after "abd". */
    private JavascriptHandle createPage()
    {
        // The array lets the proxy's handler refer to the proxy itself, which the text builder
        // needs, even though the proxy only exists once newProxyInstance returns.
        final JavascriptHandle[] page = new JavascriptHandle[1];
        page[0] = (JavascriptHandle) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { JavascriptHandle.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getCurrentTextType":
                        return TextType.Paragraph;
                    case "getEditorTextContent":
                        JavascriptEditorTextBuilder builder = new JavascriptEditorTextBuilder(page[0]);
                        builder.startContent();
                        // Entries are "Findings" at 0–8 and "see abd lung" at 9–21. The selection
                        // (1, 7, 1, 7) puts the caret in the second entry at offset 7, right after
                        // "abd". In page offsets that word spans 9 + 4 = 13 to 16.
                        builder.addText("Section", "Findings", 0, 8);
                        builder.addText("Paragraph", "see abd lung", 9, 21);
                        builder.setSelection(1, 7, 1, 7);
                        return builder.build();
                    case "replaceHtmlInRange":
                        EditorTextRange range = (EditorTextRange) args[1];
                        mPageCalls.add(args[0] + " " + range);
                        // The answer is a range of 7 from the start, so a replacement at 13
                        // reports [13, 20].
                        return new EditorTextRange(range.getStart(), range.getStart() + 7);
                    default:
                        // Any call without an answer above is logged by name and answered with
                        // null, so a call the listener makes that the test did not expect shows up
                        // in mPageCalls.
                        mPageCalls.add(method.getName());
                        return null;
                    }
                });
        return page[0];
    }

    private HtmlEditorContentListener createListener(final ShortcutQuickTextProvider provider)
    {
        return new HtmlEditorContentListener(provider, createPage(), new EditorListenerAdapter() {
            @Override
            public void onContentChanged()
            {
                mContentChanges++;
            }
        }, new JavascriptEditorState());
    }

    private static boolean pressF3(final HtmlEditorContentListener listener)
    {
        // Sends an F3 key-down event through the listener's own event factory and returns whether
        // the listener handled it.
        return listener.keyDown(listener.createKeyEvent(KeyCode.F3.getCode(), "", 16, 16, false, false, false, "down"));
    }

    @Test
    void f3ReplacesTheShortcutAtTheCaretWithItsQuickText()
    {
        MultiMethodQuickText quickText = MultiMethodQuickText.builder().setId("1").setName("Abdomen")
                .setContent("<b>abdomen</b>").setShortcut(Optional.of("abd")).build();
        HtmlEditorContentListener listener = createListener(
                text -> "abd".equals(text) ? Optional.of(quickText) : Optional.<MultiMethodQuickText> absent());

        assertTrue(pressF3(listener));

        // The single recorded call shows that "abd" at 13–16 was replaced with the quick text's
        // HTML and that nothing else was sent to the page.
        assertEquals(List.of("<b>abdomen</b> [13, 16]"), mPageCalls);
        assertEquals(1, mContentChanges);
    }

    @Test
    void f3LeavesAWordThatIsNoShortcut()
    {
        HtmlEditorContentListener listener = createListener(ShortcutQuickTextProvider.EMPTY_PROVIDER);

        // F3 is reported as handled even when the word is no shortcut, yet the page is not touched
        // and no content change is reported.
        assertTrue(pressF3(listener));

        assertEquals(List.of(), mPageCalls);
        assertEquals(0, mContentChanges);
    }
}
