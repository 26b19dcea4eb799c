/*
 * Builds a Swing panel with a toggle button that activates MPR using the current grid layout. When
 * not active, a drop-down also offers 2x2 and 3+1 landscape layouts. Each layout is a GridProvider
 * whose setActive stores its type in the session state, if any, and sends its type and grid copy
 * to the ObliqueControlListener, whatever flag is passed. The toggle calls setActive on the
 * current provider. A drop-down pick makes its provider current, shows its icon on the toggle and
 * activates it. The portrait layout has no drop-down entry and is used only when the session state
 * selects it.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import GuiUtilities.Layouts.GridBagBuilder;

import MelvaVo.AdvancedVisualizationSessionState;
import MelvaVo.IconLoader;

import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils;
import Viewer.Layout.GridUtils.NonUniformGrid;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class MprModeLayoutPanel extends JPanel {

    /** The MPR layouts; the constant name is what the preferences store. */
    public enum MprModeLayoutType {
        TWO_BY_TWO, THREE_PLUS_ONE_LANDSCAPE, THREE_PLUS_ONE_PORTRAIT
    }

    private static final String SWITCH_TO_MPR_TEXT = "Switch to MPR mode";
    private static final String EXIT_MPR_TEXT = "Exit MPR mode";

    AbstractButton layoutButton;
    private AbstractButton gridButtonsGroup;
    GridProvider currentLayout;
    final AdvancedVisualizationSessionState modeListener;
    /**
     * Edge length in pixels of the grid icons; updateIcons compares against it to skip unchanged
     * sizes.
     */
    private int iconSize = 24;
    private AbstractButton twoByTwoButton;
    private AbstractButton landscapeButton;

    public MprModeLayoutPanel(
            AdvancedVisualizationSessionState listener, boolean active, ObliqueControlListener strategyListener) {
        super(new GridBagLayout());
        this.modeListener = listener;
        buildLayout(active, strategyListener);
    }

    void buildLayout(boolean active, ObliqueControlListener strategyListener) {
        // buildLayout may run again on this panel; removeAll drops the previous buttons so they do
        // not pile up.
        removeAll();
        GridProvider twoByTwo = createLayout(
                MprModeLayoutType.TWO_BY_TWO, new Grid(2, 2), strategyListener);
        GridProvider landscape = createLayout(
                MprModeLayoutType.THREE_PLUS_ONE_LANDSCAPE, NonUniformGrid.LANDSCAPE_3_PLUS_1.getGrid(),
                strategyListener);
        GridProvider portrait = createLayout(
                MprModeLayoutType.THREE_PLUS_ONE_PORTRAIT, NonUniformGrid.PORTRAIT_3_PLUS_1.getGrid(),
                strategyListener);
        twoByTwoButton = createLayoutButton(twoByTwo, "Switch to 2x2 MPR view");
        landscapeButton = createLayoutButton(landscape, "Switch to 3+1 landscape MPR view");
        // Must come after the three providers exist, since the session state picks among them.
        currentLayout = chooseLayout(twoByTwo, landscape, portrait);

        // The button text is fixed from the active flag at build time; later setSelected calls do
        // not change it.
        layoutButton = ViewerControlFactory.createToggleButton(iconFor(currentLayout.getGrid(), iconSize),
                active ? EXIT_MPR_TEXT : SWITCH_TO_MPR_TEXT,
                new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Reads currentLayout at click time, so a layout chosen later from the
                        // drop-down is the one toggled.
                        currentLayout.setActive(layoutButton.isSelected());
                    }
                });
        gridButtonsGroup = ViewerControlFactory.createDropDownButton(twoByTwoButton, landscapeButton);

        GridBagBuilder gridBag = new GridBagBuilder().setInsets(0, 0, 0, 0);
        this.add(layoutButton, gridBag.getConstraints());
        // While active only the toggle is shown, so the layout cannot be changed here until the
        // panel is rebuilt inactive.
        if (!active) {
            this.add(gridButtonsGroup, gridBag.getConstraints());
        }
    }

    void updateIcons(ScaleFactor factor, int newDimension) {
        // For example, at iconSize 24 a call with 24 returns at once, while a call with 32
        // re-renders all four icons and stores 32.
        if (newDimension == iconSize) {
            return;
        }
        layoutButton.setIcon(new ImageIcon(GridUtils.renderGrid(
                currentLayout.getGrid(), newDimension, newDimension, Color.WHITE, Color.BLACK)));
        // The arrow image is loaded from its 16-pixel base, scaled by the factor and fitted to the
        // new dimension.
        gridButtonsGroup.setIcon(
                IconLoader.loadScaledIcon("downarrow16x16.png", factor.scale(16), newDimension));
        twoByTwoButton.setIcon(new ImageIcon(GridUtils.renderGrid(
                new Grid(2, 2), newDimension, newDimension, Color.WHITE, Color.BLACK)));
        landscapeButton.setIcon(new ImageIcon(GridUtils.renderGrid(
                NonUniformGrid.LANDSCAPE_3_PLUS_1.getGrid(), newDimension, newDimension, Color.WHITE, Color.BLACK)));
        iconSize = newDimension;
    }

    private GridProvider chooseLayout(GridProvider twoByTwo, GridProvider landscape, GridProvider portrait) {
        // Without session state the 2x2 layout is used and nothing is stored.
        if (modeListener == null) {
            return twoByTwo;
        }
        MprModeLayoutType layoutType = modeListener.getMprModeLayout();
        switch (layoutType) {
            case THREE_PLUS_ONE_LANDSCAPE:
                return landscape;
            case THREE_PLUS_ONE_PORTRAIT:
                return portrait;
            // Also covers TWO_BY_TWO.
            default:
                return twoByTwo;
        }
    }

    private AbstractButton createLayoutButton(GridProvider provider, String text) {
        ImageIcon icon = iconFor(provider.getGrid(), iconSize);
        return ViewerControlFactory.createMenuButton(icon, text, createClickListener(icon, provider));
    }

    /**
     * Produces a square icon of iconSize by iconSize pixels from the grid.
     */
    private static ImageIcon iconFor(Grid grid, int iconSize) {
        return new ImageIcon(GridUtils.renderGrid(grid, iconSize, iconSize, Color.WHITE, Color.BLACK));
    }

    private GridProvider createLayout(
            final MprModeLayoutType type, final Grid originalGrid, final ObliqueControlListener strategyListener) {
        return new GridProvider() {

            @Override
            public void setActive(boolean active) {
                if (modeListener != null) {
                    // Skipped when no session state was given; the listener is still notified.
                    modeListener.setMprModeLayout(type);
                }
                // Hands out originalGrid.copy() rather than the grid held by this provider.
                strategyListener.onLayoutChanged(type, getGrid());
            }

            @Override
            public Grid getGrid() {
                return originalGrid.copy();
            }
        };
    }

    private ActionListener createClickListener(final ImageIcon icon, final GridProvider provider) {
        return new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                selectLayout(icon, provider);
            }
        };
    }

    /**
     * currentLayout is set before setActive so that later toggle clicks activate this same
     * provider.
     */
    final void selectLayout(ImageIcon icon, GridProvider provider) {
        layoutButton.setIcon(icon);
        layoutButton.setSelected(true);
        currentLayout = provider;
        currentLayout.setActive(true);
    }

    /**
     * Swing's setSelected fires no action event, so no layout is activated or stored here.
     */
    public void setSelected(boolean state) {
        layoutButton.setSelected(state);
    }
}
