/*
 * Adapts an HtmlBasedEditor to the EditorWrapper contract. It registers spell-check and
 * custom-field actions, then ties action enablement to state: undo and redo follow the JavaScript
 * editor's canUndo/canRedo combined with the wrapper's enabled flag, while formatting, spell-check
 * and field actions go to setActionsBoundToEditorEnabled. The subscriptions are held until
 * destroy.
 */
package com.syrobex.lib.desktoputilities.editor;

import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor;
import com.syrobex.lib.desktoputilities.editor.htmleditor.JavascriptEditorState;
import com.syrobex.lib.guiutilities.rx.SwingScheduler;

import java.util.Optional;

import javax.swing.Action;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class HtmlBasedEditorWrapper extends AbstractEditorWrapper<HtmlBasedEditor> {

    private final Subscription mActionSubscriptions;

    public HtmlBasedEditorWrapper(HtmlBasedEditor editor, JavascriptEditorState javascriptEditorState) {
        super(editor);
        registerAction(EditorActions.DefaultEditorActionDescriptor.ENABLE_SPELL_CHECK, EditorActions.createEnableAutoSpellCheckAction(editor));
        registerAction(EditorActions.DefaultEditorActionDescriptor.INSERT_CUSTOM_FIELD, EditorActions.createInsertCustomFieldAction(editor));
        // Must follow the registerAction calls, because subscribeEnabledForActions looks actions
        // up and wires only those present.
        mActionSubscriptions = subscribeEnabledForActions(javascriptEditorState);
    }

    @Override
    public void destroy() {
        // Stops the undo/redo enablement updates before the base class is destroyed.
        mActionSubscriptions.unsubscribe();
        super.destroy();
    }

    private Subscription subscribeEnabledForActions(JavascriptEditorState javascriptEditorState) {
        CompositeSubscription subscriptions = new CompositeSubscription();
        Optional<Action> undoAction = getAction(EditorActions.DefaultEditorActionDescriptor.UNDO);
        if (undoAction.isPresent()) {
            // combineLatest emits once both sources have emitted, then on each change of either;
            // the action is enabled only when both are true, e.g. canUndo true with the wrapper
            // disabled gives false. Updates are delivered on SwingScheduler.
            Observable<Boolean> canUndo = Observable.combineLatest(javascriptEditorState.canUndo(), isEnabled(),
                    (skyCanUndo, enabled) -> Boolean.logicalAnd(skyCanUndo, enabled)).observeOn(SwingScheduler.getInstance());
            subscriptions.add(canUndo.subscribe(undoAction.get()::setEnabled));
        }

        Optional<Action> redoAction = getAction(EditorActions.DefaultEditorActionDescriptor.REDO);
        if (redoAction.isPresent()) {
            Observable<Boolean> canRedo = Observable.combineLatest(javascriptEditorState.canRedo(), isEnabled(),
                    (skyCanRedo, enabled) -> Boolean.logicalAnd(skyCanRedo, enabled)).observeOn(SwingScheduler.getInstance());
            subscriptions.add(canRedo.subscribe(redoAction.get()::setEnabled));
        }

        // Undo and redo are left out because the subscriptions above drive their state.
        setActionsBoundToEditorEnabled(Lists.
                newArrayList(EditorActions.DefaultEditorActionDescriptor.BOLD,
                EditorActions.DefaultEditorActionDescriptor.ENABLE_SPELL_CHECK,
                EditorActions.DefaultEditorActionDescriptor.INSERT_CUSTOM_FIELD,
                EditorActions.DefaultEditorActionDescriptor.ITALIC,
                EditorActions.DefaultEditorActionDescriptor.ORDERED_LIST,
                EditorActions.DefaultEditorActionDescriptor.UNORDERED_LIST,
                EditorActions.DefaultEditorActionDescriptor.UNDERLINE));

        return subscriptions;
    }
}
