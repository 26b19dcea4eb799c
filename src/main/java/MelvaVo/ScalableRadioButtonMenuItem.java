/*
 * Radio-button menu item whose visibility follows ActionBuilder.isVisible for its action, checked
 * again on every action property change, and whose accelerator font is rescaled whenever its font
 * changes.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;

import java.awt.Font;

import javax.swing.Action;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.plaf.MenuItemUI;

public class ScalableRadioButtonMenuItem extends JRadioButtonMenuItem {
    private ScalableRadioButtonMenuItemUI ui;

    public ScalableRadioButtonMenuItem(Action action) {
        super(action);
        setVisible(ActionBuilder.isVisible(getAction()));
        setToolTipText("");
    }

    /**
     * The passed delegate is ignored. The ui field is assigned before super.setUI because
     * installing a delegate can set the font, and setFont reads that field.
     */
    public void setUI(MenuItemUI ui) {
        this.ui = new ScalableRadioButtonMenuItemUI();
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
}
