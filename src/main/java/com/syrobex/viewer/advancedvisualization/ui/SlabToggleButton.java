/*
 * A toggle button that opens a slab-thickness popup panel on the shared popup layer when selected
 * and hides it when deselected. The supplied SlabChangeListener is wrapped, so every thickness or
 * filter change from the panel also refreshes the tooltip. Selecting the button re-sends the
 * panel's current thickness and filter to the listener. The popup is placed just below the overlay
 * manager's owner.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import StringUtilities.PrintfFormat;

import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class SlabToggleButton extends JToggleButton {

    /**
     * Three decimals, e.g. 2.5 prints as "2.500".
     */
    private static final PrintfFormat format = new PrintfFormat("%.3f");
    /**
     * The popup panel. It holds the current thickness and filter type that the tooltip and
     * listener read.
     */
    final ThicknessPopupPanel slab;

    public SlabToggleButton(final ImageIcon icon, final SlabParameters params,
            final SlabChangeListener origListener, final PopupOverlayManager popupOverlay,
            final double slabThickness, final FilterType filterType) {
        super(icon);

        // The panel receives the wrapper, not the original listener, so the tooltip follows each
        // change.
        final SlabChangeListener listener = wrapCallback(origListener);
        this.slab = new ThicknessPopupPanel(params, listener, slabThickness, filterType);

        // The panel is built before this call, so the initial tooltip shows its starting values.
        refreshTooltip();

        addActionListener(createClickListener(listener, popupOverlay));
    }

    private SlabChangeListener wrapCallback(final SlabChangeListener origListener) {
        return new SlabChangeListener() {

            @Override
            public void onThicknessChanged(final Double slabThickness) {
                origListener.onThicknessChanged(slabThickness);
                refreshTooltip();
            }

            @Override
            public void onFilterChanged(final FilterType newFiltering) {
                origListener.onFilterChanged(newFiltering);
                refreshTooltip();
            }
        };
    }

    /**
     * For example, thickness 2.5 with MPR_MIP yields "Custom slabbing (2.500 mm) with MIP
     * filtering".
     */
    final void refreshTooltip() {
        setToolTipText(buildTooltip(slab.getThickness(), slab.getFilterType()));
    }

    private String buildTooltip(final Double slabThickness, final FilterType filterType) {
        return "Custom slabbing (" + format.sprintf(slabThickness) + " mm) with "
                + ViewerControlFactory.formatFilterType(filterType) + " filtering";
    }

    private ActionListener createClickListener(final SlabChangeListener listener,
            final PopupOverlayManager popupOverlay) {
        return new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                // On deselect the panel is only hidden. It stays on the layered pane for the next
                // selection.
                if (!isSelected()) {
                    slab.setVisible(false);
                    return;
                }
                // showComponent does nothing when the panel is already added. Positioning then
                // runs on every selection.
                popupOverlay.showComponent(slab);
                positionPopup(popupOverlay, slab);
                slab.setVisible(true);
                // The current settings are pushed to the listener so slabbing takes effect as soon
                // as the button is selected.
                listener.onThicknessChanged(slab.getThickness());
                listener.onFilterChanged(slab.getFilterType());
            }
        };
    }

    /**
     * Places the popup 3 pixels below the owner's bottom edge. The screen point is converted into
     * layered-pane coordinates, because that is where the popup lives.
     */
    static void positionPopup(final PopupOverlayManager popupOverlay, final JComponent popup) {
        final JComponent owner = popupOverlay.getOwner();
        // getLocationOnScreen needs the owner to be showing on screen.
        final Point ownerLoc = owner.getLocationOnScreen();
        ownerLoc.y += owner.getHeight() + 3;

        SwingUtilities.convertPointFromScreen(ownerLoc, popupOverlay.getLayeredPane());

        popup.setLocation(ownerLoc);
    }
}
