/*
 * Collects the undo and redo availability that the editor's script reports through setCanUndo and
 * setCanRedo, and republishes each flag as an observable stream for Java listeners. Both flags
 * start as false. New subscribers first receive the latest value, repeated equal values are
 * suppressed, and destroy completes both streams.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.syrobex.lib.desktoputilities.annotations.AccessedFromJavascript;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class JavascriptEditorState implements EditorState {

    private final BehaviorSubject<Boolean> mCanUndo = BehaviorSubject.create(false);
    private final BehaviorSubject<Boolean> mCanRedo = BehaviorSubject.create(false);

    @Override
    public void destroy() {
        mCanUndo.onCompleted();
        mCanRedo.onCompleted();
    }

    @Override
    @AccessedFromJavascript(scripts = "EditorMain.js, UndoManager.js, EditorState.js")
    public void setCanRedo(boolean canRedo) {
        mCanRedo.onNext(canRedo);
    }

    @Override
    @AccessedFromJavascript(scripts = "EditorMain.js, UndoManager.js, EditorState.js")
    public void setCanUndo(boolean canUndo) {
        mCanUndo.onNext(canUndo);
    }

    public Observable<Boolean> canUndo() {
        return mCanUndo.distinctUntilChanged();
    }

    public Observable<Boolean> canRedo() {
        return mCanRedo.distinctUntilChanged();
    }
}
