/*
 * Maps action descriptors to the Swing actions that carry them out for one editor. The constructor
 * registers thirteen default actions, each built against the given editor. A later registration
 * with an equal descriptor replaces the earlier action, so a wrapper can override a default.
 * Lookups depend on the descriptors' equals and hashCode.
 */
package com.syrobex.lib.desktoputilities.editor;

import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.editor.EditorActions.DefaultEditorActionDescriptor;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;

import javax.swing.Action;

/**
 * Class that is responsible for mapping editor action descriptors to their underlying action implementation.
 */
class EditorActionRegistry {
    private final Map<EditorActionDescriptor, Action> mActionMap = Maps.newHashMap();

    public EditorActionRegistry(Editor editor) {
        registerAction(DefaultEditorActionDescriptor.BOLD, EditorActions.createBoldAction(editor));
        registerAction(DefaultEditorActionDescriptor.INSERT_CUSTOM_FIELD, EditorActions.createInsertCustomFieldAction(editor));
        registerAction(DefaultEditorActionDescriptor.ITALIC, EditorActions.createItalicAction(editor));
        registerAction(DefaultEditorActionDescriptor.ORDERED_LIST, EditorActions.createOrderedListAction(editor));
        registerAction(DefaultEditorActionDescriptor.REDO, EditorActions.createRedoAction(editor));
        registerAction(DefaultEditorActionDescriptor.TEXT_SIZE, EditorActions.createTextSizeAction(editor));
        registerAction(DefaultEditorActionDescriptor.UNDERLINE, EditorActions.createUnderlineAction(editor));
        registerAction(DefaultEditorActionDescriptor.UNDO, EditorActions.createUndoAction(editor));
        registerAction(DefaultEditorActionDescriptor.UNORDERED_LIST, EditorActions.createUnorderedListAction(editor));
        registerAction(DefaultEditorActionDescriptor.NAVIGATE_TO_NEXT_SECTION, EditorActions.createNextSectionAction(editor));
        registerAction(DefaultEditorActionDescriptor.NAVIGATE_TO_PREVIOUS_SECTION, EditorActions.createPreviousSectionAction(editor));
        registerAction(DefaultEditorActionDescriptor.NAVIGATE_TO_NEXT_FIELD, EditorActions.createNextFieldAction(editor));
        registerAction(DefaultEditorActionDescriptor.NAVIGATE_TO_PREVIOUS_FIELD, EditorActions.createPreviousFieldAction(editor));
    }

    final Collection<Action> getAllActions() {
        // Returns the map's live values view, so later registrations show up in it, and HashMap
        // gives its order no relation to registration order.
        return mActionMap.values();
    }

    final Optional<Action> getAction(EditorActionDescriptor descriptor) {
        // An unknown descriptor gives an empty Optional rather than null.
        return Optional.ofNullable(mActionMap.get(descriptor));
    }

    /**
     * Final, so a subclass cannot change what the constructor's registrations do.
     */
    final void registerAction(EditorActionDescriptor descriptor, Action action) {
        // put replaces any action already mapped to an equal descriptor, so calling this after
        // construction with a default descriptor swaps out that default.
        mActionMap.put(descriptor, action);
    }
}
