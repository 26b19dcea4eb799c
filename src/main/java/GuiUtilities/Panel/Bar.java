/*
 * Holds the button that opens one accordion bar, made from the given text, together with the
 * caller's component, which the bar then shows.
 */
package GuiUtilities.Panel;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * One bar of an accordion pane: the button that opens it and the component it then shows.
 */
public class Bar
{
    private final JButton mButton;
    private final JComponent mComponent;

    public Bar(String text, JComponent component)
    {
        mButton = new JButton(text);
        mComponent = component;
    }

    public JButton getButton()
    {
        return mButton;
    }

    public JComponent getComponent()
    {
        return mComponent;
    }
}
