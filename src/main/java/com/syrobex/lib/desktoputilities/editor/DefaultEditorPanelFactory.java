/*
 * Assembles the Swing panel for an editor wrapper. The top row holds a toolbar from the
 * ToolbarFactory and a text-size slider, an optional extra panel sits below, and the editor's own
 * component fills the bottom row. The panel's setEnabled override pushes the state into the
 * wrapper, so enabling the returned EditorPanel reaches the editor, its observers and any actions
 * bound to it. The decorated variants wrap that panel in a BoxUIDecorator that forwards enabled
 * state inward. Only the instance method checks that it runs on the event dispatch thread.
 */
package com.syrobex.lib.desktoputilities.editor;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.desktoputilities.editor.EditorActions.DefaultEditorActionDescriptor;
import com.syrobex.lib.desktoputilities.editor.EditorPanel.ToolbarFactory;
import com.syrobex.lib.desktoputilities.preferences.DesktopUtilitiesPreferenceUtils;
import com.syrobex.lib.desktoputilities.util.ColorSchemeUtils;
import com.syrobex.lib.guiutilities.BoxUIDecorator;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Editor panel builder is responsible for constructing the editor panel.
 */
public class DefaultEditorPanelFactory implements EditorPanelFactory {
    private final ToolbarFactory mToolbarFactory;

