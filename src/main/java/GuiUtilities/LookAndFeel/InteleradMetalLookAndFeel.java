/*
 * Metal look and feel under its own ID, name and description; all colours and fonts still come
 * from whatever theme is set through MetalLookAndFeel.setCurrentTheme.
 */
package GuiUtilities.LookAndFeel;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The application's look and feel: Metal, painted with the theme set through MetalLookAndFeel.setCurrentTheme.
 */
public class InteleradMetalLookAndFeel extends MetalLookAndFeel {

    @Override
    public String getID() {
        return "InteleradMetal";
    }

    @Override
    public String getName() {
        return "Metal with application themes";
    }

    @Override
    public String getDescription() {
        return "Metal look and feel with the application's themes";
    }
}
