package com.syrobex.lib.desktoputilities.editor;

import java.util.Optional;

import javax.security.auth.Destroyable;
import javax.swing.Action;

import rx.Observable;

/**
 * Wraps an {@link Editor} and gives access to the actions registered for it and to its enabled state.
 *
 * @param <E> the specific implementation of the {@link Editor} being wrapped.
 */
public interface EditorWrapper<E extends Editor> extends Destroyable {

    /**
     * Returns the wrapped editor.
     *
     * @return the wrapped editor
     */
    E getEditor();

    /**
     * Enables or disables all the actions and the editor. If the editor is disabled, nothing can be changed on it,
     * specifically the text cannot be edited and the actions (font, ...) cannot be used either.
     *
     * @param enabled <code>true</code> if actions are enabled, <code>false</code> otherwise
     */
    void setEnabled(boolean enabled) throws EditorException;

    /**
     * Returns an Observable that will receive events whenever the enabled state of the wrapper changes.
     *
     * @return an Observable receiving events when the state changes.
     */
    Observable<Boolean> isEnabled();

    /**
     * Returns an action represented by the specified {@link EditorActionDescriptor}
     *
     * @return an action represented by the specified {@link EditorActionDescriptor}, Optional.empty() if the action is
     * not registered on this EditorWrapper.
     */
    Optional<Action> getAction(EditorActionDescriptor actionIdentifier);
}
