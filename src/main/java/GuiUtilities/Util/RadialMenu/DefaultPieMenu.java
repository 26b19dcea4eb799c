/*
 * A PieMenu built with an empty string and null for its other constructor arguments. Its factory
 * gives each DefaultPieMenuComponent the scale factor held here.
 */
package GuiUtilities.Util.RadialMenu;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

/**
 * A pie menu drawn as a ring of slices, scaled for the screen.
 */
public class DefaultPieMenu extends PieMenu {

    private final ScaleFactor mScaleFactor;

    public DefaultPieMenu(String label, ScaleFactor scaleFactor) {
        super(label, "", null);
        mScaleFactor = scaleFactor;
    }

    @Override
    public PieMenuComponent createPieMenuComponent() {
        return new DefaultPieMenuComponent(this, mScaleFactor);
    }
}