    public DefaultEditorPanelFactory(ToolbarFactory toolbarFactory) {
        mToolbarFactory = toolbarFactory;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.syrobex.lib.desktoputilities.editor.EditorPanelFactory#buildEditorPanel()
     */
    @Override
    public EditorPanel buildEditorPanel(EditorWrapper<? extends Editor> editorWrapper) {
        // The static builders do not repeat this check, so code calling them directly has to be on
        // the event dispatch thread already, as Swing requires.
        EventQueueUtilities.ensureEventDispatcherThread();
        return buildEditorPanel(editorWrapper, mToolbarFactory);
    }

    /**
     * Create a {@link EditorPanel} with the given factory.
     */
    public static EditorPanel buildEditorPanel(
            EditorWrapper<? extends Editor> editorWrapper, ToolbarFactory toolbarFactory) {
        final JPanel panel = buildPanel(editorWrapper, toolbarFactory);
        // The panel, not the bare editor component, becomes the EditorPanel's component, so its
        // setEnabled override is what DefaultEditorPanel.setEnabled calls.
        return new DefaultEditorPanel(editorWrapper.getEditor(), panel);
    }

    /**
     * Create a decorated {@link EditorPanel} with the given factory.
     */
    public static EditorPanel buildDecoratedEditorPanel(
            EditorWrapper<? extends Editor> editorWrapper, ToolbarFactory toolbarFactory) {
        return buildDecoratedEditorPanel(editorWrapper, toolbarFactory, Optional.empty());
    }

    /**
     * Create a decorated {@link EditorPanel} with the given factory and extra panel.
     */
    public static EditorPanel buildDecoratedEditorPanel(
            EditorWrapper<? extends Editor> editorWrapper, ToolbarFactory toolbarFactory, JPanel extraPanel) {
        // Optional.of rejects a null extraPanel with a NullPointerException; the two-argument
        // overload covers the case with no extra panel.
        return buildDecoratedEditorPanel(editorWrapper, toolbarFactory, Optional.of(extraPanel));
    }

    private static EditorPanel buildDecoratedEditorPanel(
            EditorWrapper<? extends Editor> editorWrapper, ToolbarFactory toolbarFactory, Optional<JPanel> extraPanel) {
        final JPanel panel = buildPanel(editorWrapper, toolbarFactory, extraPanel);
        final JComponent decoration = new BoxUIDecorator(panel, null, ColorSchemeUtils.DEFAULT_BOX_SCHEME) {
            /***
             * Overridden such that the enabled state is passed on to the decorated panel.
             */
            @Override
            public void setEnabled(boolean enabled) {
                super.setEnabled(enabled);
                // Passing the state to the inner panel is what routes it on to the editor wrapper,
                // through that panel's own override.
                panel.setEnabled(enabled);
            }
        };
        // The decoration is the outermost component, so it is the one that receives
        // DefaultEditorPanel.setEnabled first.
        return new DefaultEditorPanel(editorWrapper.getEditor(), decoration);
    }

    /**
     * Configure the synchronized tool bar and action and component bindings for this tool bar.
     */
    private static JPanel buildPanel(EditorWrapper<? extends Editor> editorWrapper, ToolbarFactory toolbarFactory) {
        return buildPanel(editorWrapper, toolbarFactory, Optional.empty());
    }

    /**
     * Configure the synchronized tool bar and action and component bindings for this tool bar.
     */
    private static JPanel buildPanel(
            EditorWrapper<? extends Editor> editorWrapper, ToolbarFactory toolbarFactory, Optional<JPanel> extraPanel) {
        final JComponent toolbar = toolbarFactory.createToolbar(editorWrapper);
        // The zoom level is read from the editor's own preference node, so each editor restores
        // its own saved text size.
        final int zoomLevel = DesktopUtilitiesPreferenceUtils.getEditorZoomLevelPreference(
            editorWrapper.getEditor().getRelativeRootPreferenceNode());
        final JComponent textSizeSlider =
                createTextSizeSlider(editorWrapper.getAction(DefaultEditorActionDescriptor.TEXT_SIZE), zoomLevel);
        JPanel panel = new JPanel(new GridBagLayout()) {
            /***
             * Overridden such that the enabled state of the panel is applied to all the children of the panel.
             */
            @Override
            public void setEnabled(boolean enabled) {
                super.setEnabled(enabled);

                if (editorWrapper != null) {
                    try {
                        // Forwarding here keeps the Swing enabled state and the wrapper's enabled
                        // flag in step whenever the panel is toggled.
                        editorWrapper.setEnabled(enabled);
                    }
                    catch (EditorException ex) {
                        // JComponent.setEnabled cannot throw a checked exception, so a failure is
                        // only logged, and the panel keeps its new state even if the editor did
                        // not follow.
                        DebugUtilities.printException(
                            "An unexpected error occurred while attempting to set the editor enable = " + enabled, ex);
                    }
                }
            }
        };
        panel.setOpaque(false);
        GridBagBuilder gridBagBuilder = new GridBagBuilder().setLocation(0, 0);
        panel.add(
            toolbar,
            gridBagBuilder.setLocation(0, 0).setAnchor(GridBagConstraints.WEST).setSize(1, 1)
                .getConstraints());
        panel.add(
            textSizeSlider,
            gridBagBuilder.setLocation(1, 0).setAnchor(GridBagConstraints.EAST).setFill(
                GridBagConstraints.NONE,
                1.0,
                0).setSize(1, 1).getConstraints());
        // The extra panel takes row 1 and spans both columns. Row 2 is used for the editor whether
        // or not it is present, so row 1 is simply empty without it.
        extraPanel.ifPresent(c -> panel.add(
            c,
            gridBagBuilder.setLocation(0, 1).setSize(2, 1).setFill(
                GridBagConstraints.BOTH,
                0.0,
                0.0).getConstraints()));
        panel.add(
            editorWrapper.getEditor().getComponent(),
            gridBagBuilder.setLocation(0, 2).setFill(
                GridBagConstraints.BOTH,
                1.0,
                1.0).setSize(2, 1).getConstraints());
        return panel;
    }

    /** Creates the text size slider. */
    public static JComponent createTextSizeSlider(Optional<Action> textSizeAction, int zoomLevel) {
        // Without a TEXT_SIZE action, an empty JPanel fills the slider's cell, so the top row
        // still has two cells.
        return textSizeAction.map(c -> new TextSizeSlider(c, zoomLevel).getComponent()).orElse(new JPanel());
    }
}
