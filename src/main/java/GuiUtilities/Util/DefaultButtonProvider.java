/*
 * Lets a component name the button that its window should use as its default button.
 */
package GuiUtilities.Util;

import javax.swing.JButton;

/**
 * A component whose button becomes the default button of the window showing it.
 */
public interface DefaultButtonProvider {

  JButton getDefaultButton();
}
