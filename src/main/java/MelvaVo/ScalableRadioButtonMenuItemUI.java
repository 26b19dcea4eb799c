/*
 * Radio-button menu item delegate that draws accelerators in the scaled theme font and widens its
 * preferred size.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicRadioButtonMenuItemUI;

class ScalableRadioButtonMenuItemUI extends BasicRadioButtonMenuItemUI {

    void updateAcceleratorFont(ScaleFactor scaleFactor) {
        acceleratorFont = ScalableMenuItem.getScaledAcceleratorFont(scaleFactor);
    }

    protected Dimension getPreferredMenuItemSize(JComponent c, Icon checkIcon, Icon arrowIcon, int defaultTextIconGap) {
        Dimension d = super.getPreferredMenuItemSize(c, checkIcon, arrowIcon, defaultTextIconGap);
        // Adds 30 pixels, the same as ScalableMenuItem.EXTRA_WIDTH, so a 120x20 item becomes
        // 150x20.
        d = new Dimension(d.width + 30, d.height);

        return d;
    }
}
