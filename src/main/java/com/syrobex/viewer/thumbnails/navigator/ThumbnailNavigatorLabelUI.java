/*
 * A Metal label UI that paints enabled text through GuiUtilities.drawShadowedText, using the
 * label's foreground as the text colour and that colour darkened twice as the shadow. Disabled
 * text is not overridden, so it keeps the Metal default painting.
 */
package com.syrobex.viewer.thumbnails.navigator;

import GuiUtilities.Util.GuiUtilities;

import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.plaf.metal.MetalLabelUI;

class ThumbnailNavigatorLabelUI extends MetalLabelUI {

    final ThumbnailNavigatorLabel navigatorLabel;

    ThumbnailNavigatorLabelUI(ThumbnailNavigatorLabel navigatorLabel) {
        this.navigatorLabel = navigatorLabel;
    }

    @Override
    protected void paintEnabledText(JLabel label, Graphics graphics, String text, int xl, int yl) {
        GuiUtilities.drawShadowedText(text, graphics, label.getForeground(), label.getForeground().darker().darker(),
                xl, yl);
    }

}
