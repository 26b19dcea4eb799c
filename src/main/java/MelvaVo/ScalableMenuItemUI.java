/*
 * Menu item delegate that draws accelerators in the scaled theme font and makes the preferred
 * width wider by EXTRA_WIDTH.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicMenuItemUI;

class ScalableMenuItemUI extends BasicMenuItemUI {

    void updateAcceleratorFont(ScaleFactor scaleFactor) {
        acceleratorFont = ScalableMenuItem.getScaledAcceleratorFont(scaleFactor);
    }

    protected Dimension getPreferredMenuItemSize(JComponent c,
                                                 Icon checkIcon,
                                                 Icon arrowIcon,
                                                 int defaultTextIconGap) {
        Dimension d = super.getPreferredMenuItemSize(c, checkIcon, arrowIcon, defaultTextIconGap);
        // A 120x20 item reports 150x20; only the width grows, and the height is left as the
        // superclass computes it.
        d = new Dimension(d.width + ScalableMenuItem.EXTRA_WIDTH, d.height);
        return d;
    }
}
