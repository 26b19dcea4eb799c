/*
 * Runs automatic spell checking of the HTML editor page through its JavascriptHandle. The factory
 * gives the page a SpellCheckerBridge over a Jazzy-based checker and registers a content listener.
 * setOn then hooks the word-typed and key-up handlers into the HtmlEditorContentListener and asks
 * for a full check. Each content change schedules at most one delayed document check on a timer
 * thread, which hands the page call to the JavaFX thread. The flag-touching methods are
 * synchronized because the timer and UI threads share them.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.EditorListenerAdapter;
import com.syrobex.lib.desktoputilities.editor.JazzyBasedSpellChecker;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.EditorEventHandlers;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorContentListener;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.SpellCheckerBridge;

import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;

/**
 * Spell checking of the HTML editor. While on, each word typed and each erase is checked, and the
 * whole document is checked again at most once per period after its content changes.
 */
class EditorSpellCheckController implements SpellCheckController {
    private final JavascriptHandle mHandle;
    private final HtmlEditorContentListener mContentListener;
    private final WordTypedEventHandler mWordTypedHandler;
    private final KeyUpEventHandler mCharacterDeletedHandler;
    private final long mCheckPeriodInMs;
    /**
     * Daemon timer, so a pending check does not keep the JVM alive; once cancel has stopped it,
     * scheduleDocumentCheck returns before reaching schedule, which a cancelled Timer would
     * reject.
     */
    private final Timer mTimer = new Timer("Editor spell checking", true);
    private boolean mOn = false;
    private boolean mCancelled = false;
    /**
     * True from scheduling a document check until its task starts; while true, further content
     * changes add no task.
     */
    private boolean mDocumentCheckScheduled = false;
    /** The page holds Java objects only weakly, so the bridge it calls is kept here. */
    private SpellCheckerBridge mBridge;

    private EditorSpellCheckController(JavascriptHandle handle, HtmlEditorContentListener contentListener,
            long checkPeriodInMs) {
        mHandle = handle;
        mContentListener = contentListener;
        mCheckPeriodInMs = checkPeriodInMs;
        mWordTypedHandler = EditorEventHandlers.createSpellingCheckHandler(handle);
        mCharacterDeletedHandler = EditorEventHandlers.createCharacterDeletedEventHandler(handle);
    }

    static SpellCheckController createSpellCheckController(boolean initiallyOn, JavascriptHandle handle,
            EditorListeners editorListeners, HtmlEditorContentListener contentListener,
            DictionaryProvider dictionaryProvider, long checkPeriodInMs) {
        EditorSpellCheckController controller =
                new EditorSpellCheckController(handle, contentListener, checkPeriodInMs);
        controller.mBridge = new SpellCheckerBridge(new JazzyBasedSpellChecker(dictionaryProvider));
        handle.setSpellChecker(controller.mBridge);
        editorListeners.addListener(controller.createContentChangedListener());
        // Comes last, so handlers and the first document check start only after the bridge and the
        // content listener are in place.
        controller.setOn(initiallyOn);
        return controller;
    }

    @Override
    public synchronized void setOn(boolean isOn) {
        // Ignored after cancel and when the state is unchanged, so the handlers are never added or
        // removed twice.
        if (mCancelled || mOn == isOn) {
            return;
        }
        mOn = isOn;
        if (isOn) {
            mContentListener.addWordTypedHandler(mWordTypedHandler);
            mContentListener.addKeyUpHandler(mCharacterDeletedHandler);
            mHandle.checkDocumentSpelling();
        } else {
            mContentListener.removeWordTypedHandler(mWordTypedHandler);
            mContentListener.removeKeyUpHandler(mCharacterDeletedHandler);
            // Turning off also clears the spell-check tags already placed in the page.
            mHandle.removeAllSpellCheckTags();
        }
    }

    @Override
    public synchronized boolean isOn() {
        return mOn;
    }

    @Override
    public synchronized void cancel() {
        // Turns off while mCancelled is still false, since setOn does nothing once cancelled; this
        // removes the handlers and the page's tags before the timer stops.
        setOn(false);
        mCancelled = true;
        mTimer.cancel();
    }

    private EditorListener createContentChangedListener() {
        return new EditorListenerAdapter() {
            @Override
            public void onContentChanged() {
                scheduleDocumentCheck();
            }
        };
    }

    /**
     * Changes made while a check waits are covered by that check.
     */
    synchronized void scheduleDocumentCheck() {
        // E.g. with a period of 1000 ms, edits at 0, 200 and 900 ms schedule one check that runs
        // at 1000 ms; an edit at 1100 ms schedules the next.
        if (!mOn || mCancelled || mDocumentCheckScheduled) {
            return;
        }
        mDocumentCheckScheduled = true;
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runDocumentCheck();
            }
        }, mCheckPeriodInMs);
    }

    private synchronized void runDocumentCheck() {
        // Cleared before the page call, so a change arriving from now on schedules a new check;
        // the flags are read again because either may have changed while the task waited.
        mDocumentCheckScheduled = false;
        if (mOn && !mCancelled) {
            // Runs on the timer thread, so the page call is posted to the JavaFX application
            // thread.
            Platform.runLater(mHandle::checkDocumentSpelling);
        }
    }
}
