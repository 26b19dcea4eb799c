/*
 * Builds the toolbar row of the advanced visualization viewer: three orientation buttons, three
 * mutually exclusive slab presets (thin, thick, custom), an oblique tool button, an MPR mode
 * layout panel and a thumbnail button, with grey line spacers between groups. The constructor
 * builds it once from SlabParameters.NONE and SlabListener.EMPTY; refresh rebuilds every child
 * from a controller that is both parameter source and listener. Slab presses go through
 * createSlabListener and createCallback, which forward to the SlabListener and record the choice
 * in slabState. Icon size follows the toolbar icon preference, rescaled by the resolution manager.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import GuiUtilities.Layouts.GridBagBuilder;

import MelvaVo.AdvancedVisualizationExtender;
import MelvaVo.AdvancedVisualizationSessionState;
import MelvaVo.Icons;
import MelvaVo.VolumeRenderDefaults;

import StringUtilities.PrintfFormat;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class SlabbingPanel extends JPanel {
    /**
     * Filter the custom button starts with when the default parameters already match the thin or
     * thick preset.
     */
    private static final VolumeRenderParameters.FilterType defaultFilter = VolumeRenderDefaults.DEFAULT_FILTER_TYPE;

    /**
     * Absolute tolerance used by isClose, so 2.5 and 2.5004 count as the same thickness.
     */
    private static final float TOLERANCE = 0.001f;
    /**
     * When the current thickness is above this value, the thick preset sends thickness 0 and is
     * labelled as original thickness, like the thin preset. At or below it, the thick preset sends
     * 2.5.
     */
    private static final double THICK_SLAB_THRESHOLD = 2.5;

    private static final String ORIGINAL_THICKNESS_SUFFIX = "- original thickness";

    private static final ImageIcon thickIcon = Icons.getIcon("thick-slabbing-icon.png");
    private static final ImageIcon thinIcon = Icons.getIcon("thin-slabbing-icon.png");
    private static final ImageIcon customIcon = Icons.getIcon("custom-slabbing-icon.png");

    /**
     * Three-decimal format for the thickness shown in tooltips; for example, 2.5 is shown as
     * 2.500.
     */
    private static final PrintfFormat THICKNESS_FORMAT = new PrintfFormat("%.3f");

    // Orientation Buttons
    private AbstractButton axialButton;
    private AbstractButton coronalButton;
    private AbstractButton sagittalButton;

    private AbstractButton obliqueButton;
    private AbstractButton thumbnailButton;

    private MprModeLayoutPanel mprModePanel;

    private AbstractButton thickSlabButton;
    private AbstractButton thinSlabButton;

    private SlabToggleButton customSlabButton;
    /**
     * Overlay manager handed to the custom slab button; it is created once in the constructor and
     * reused by every rebuild.
     */
    private final PopupOverlayManager customSlabListener;

    /**
     * Last slab choice, shared with the listeners created below and read by getThickness and
     * getFilterType.
     */
    final SlabState slabState;
    private final AdvancedVisualizationSessionState session;

    /**
     * Buttons from the current build, used only for icon scaling. It is cleared on each rebuild so
     * that removed buttons are not rescaled.
     */
    private final Set<AbstractButton> buttons = new HashSet<>();

    /**
     * slabState and customSlabListener must exist before rebuild runs, because addSlabButtons
     * writes slabState and passes customSlabListener to the custom button.
     */
    public SlabbingPanel(AdvancedVisualizationSessionState session) {
        super(new GridBagLayout());
        this.session = session;
        slabState = new SlabState(this);
        customSlabListener = new PopupOverlayManager(this);

        rebuild(SlabParameters.NONE, SlabListener.EMPTY);
        manageResolution();
    }

    /**
     * The controller acts as both the parameter source and the listener, so a single object drives
     * the whole rebuild.
     */
    void refresh(SlabController controller) {
        rebuild(controller, controller);
    }

    /**
     * Removes every child and forgets the old buttons, then adds the components in the order of
     * the calls below, each taking the next constraints from the builder. mprModePanel is created
     * here, and applyScale depends on it.
     */
    void rebuild(SlabParameters parameters, SlabListener listener) {
        removeAll();
        buttons.clear();

        GridBagBuilder builder = new GridBagBuilder().setInsets(0, 0, 0, 0);
        // One control listener, built from the SlabListener, is shared by the orientation,
        // oblique, MPR mode and thumbnail controls.
        ObliqueControlListener controlListener = ViewerControlFactory.createSessionListener(listener);

        addOrientationButtons(controlListener, builder);
        addSpacers(builder);
        addSlabButtons(parameters, listener, builder);
        addSpacers(builder);
        addObliqueButton(controlListener, builder);
        addMprModePanel(parameters, controlListener, builder);
        addThumbnailButton(controlListener, builder);
        addSpacers(builder);

        // Each rebuild resets icons to scale ONE, whatever factor the resolution manager applied
        // last.
        applyScale(ScaleFactor.ONE);
    }

    /**
     * Scales the toolbar icon size preference by the factor and applies the result to every
     * tracked button and to the MPR panel's icons. mprModePanel must already exist, so this only
     * works after rebuild.
     */
    void applyScale(ScaleFactor scaleFactor) {
        int buttonScale = scaleFactor.scale(session.getSession().getPreferences().getToolbarIconSize());

        setButtonScale(buttonScale);
        mprModePanel.updateIcons(scaleFactor, buttonScale);
    }

    private void manageResolution() {
        // Registers with the resolution manager so that later scale changes call applyScale; the
        // class object serves as the updater id.
        ResolutionManager.manage(this, new ResolutionManagerComponentUpdater() {
            @Override
            public void updateComponent(JComponent component, ScaleFactor scaleFactor) {
                applyScale(scaleFactor);
            }

            @Override
            public Object getUpdaterId() {
                return SlabbingPanel.class;
            }
        });
    }

    private void setButtonScale(int scale) {
        for (AbstractButton b : buttons) {
            ViewerControlFactory.scaleIcon(b, scale);
        }
    }

    private void addOrientationButtons(ObliqueControlListener controlListener, GridBagBuilder builder) {
        axialButton = ViewerControlFactory.createPlanesButton(ImagePlanes.AXIAL,
                ViewerControlFactory.axialIcon, "Display axial orientation", controlListener);
        coronalButton = ViewerControlFactory.createPlanesButton(ImagePlanes.CORONAL,
                ViewerControlFactory.coronalIcon, "Display coronal orientation", controlListener);
        sagittalButton = ViewerControlFactory.createPlanesButton(ImagePlanes.SAGITTAL,
                ViewerControlFactory.sagittalIcon, "Display sagittal orientation", controlListener);

        buttons.add(axialButton);
        buttons.add(coronalButton);
        buttons.add(sagittalButton);

        add(axialButton, builder.getConstraints());
        add(coronalButton, builder.getConstraints());
        add(sagittalButton, builder.getConstraints());
    }

    private void addSpacers(GridBagBuilder builder) {
        // The grey line is 6 pixels shorter than the panel's preferred height, which is measured
        // from the children added so far.
        Dimension spacerDimension = new Dimension(1, getPreferredSize().height - 6);
        JComponent spacer = new Box.Filler(spacerDimension, spacerDimension, spacerDimension);
        spacer.setBackground(Color.LIGHT_GRAY);
        spacer.setForeground(Color.LIGHT_GRAY);
        spacer.setOpaque(true);

        // A 10x10 gap is placed on each side of the line.
        spacerDimension = new Dimension(10, 10);
        add(new Box.Filler(spacerDimension, spacerDimension, spacerDimension), builder.getConstraints());
        add(spacer, builder.getConstraints());
        add(new Box.Filler(spacerDimension, spacerDimension, spacerDimension), builder.getConstraints());
    }

    private void addObliqueButton(ObliqueControlListener controlListener, GridBagBuilder builder) {
        ActionListener l = ViewerControlFactory.createToggleListener(controlListener);
        obliqueButton = ViewerControlFactory.createButton(ViewerControlFactory.obliqueControlsIcon, "Oblique tool", l);

        add(obliqueButton, builder.getConstraints());

        buttons.add(obliqueButton);
    }

    /**
     * The thin preset always sends the average filter with thickness 0. The thick preset's values
     * depend on the current thickness.
     */
    private void addSlabButtons(SlabParameters parameters, SlabListener listener, GridBagBuilder builder) {
        Double defaultThickness = parameters.getDefaultThickness();
        VolumeRenderParameters.FilterType defaultFilterType = parameters.getFilterType();
        SlabChangeListener callback = createCallback(listener);
        ActionListener slabListener = createSlabListener(VolumeRenderParameters.FilterType.MPR_AVERAGE, 0d, callback);
        thinSlabButton = ViewerControlFactory.createToggleButton(thinIcon, "Thin " + ORIGINAL_THICKNESS_SUFFIX,
                slabListener);

        // This value is unboxed in the comparisons below, so getThickness must not return null.
        Double currentThickness = parameters.getThickness();

        // Thick slab keeps the original thickness when it already exceeds the threshold
        Double thickSlabThickness = currentThickness > THICK_SLAB_THRESHOLD ? 0d : new Double(2.5);
        String thickSlabText = currentThickness > THICK_SLAB_THRESHOLD
                ? "Thick " + ORIGINAL_THICKNESS_SUFFIX + " (" + THICKNESS_FORMAT.sprintf(currentThickness) + " mm)"
                : "Thick " + describeSlab(thickSlabThickness, VolumeRenderParameters.FilterType.MPR_AVERAGE);
        slabListener = createSlabListener(VolumeRenderParameters.FilterType.MPR_AVERAGE, thickSlabThickness, callback);
        thickSlabButton = ViewerControlFactory.createToggleButton(thickIcon, thickSlabText, slabListener);

        // The custom button receives both preset thicknesses so it can tell whether the defaults
        // match either preset.
        customSlabButton = createCustomSlabButton(parameters, callback, 0d, thickSlabThickness);

        // On each rebuild, slabState is reset from the parameters, and the 3D parallel and
        // perspective filters are recorded as average.
        slabState.setFilterType(displayFilter(parameters));
        slabState.setThickness(defaultThickness);

        ButtonGroup slabGroup = new ButtonGroup();
        slabGroup.add(thinSlabButton);
        slabGroup.add(thickSlabButton);
        slabGroup.add(customSlabButton);

        // Thin is checked first, so when the thick preset also sends 0 (current thickness above
        // 2.5), a default of 0 with the average filter selects thin. Any filter other than average
        // selects custom. setSelected fires no action event, so this selection sends nothing to
        // the listener.
        if (matchesSlab(defaultThickness, 0d, defaultFilterType, VolumeRenderParameters.FilterType.MPR_AVERAGE)) {
            thinSlabButton.setSelected(true);
        } else if (matchesSlab(defaultThickness, thickSlabThickness, defaultFilterType,
                VolumeRenderParameters.FilterType.MPR_AVERAGE)) {
            thickSlabButton.setSelected(true);
        } else {
            customSlabButton.setSelected(true);
        }

        // The slab buttons get their own 10x10 gaps, inside the spacers added around them.
        Dimension spacerDimension = new Dimension(10, 10);
        add(new Box.Filler(spacerDimension, spacerDimension, spacerDimension), builder.getConstraints());
        add(thinSlabButton, builder.getConstraints());
        add(thickSlabButton, builder.getConstraints());
        add(customSlabButton, builder.getConstraints());
        add(new Box.Filler(spacerDimension, spacerDimension, spacerDimension), builder.getConstraints());

        buttons.add(thinSlabButton);
        buttons.add(thickSlabButton);
        buttons.add(customSlabButton);
    }

    /**
     * When the defaults match neither preset, the custom button starts from the default thickness
     * and filter; otherwise it starts from AdvancedVisualizationExtender's slab slice thickness
     * and defaultFilter. Example: a default of 1.2 with the average filter matches neither 0 nor
     * 2.5, so the button opens at 1.2.
     */
    private SlabToggleButton createCustomSlabButton(SlabParameters parameters, SlabChangeListener callback, Double thin,
            Double thick) {
        Double defaultThickness = parameters.getDefaultThickness();
        VolumeRenderParameters.FilterType defaultFilterType = parameters.getFilterType();

        boolean useDefaultSlabValues = !matchesSlab(defaultThickness, thin, defaultFilterType,
                VolumeRenderParameters.FilterType.MPR_AVERAGE) && !matchesSlab(defaultThickness, thick,
                        defaultFilterType, VolumeRenderParameters.FilterType.MPR_AVERAGE);
        double currentThickness = useDefaultSlabValues ? defaultThickness : AdvancedVisualizationExtender
                .getSlabSliceThickness();
        VolumeRenderParameters.FilterType currentFilterType = useDefaultSlabValues ? defaultFilterType : defaultFilter;

        return ViewerControlFactory.createSlabButton(customIcon, parameters, callback, customSlabListener,
                currentThickness, currentFilterType);
    }

    /**
     * Compares thickness within TOLERANCE and filter with equals; defaultFilterType must not be
     * null.
     */
    private static boolean matchesSlab(Double currentThickness, Double thickness,
            VolumeRenderParameters.FilterType defaultFilterType, VolumeRenderParameters.FilterType filterType) {
        return isClose(currentThickness, thickness) && defaultFilterType.equals(filterType);
    }

    /**
     * Maps the two 3D view filters to average; every other filter, including UNSPECIFIED, passes
     * through unchanged.
     */
    private static VolumeRenderParameters.FilterType displayFilter(SlabParameters parameters) {
        VolumeRenderParameters.FilterType filterType = parameters.getFilterType();
        return VolumeRenderParameters.FilterType.VIEW3D_PARALLEL.equals(filterType)
                || VolumeRenderParameters.FilterType.VIEW3D_PERSPECTIVE.equals(filterType)
                        ? VolumeRenderParameters.FilterType.MPR_AVERAGE
                        : filterType;
    }

    /**
     * Example: 2.5 with the average filter gives "(2.500 mm) slabbing with " followed by the name
     * from formatFilterType and " filtering".
     */
    private static String describeSlab(Double thickness, VolumeRenderParameters.FilterType filterType) {
        return "(" + THICKNESS_FORMAT.sprintf(thickness) + " mm) slabbing with "
                + ViewerControlFactory.formatFilterType(filterType) + " filtering";
    }

    private void addMprModePanel(SlabParameters parameters, ObliqueControlListener controlListener,
            GridBagBuilder builder) {
        // The original-thickness flag both configures the MPR panel and sets its selected state.
        mprModePanel = new MprModeLayoutPanel(session, parameters.isOriginalThickness(), controlListener);
        mprModePanel.setSelected(parameters.isOriginalThickness());

        add(mprModePanel, builder.getConstraints());
    }

    private void addThumbnailButton(ObliqueControlListener controlListener, GridBagBuilder builder) {
        ActionListener l = ViewerControlFactory.createCloseListener(controlListener);
        thumbnailButton = ViewerControlFactory.createButton(ViewerControlFactory.saveThumbnailIcon, "Create thumbnail",
                l);

        add(thumbnailButton, builder.getConstraints());

        buttons.add(thumbnailButton);
    }

    /**
     * Reports the filter first and then the thickness through the callback, then stores both in
     * slabState, so slabState ends up holding this preset's values.
     */
    private ActionListener createSlabListener(final VolumeRenderParameters.FilterType filterType,
            final Double thickness, final SlabChangeListener callback) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                callback.onFilterChanged(filterType);
                callback.onThicknessChanged(thickness);

                slabState.setFilterType(filterType);
                slabState.setThickness(thickness);
            }
        };
    }

    /**
     * Forwards each change to the target and copies it into slabState, so getThickness and
     * getFilterType reflect edits made through any holder of this callback.
     */
    private SlabChangeListener createCallback(final SlabListener target) {
        return new SlabChangeListener() {
            @Override
            public void onThicknessChanged(Double thickness) {
                target.setThickness(thickness);
                slabState.setThickness(thickness);
            }

            @Override
            public void onFilterChanged(VolumeRenderParameters.FilterType filterType) {
                target.setFilterType(filterType);
                slabState.setFilterType(filterType);
            }
        };
    }

    Double getThickness() {
        return slabState.getThickness();
    }

    VolumeRenderParameters.FilterType getFilterType() {
        return slabState.getFilterType();
    }

    /**
     * Takes primitive doubles, so the Double arguments are unboxed and must not be null.
     */
    private static boolean isClose(double number1, double number2) {
        return Math.abs(number1 - number2) < TOLERANCE;
    }

}
