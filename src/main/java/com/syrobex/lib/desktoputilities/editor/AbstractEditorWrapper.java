/*
 * Wraps an Editor with a replayable enabled flag and a registry of its standard actions. The
 * constructor subscribes the editor to the flag, so each value given to setEnabled is pushed into
 * the editor. Subclasses may tie registered actions to the same flag or register more. destroy
 * completes the flag, after which new values reach no one.
 */
package com.syrobex.lib.desktoputilities.editor;

import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.swing.Action;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class AbstractEditorWrapper<EditorType extends Editor> implements EditorWrapper<EditorType> {
    private final EditorType mEditor;
    private final BehaviorSubject<Boolean> mIsEnabled;
    private final EditorActionRegistry mActionRegistry;

    protected AbstractEditorWrapper(EditorType editor) {
        mEditor = Preconditions.checkNotNull(editor);
        mActionRegistry = new EditorActionRegistry(editor);
        // A BehaviorSubject replays its latest value to each new subscriber, so the subscription
        // below calls enableEditor(true) at once, and any action bound later starts with the
        // current state.
        mIsEnabled = BehaviorSubject.create(true);
        mIsEnabled.subscribe(isEnabled -> enableEditor(isEnabled));
    }

    protected void setActionsBoundToEditorEnabled(List<EditorActionDescriptor> descriptors) {
        // Descriptors with no registered action are skipped; calling this twice for the same
        // action subscribes it twice.
        descriptors.stream()
            .map(this::getAction)
            .filter(action -> action.isPresent())
            .forEach(action -> mIsEnabled.subscribe(enable -> action.get().setEnabled(enable)));
    }

    private void enableEditor(boolean enabled) {
        try {
            mEditor.setEnabled(enabled);
        }
        catch (EditorException ex) {
            // A failure is only logged, so the flag and the editor's real state can then disagree.
            DebugUtilities.printException("Failed to toggle editor enabled state", ex);
        }
    }

    @Override
    public void destroy() {
        mIsEnabled.onCompleted();
    }

    @Override
    public EditorType getEditor() {
        return mEditor;
    }

    @Override
    public void setEnabled(boolean enabled) throws EditorException {
        mIsEnabled.onNext(enabled);
    }

    @Override
    public Observable<Boolean> isEnabled() {
        // Observers see only changes, so true, true, false yields true, false, while the editor's
        // own subscription still receives every value.
        return mIsEnabled.distinctUntilChanged();
    }

    @Override
    public Optional<Action> getAction(EditorActionDescriptor descriptor) {
        return mActionRegistry.getAction(descriptor);
    }

    protected void registerAction(EditorActionDescriptor descriptor, Action action) {
        mActionRegistry.registerAction(descriptor, action);
    }

    protected Collection<Action> getAllActions() {
        return mActionRegistry.getAllActions();
    }
}
