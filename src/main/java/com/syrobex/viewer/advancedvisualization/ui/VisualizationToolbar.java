/*
 * Builds and rebuilds the advanced-visualization toolbar: axial, coronal and sagittal plane
 * buttons, a transfer-function combo, an oblique toggle, an MPR mode layout panel, a thumbnail
 * button and a trailing separator. Each rebuild clears the panel and refills it from a
 * ToolbarModel. User actions are routed to a ToolbarListener through view listeners from
 * ViewerControlFactory. Sizes come from session preferences multiplied by a scale factor: rebuild
 * applies scale one, and the resolution manager reapplies its own factor through
 * ToolbarResolutionUpdater. The selected transfer function lives in a ToolbarState that the combo
 * listener also updates.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import MelvaVo.AdvancedVisualizationSessionState;

import Viewer.Preferences.SessionPreferences;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.View3DTransferFunctions;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class VisualizationToolbar extends JPanel {
    private JComboBox<String> transferFunctionCombo;
    private MprModeLayoutPanel mprModeLayoutPanel;
    private AbstractButton axialButton;
    private AbstractButton coronalButton;
    private AbstractButton sagittalButton;
    private AbstractButton obliqueButton;
    private AbstractButton thumbnailButton;

    /**
     * Preserves insertion order, so combo items keep the model's order, with the active function
     * appended last if it was absent. A later function with an already-used name replaces the
     * earlier one but keeps its position.
     */
    final Map<String, View3DTransferFunction> transferFunctions = new LinkedHashMap<>();
    final ToolbarState state;

    /**
     * Holds the buttons that scaleButtons resizes, and is cleared on each rebuild so only current
     * buttons are scaled. The MPR panel and the combo are sized separately in applyScale.
     */
    private final Set<AbstractButton> toolbarButtons = new HashSet<>();
    private final AdvancedVisualizationSessionState viewer;

    public VisualizationToolbar(AdvancedVisualizationSessionState viewer) {
        super(new FlowLayout(FlowLayout.CENTER, 0, 0));
        this.viewer = viewer;
        this.state = new ToolbarState(this);
        // Building with the no-op model and listener first means the combo and the MPR panel
        // already exist when applyScale runs. This must happen before registerResolutionUpdates,
        // because applyScale dereferences both fields.
        rebuild(ToolbarModel.NO_OP, ToolbarListener.NO_OP);

        registerResolutionUpdates();

    }

    void rebuildDefault(AdvancedVisualizationTabs listener) {
        // The tabs object serves as both the model and the listener.
        rebuild(listener, listener);
    }

    void rebuild(ToolbarModel model, ToolbarListener listener) {
        // Clearing first keeps a second rebuild from leaving old components in the panel or old
        // buttons in the scaling set.
        removeAll();
        toolbarButtons.clear();

        var createViewListener = ViewerControlFactory.createViewListener(listener);

        addOrientationButtons(createViewListener);
        addTransferFunctionCombo(model, listener);
        addObliqueButton(createViewListener);
        addMprModeLayout(model, createViewListener);
        addThumbnailButton(createViewListener);
        // Separators are added last because their height is taken from the preferred height of the
        // components already added.
        addSeparators();

        // Resets sizes to unit scale after each rebuild, and a later resolution change reapplies
        // its factor through the updater.
        applyScale(ScaleFactor.ONE);
    }

    void applyScale(ScaleFactor scale) {
        final SessionPreferences preferences = viewer.getSession().getPreferences();
        final int visualizationIconSize = preferences.getVisualizationIconSize();
        // One scaled icon size drives the buttons, the MPR panel icons and the combo's dimensions.
        final int scaledIconSize = scale.scale(visualizationIconSize);

        scaleButtons(scaledIconSize);
        mprModeLayoutPanel.updateIcons(scale, scaledIconSize);
        applyFontAndSize(scale, scaledIconSize, preferences.getToolBarFont().getSize());
    }

    private void applyFontAndSize(ScaleFactor scaleFactor, int scaledIcon, int toolBarFontSize) {
        final float fontSize = scaleFactor.scaleFontSize(toolBarFontSize);
        final Font derivedFont = transferFunctionCombo.getFont().deriveFont(fontSize);
        transferFunctionCombo.setFont(derivedFont);

        // Worked example: if scaledIcon is 24 and scaleFactor.scale(5) yields 5, iconSize is 33
        // and the combo becomes 33*3+70+1 = 170 wide and 33-5 = 28 high.
        int iconSize = scaledIcon + 9;
        final int halfIconSize = scaleFactor.scale(5);
        transferFunctionCombo.setPreferredSize(new Dimension(iconSize * 3 + 70 + 1, iconSize - halfIconSize));
    }

    private void registerResolutionUpdates() {
        final ToolbarResolutionUpdater updater = new ToolbarResolutionUpdater(this);
        // Registers this panel with an updater that forwards every scale change to applyScale.
        ResolutionManager.manage(this, updater);
    }

    private void scaleButtons(int size) {
        for (AbstractButton button : toolbarButtons) {
            ViewerControlFactory.scaleIcon(button, size);
        }
    }

    private void addObliqueButton(ObliqueControlListener viewListener) {
        final ActionListener actionListener = ViewerControlFactory.createToggleListener(viewListener);
        obliqueButton =
            ViewerControlFactory.createButton(ViewerControlFactory.obliqueControlsIcon, "Oblique tool", actionListener);
        ViewerControlFactory.addIfNotNull(this, obliqueButton);
        toolbarButtons.add(obliqueButton);
    }

    private void addSeparators() {
        // The line is 1 pixel wide and 6 pixels shorter than the toolbar's current preferred
        // height, so a row 36 pixels high gives a 1x30 line.
        final Dimension size = new Dimension(1, (getPreferredSize().height - 6));
        JComponent separator = new Box.Filler(size, size, size);
        separator.setBackground(Color.LIGHT_GRAY);
        separator.setForeground(Color.LIGHT_GRAY);
        // Box.Filler paints its background only when opaque, so without this the light-gray line
        // would not be drawn.
        separator.setOpaque(true);
        // The 10-pixel fillers on each side space the line away from its neighbours.
        final Dimension largerSpacing = new Dimension(10, 10);
        add(new Box.Filler(largerSpacing, largerSpacing, largerSpacing));
        add(separator);
        add(new Box.Filler(largerSpacing, largerSpacing, largerSpacing));
    }

    private void addThumbnailButton(ObliqueControlListener listener) {
        final ActionListener actionListener = ViewerControlFactory.createCloseListener(listener);
        thumbnailButton = ViewerControlFactory.createButton(ViewerControlFactory.saveThumbnailIcon,
            "Create thumbnail", actionListener);
        ViewerControlFactory.addIfNotNull(this, thumbnailButton);
        toolbarButtons.add(thumbnailButton);
    }

    private void addMprModeLayout(ToolbarModel model, ObliqueControlListener viewListener) {
        // isOriginalThickness is read twice, once to construct the panel and once to set its
        // selection.
        mprModeLayoutPanel = new MprModeLayoutPanel(viewer, model.isOriginalThickness(), viewListener);
        mprModeLayoutPanel.setSelected(model.isOriginalThickness());
        ViewerControlFactory.addIfNotNull(this, mprModeLayoutPanel);
    }

    private void addTransferFunctionCombo(ToolbarModel model, ToolbarListener listener) {
        // Clearing first keeps functions from a previous model out of the new combo.
        transferFunctions.clear();
        for (View3DTransferFunction tf : model.getTransferFunctions()) {
            transferFunctions.put(tf.getName(), tf);
        }
        View3DTransferFunction active = model.getActiveTransferFunction();
        // This fallback gives the combo a selection and at least one item even when the model
        // reports no active function.
        if (active == null) {
            active = View3DTransferFunctions.getDefaultTransferFunction();
        }
        // The active function is always put in the map, so it stays selectable even when the
        // model's list omits it. If the list already has that name, the entry is replaced in
        // place.
        transferFunctions.put(active.getName(), active);
        final ItemListener transferFunctionListener = createFunctionListener(listener);
        // The items are the map's names in insertion order, and the active function's name is the
        // initial selection.
        transferFunctionCombo = ViewerControlFactory.createComboBox(active.getName(), new ArrayList<>(transferFunctions.keySet()), transferFunctionListener);
        transferFunctionCombo.setFocusable(false);
        // The state follows the new active function at once, without waiting for a combo event.
        state.setTransferFunction(active);
        Dimension currentSize = transferFunctionCombo.getPreferredSize();
        // This fixed width of 170 is replaced when rebuild later calls applyScale, which computes
        // the width from the icon size.
        transferFunctionCombo.setPreferredSize(new Dimension(170, currentSize.height));

        ViewerControlFactory.addIfNotNull(this, transferFunctionCombo);
    }

    private void addOrientationButtons(ObliqueControlListener viewListener) {
        axialButton = ViewerControlFactory.createPlanesButton(ImagePlanes.AXIAL, ViewerControlFactory.axialIcon,
            "Display axial orientation", viewListener);
        coronalButton = ViewerControlFactory.createPlanesButton(ImagePlanes.CORONAL, ViewerControlFactory.coronalIcon,
            "Display coronal orientation", viewListener);
        sagittalButton = ViewerControlFactory.createPlanesButton(ImagePlanes.SAGITTAL, ViewerControlFactory.sagittalIcon,
            "Display sagittal orientation", viewListener);

        ViewerControlFactory.addIfNotNull(this, axialButton);
        ViewerControlFactory.addIfNotNull(this, coronalButton);
        ViewerControlFactory.addIfNotNull(this, sagittalButton);

        toolbarButtons.add(axialButton);
        toolbarButtons.add(coronalButton);
        toolbarButtons.add(sagittalButton);
    }

    ItemListener createFunctionListener(ToolbarListener listener) {
        // Binds the combo's item listener to this toolbar's name map and state and to the given
        // toolbar listener.
        return new ToolbarTransferFunctionListener(this, listener);
    }

    VolumeRenderParameters.FilterType getFilterType() {
        // Always VIEW3D_PARALLEL, because ToolbarState fixes it at construction.
        return state.getFilterType();
    }

    View3DTransferFunction getTransferFunction() {
        return state.getTransferFunction();
    }

}
