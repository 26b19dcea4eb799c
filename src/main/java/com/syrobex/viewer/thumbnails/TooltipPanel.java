/*
 * A panel whose tooltip text is fetched from a supplier each time Swing asks for it.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.base.Supplier;

import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public class TooltipPanel extends JPanel {
    private final Supplier<String> tooltipSupplier;

    public TooltipPanel(Supplier<String> tooltip) {
        tooltipSupplier = tooltip;
        // A non-null text registers the panel with Swing's tooltip manager; without it,
        // getToolTipText(MouseEvent) would never be called.
        setToolTipText("");
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        return tooltipSupplier.get();
    }
}
