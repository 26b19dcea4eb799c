/*
 * Shows a modal dialog that previews a captured simple mammography step and lets the user copy it
 * to the library clipboard or cancel. edit builds the preview from the step's metadata and the
 * session's anatomical orientation, places it in the dialog, and wires two actions that write the
 * user's choice into a one-element boolean array before hiding the dialog. Because the dialog is
 * modal, edit blocks on setVisible until it is hidden, then reads the array. When the user copies
 * with the checkbox left selected, the protocol explorer is opened as well.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.LayoutSequenceFrameExtender;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.StepDetailPaneBuilder;
import com.syrobex.viewer.layout.protocol.catalog.StepMetadata;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.SimpleMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.ui.ViewCodeOverlayRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class MammographyStepCaptureEditor {

    private static final String OPEN_LIBRARY_ON_COPY = "Open Library on Copy";
    private static final String CANCEL = "Cancel";
    private static final String SAVE = "Copy to Library Clipboard";
    private static final String CAPTURED_MAMMOGRAPHY_STEP = "Captured Mammography Step";

    /**
     * @return the given definition if the user chose to copy it, otherwise null
     */
    public static StepDefinition edit(ViewingFrame v, SimpleMammographyStepDefinition definition) {
        JComponent stepDetailPane = getStepPreview(v, definition);
        JDialog editorDialog = buildEditorDialog(v, stepDetailPane);
        // A one-element array lets the anonymous actions write the choice back to this method. It
        // starts false, so closing the window from its title bar counts as a cancel.
        final boolean[] userSelection = new boolean[1];
        JButton saveButton = new JButton(buildSaveAction(editorDialog, userSelection));
        JButton cancelButton = new JButton(buildCancelAction(editorDialog, userSelection));
        JCheckBox openLibraryCheckBox = new JCheckBox(OPEN_LIBRARY_ON_COPY);
        openLibraryCheckBox.setSelected(true);

        openLibraryCheckBox.setFocusable(false);
        saveButton.setFocusable(false);
        cancelButton.setFocusable(false);

        addBottomPanel(editorDialog, saveButton, cancelButton, openLibraryCheckBox);

        GuiUtilities.centerWindowOnParent(v, editorDialog);
        // The dialog is modal, so this call returns only after the copy action, the cancel action
        // or the close button hides it.
        editorDialog.setVisible(true);
        // Disposing releases the window resources. The checkbox state and the array are still read
        // after this.
        editorDialog.dispose();

        // The checkbox is ignored on cancel, so the explorer opens only for a copy.
        if (openLibraryCheckBox.isSelected() && userSelection[0]) {
            showProtocolManager(v);
        }
        return userSelection[0] ? definition : null;
    }

    /**
     * Passing true makes the dialog modal. HIDE_ON_CLOSE makes the close button only hide it,
     * which releases the blocked setVisible call in edit with no choice recorded.
     */
    private static JDialog buildEditorDialog(ViewingFrame v, JComponent stepDetailPane) {
        final JDialog dialog = new JDialog(v, CAPTURED_MAMMOGRAPHY_STEP, true);
        dialog.getContentPane().setLayout(new BorderLayout(0, 5));
        dialog.getContentPane().add(stepDetailPane, BorderLayout.CENTER);
        dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        dialog.setSize(new Dimension(600, 600));
        return dialog;
    }

    /**
     * The checkbox sits in CENTER, so it takes the remaining left-hand width, and the two buttons
     * are grouped on the EAST side.
     */
    private static void addBottomPanel(final JDialog dialog,
                                JButton saveButton,
                                JButton cancelButton,
                                JCheckBox openLibraryCheckBox) {
        JPanel southOfSouth = new JPanel();
        southOfSouth.add(saveButton);
        southOfSouth.add(cancelButton);
        JPanel overallSouth = new JPanel(new BorderLayout(4, 4));
        overallSouth.add(southOfSouth, BorderLayout.EAST);
        overallSouth.add(openLibraryCheckBox, BorderLayout.CENTER);
        overallSouth.setBorder(new EmptyBorder(4, 10, 10, 10));
        dialog.getContentPane().add(overallSouth, BorderLayout.SOUTH);
    }

    /**
     * Records "not copied" before hiding, which unblocks edit.
     */
    private static Action buildCancelAction(final JDialog dialog, final boolean[] userSelection) {
        final Action action = new AbstractAction() {
            {
                putValue(Action.NAME, CANCEL);
            }

            public void actionPerformed(ActionEvent e) {
                userSelection[0] = false;
                dialog.setVisible(false);
            }
        };

        return action;
    }

    /**
     * Records "copied" before hiding. The flag must be set first because edit reads it as soon as
     * the dialog is hidden.
     */
    private static Action buildSaveAction(final JDialog dialog, final boolean[] userSelection) {
        final Action action = new AbstractAction() {
            {
                putValue(Action.NAME, SAVE);
            }

            public void actionPerformed(ActionEvent e) {
                userSelection[0] = true;
                dialog.setVisible(false);
            }
        };

        return action;
    }

    private static void showProtocolManager(ViewingFrame v) {
        LayoutSequenceFrameExtender.showProtocolExplorer(v);
    }

    /**
     * The preview uses only the view-code overlay. The library detail pane in
     * MammographyStepInformationLookup also adds the prior-label overlay.
     */
    private static JComponent getStepPreview(ViewingFrame v, SimpleMammographyStepDefinition definition) {
        return StepDetailPaneBuilder.build(definition,
                                           buildStepMetadata(definition, getAnatomicalOrientation(v)),
                                           ImmutableList.of(new ViewCodeOverlayRenderer()));
    }


    private static StepMetadata buildStepMetadata(SimpleMammographyStepDefinition definition, AnatomicalOrientation orientation) {
        return MammographyStepInformationLookup.getSimpleStepMetadata(definition, orientation);
    }

    /**
     * The orientation is read from the current session each time a capture is edited.
     */
    private static AnatomicalOrientation getAnatomicalOrientation(ViewingFrame v) {
        return v.getSession().getAnatomicalOrientation();
    }
}
