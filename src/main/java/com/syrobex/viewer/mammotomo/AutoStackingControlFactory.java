/*
 * Builds the auto-stacking play/pause button for one cine model. The action's icon tracks the play
 * state through ActionIconModel and AutoStackingPlayer, and the button sits in a fixed-size,
 * see-through panel. The result bundles the player, as the handle, with that panel.
 */
package com.syrobex.viewer.mammotomo;

import MelvaVo.CineModel;

import Viewer.Imaging.SliceDisplay.RenderableOverlay.SquareFrameOverlay;

import com.syrobex.lib.desktoputilities.util.ui.TransparencyEnabledButton;
import com.syrobex.lib.guiutilities.actions.UpdateableAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class AutoStackingControlFactory {
    private static final double BACKGROUND_OPACITY = 0.6;
    /**
     * Same RGB as the frame overlay color, with alpha round(255 * 0.6) = 153.
     */
    private static final Color BACKGROUND_COLOR = new Color(SquareFrameOverlay.FRAME_COLOR.getRed(),
            SquareFrameOverlay.FRAME_COLOR.getGreen(),
            SquareFrameOverlay.FRAME_COLOR.getBlue(),
            (int)Math.round(255 * BACKGROUND_OPACITY));
    private static final Dimension BUTTON_SIZE = new Dimension(24, 34);

    public static AutoStackingControl create(CineModel viewer) {
        UpdateableAction action = new UpdateableAction("Auto Stacking");
        ActionIconModel actionStateModel = new ActionIconModel(action);
        AutoStackingPlayer mammoTomoViewer = new AutoStackingPlayer(viewer, actionStateModel);
        // The handler is attached only after the player exists because the lambda calls it. The
        // player's constructor has already set the initial icon.
        action.setActionHandler(e -> mammoTomoViewer.onToggle());
        JComponent component = createButtonPanel(action);
        return new AutoStackingControl(mammoTomoViewer, component);
    }

    private static JComponent createButtonPanel(Action action) {
        TransparencyEnabledButton playButton = new TransparencyEnabledButton(action);
        // Clearing the text leaves only the icon, so the "Auto Stacking" name taken from the
        // action is not shown.
        playButton.setText(null);
        playButton.setFocusable(false);
        playButton.setBorderPainted(false);

        playButton.setBackground(BACKGROUND_COLOR);

        // Equal minimum, maximum and preferred sizes pin the panel at 24 by 34 pixels. Because the
        // panel is not opaque, only the translucent button background is painted.
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.setMinimumSize(BUTTON_SIZE);
        panel.setMaximumSize(BUTTON_SIZE);
        panel.setPreferredSize(BUTTON_SIZE);
        panel.add(playButton, BorderLayout.CENTER);
        return panel;
    }
}
