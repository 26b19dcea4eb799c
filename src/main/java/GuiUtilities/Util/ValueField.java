/*
 * Hides whichever editor holds a search value behind text access, enabling, and the JComponent to
 * place.
 */
package GuiUtilities.Util;

import javax.swing.JComponent;

/**
 * The component in which the value of a search row is typed.
 */
public interface ValueField {

  JComponent getComponent();

  String getText();

  void setText(String text);

  void setEnabled(boolean enabled);
}
