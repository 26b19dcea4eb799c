/*
 * The ScalableMenuItem counterpart of SubtitledMenu, used for study items in thumbnail mode. It
 * paints its subtitle at the right edge, brightens its background and widens its preferred size by
 * extraWidth, all through PatientMenuBuilder helpers.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;

class SubtitledMenuItem extends ScalableMenuItem {
    private final String subtitle;
    private final int extraWidth;

    /**
     * subtitle and extraWidth come first; the remaining arguments go unchanged to
     * ScalableMenuItem.
     */
    public SubtitledMenuItem(String subtitle, int extraWidth, String actionId, String message, ImageIcon imageIcon, int mnemonic, ActionHandler handler) {
        super(actionId, message, imageIcon, mnemonic, handler);
        this.subtitle = subtitle;
        this.extraWidth = extraWidth;
    }

    public void paint( Graphics g ) {
 
        super.paint(g);
        PatientMenuBuilder.drawRightAlignedText(g, this, subtitle);                
    }

    public Color getBackground() {
        return PatientMenuBuilder.brighterColor(super.getBackground());
    }

    public Dimension getPreferredSize() {
        return PatientMenuBuilder.widenDimension(super.getPreferredSize(), extraWidth);
    }
}
