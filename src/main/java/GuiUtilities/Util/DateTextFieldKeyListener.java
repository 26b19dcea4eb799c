/*
 * Filters typed characters so that only digits, slashes and control keys get through to a date
 * field.
 */
package GuiUtilities.Util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Lets only the characters of a YYYY/MM/DD date be typed into a date field: digits and slashes.
 */
class DateTextFieldKeyListener extends KeyAdapter {

  @Override
  public void keyTyped(KeyEvent e) {
    char c = e.getKeyChar();
    // Control characters such as backspace and delete pass through so the field can still be
    // edited. Consuming an event drops the character.
    if (!Character.isDigit(c) && c != '/' && !Character.isISOControl(c)) {
      e.consume();
    }
  }
}
