/*
 * Menu item that installs its own ScalableMenuItemUI and keeps its visibility in step with
 * ActionBuilder.isVisible for its action. It also holds the accelerator font helper that the
 * check-box and radio-button variants share. That helper scales the theme's accelerator font by a
 * component's ScaleFactor, and every setFont call passes the result to the delegate.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Font;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.plaf.MenuItemUI;

public class ScalableMenuItem extends JMenuItem {
    /**
     * Number of pixels that ScalableMenuItemUI adds to the preferred width.
     */
    final static int EXTRA_WIDTH = 30;
    private ScalableMenuItemUI ui;

    /**
     * Builds the action through ActionBuilder from the id, label, icon, boxed accelerator and
     * handler. Unlike the Action constructor, this one leaves visibility and the tooltip at their
     * defaults.
     */
    public ScalableMenuItem(String actionId,
                            String displayName,
                            ImageIcon icon,
                            int accelerator,
                            ActionHandler handler) {
        super(ActionBuilder.createMenuItemAction(actionId,
                                                 displayName,
                                                 icon,
                                                 Integer.valueOf(accelerator),
                                                 null,
                                                 null,
                                                 handler));
    }

    public ScalableMenuItem(Action action) {
        super(action);
        setVisible(ActionBuilder.isVisible(getAction()));
        setToolTipText("");
    }

    /**
     * The passed delegate is ignored. The ui field is assigned first because installing the
     * delegate can set the font, and setFont needs that field.
     */
    public void setUI(MenuItemUI ui) {
        this.ui = new ScalableMenuItemUI();
        super.setUI(this.ui);
    }

    public void setFont(Font font) {
        super.setFont(font);
        ui.updateAcceleratorFont(ResolutionManager.getScaleFactor(this));
    }

    protected void actionPropertyChanged(Action action, String propertyName) {
        setVisible(ActionBuilder.isVisible(getAction()));
        super.actionPropertyChanged(action, propertyName);
    }

    /**
     * The theme's accelerator font is read twice: once for its size, which
     * ScaleFactor.scaleFontSize scales, and once as the base font that the scaled size is applied
     * to.
     */
    static Font getScaledAcceleratorFont(ScaleFactor sf) {
        int baseFontSize = SyrobexTheme.getMenuAcceleratorTextFont().getSize();
        float scaledFontSize = sf.scaleFontSize(baseFontSize);
        return SyrobexTheme.getMenuAcceleratorTextFont().deriveFont(scaledFontSize);
    }
}
