/*
 * Builds the formatting toolbar for an editor from the actions its EditorWrapper has registered.
 * createConfiguredToolBarFactory wraps the build in an EditorPanel.ToolbarFactory, so each
 * createToolbar call runs createConfiguredToolBar afresh for the wrapper it receives. That method
 * lays out the fixed buttons and, when spell checking is supported, appends a checkbox whose
 * starting state comes from the preference node. ToolBar skips unregistered descriptors, so the
 * flags and the wrapper's registrations together decide what appears.
 */
package com.syrobex.lib.desktoputilities.editor;

import com.syrobex.lib.desktoputilities.editor.EditorActions.DefaultEditorActionDescriptor;
import com.syrobex.lib.desktoputilities.preferences.DesktopUtilitiesPreferenceUtils;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import javax.swing.JComponent;

public class EditorToolbarUtils {
    private EditorToolbarUtils() {
    }

    public static EditorPanel.ToolbarFactory createConfiguredToolBarFactory(final PreferenceNodeInterface pni,
                                                                final boolean sectionsSupport,
                                                                final boolean spellCheckSupport,
                                                                final boolean fieldsSupport) {
        // The four arguments are captured here and nothing is built until the panel asks; each
        // call yields a new ToolBar for that wrapper and hands back only its Swing component.
        return new EditorPanel.ToolbarFactory() {
            @Override
            public JComponent createToolbar(EditorWrapper<? extends Editor> editorWrapper) {
                return createConfiguredToolBar(editorWrapper, pni, sectionsSupport, spellCheckSupport, fieldsSupport).getToolbar();
            }
        };
    }

    public static ToolBar createConfiguredToolBar(EditorWrapper<? extends Editor> editorWrapper,
                                                  PreferenceNodeInterface pni,
                                                  boolean sectionsSupport,
                                                  boolean spellCheckSupport,
                                                  boolean fieldsSupport) {
        ToolBar toolBar = createConfiguredToolBarNoSpellCheck(editorWrapper, sectionsSupport, fieldsSupport);
        if (spellCheckSupport) {
            // The preference is read only when spell checking is supported, and it sets only the
            // checkbox's initial selection.
            boolean isSpellCheckEnabled = DesktopUtilitiesPreferenceUtils.getSpellCheckEnabledPreference(pni);
            addSpellCheckOption(toolBar, editorWrapper, isSpellCheckEnabled);
        }
        return toolBar;
    }

    /**
     * Order is fixed: bold, italic, underline, the two list buttons, then optional field controls
     * and section buttons, with undo and redo last; with fieldsSupport the field controls sit
     * between separators.
     */
    public static ToolBar createConfiguredToolBarNoSpellCheck(EditorWrapper<? extends Editor> editorWrapper, boolean sectionsSupport, boolean fieldsSupport) {
        ToolBar toolBar = new ToolBar();
        toolBar.addButton(editorWrapper.getAction(DefaultEditorActionDescriptor.BOLD));
        toolBar.addButton(editorWrapper.getAction(DefaultEditorActionDescriptor.ITALIC));
        toolBar.addButton(editorWrapper.getAction(DefaultEditorActionDescriptor.UNDERLINE));
        toolBar.addSeparator();
        toolBar.addButton(editorWrapper.getAction(DefaultEditorActionDescriptor.ORDERED_LIST));
        toolBar.addButton(editorWrapper.getAction(DefaultEditorActionDescriptor.UNORDERED_LIST));
        if (fieldsSupport) {
            toolBar.addSeparator();
            // The dropdown builds its own actions, so it is added as a plain component whatever
            // the wrapper has registered.
            toolBar.addComponent(new Hl7FieldDropdown(editorWrapper).getComponent());
            toolBar.addButton(editorWrapper.getAction(DefaultEditorActionDescriptor.INSERT_CUSTOM_FIELD));
            toolBar.addSeparator();
        }
        if (sectionsSupport) {
            toolBar.addButton(editorWrapper.getAction(DefaultEditorActionDescriptor.SECTION));
            toolBar.addButton(editorWrapper.getAction(DefaultEditorActionDescriptor.SUB_SECTION));
        }
        toolBar.addSeparator();
        toolBar.addButton(editorWrapper.getAction(DefaultEditorActionDescriptor.UNDO));
        toolBar.addButton(editorWrapper.getAction(DefaultEditorActionDescriptor.REDO));

        return toolBar;
    }

    /**
     * Runs after the rest is built, so the checkbox always ends the toolbar, after a separator.
     */
    private static void addSpellCheckOption(ToolBar toolBar, EditorWrapper<? extends Editor> editorWrapper, boolean defaultSpellCheck) {
        toolBar.addSeparator();
        toolBar.addCheckbox(editorWrapper.getAction(DefaultEditorActionDescriptor.ENABLE_SPELL_CHECK), defaultSpellCheck);
    }
}
