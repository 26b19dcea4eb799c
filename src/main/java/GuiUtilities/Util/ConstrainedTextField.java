/*
 * A text field whose document is replaced by a fixed-length document that refuses forbidden
 * characters. The two constructors that take columns delegate to the three-argument one, then set
 * the width.
 */
package GuiUtilities.Util;

import com.syrobex.lib.guiutilities.text.FixedLengthPlainDocument;

import java.util.regex.Pattern;

import javax.swing.JTextField;

/**
 * A text field that takes no character matching the forbidden pattern, and at most the given
 * number of characters.
 */
public class ConstrainedTextField extends JTextField {

  public ConstrainedTextField(int columns, String forbiddenPattern, int maximumLength) {
    // Delegates so the document is set up in one place; only the column count is added afterwards.
    this("", forbiddenPattern, maximumLength);
    setColumns(columns);
  }

  public ConstrainedTextField(String text, int columns, String forbiddenPattern, int maximumLength) {
    this(text, forbiddenPattern, maximumLength);
    setColumns(columns);
  }

  public ConstrainedTextField(String text, String forbiddenPattern, int maximumLength) {
    // The pattern is compiled once, and each character is then matched on its own as a
    // one-character string. A pattern such as "[0-9]" therefore forbids digits, while a
    // multi-character pattern can never match.
    final Pattern forbidden = Pattern.compile(forbiddenPattern);
    setDocument(new FixedLengthPlainDocument(maximumLength,
        c -> !forbidden.matcher(String.valueOf(c)).matches()));
    // The initial text is set after the new document is installed, so it lands in that document
    // and not in the one it replaced.
    setText(text);
  }
}
