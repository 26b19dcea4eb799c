/*
 * Serves as the text document of an AutoFillBox. Each edit that goes through asks the box for new
 * matches, passing the whole current text.
 */
package GuiUtilities.Util.AutoFillWidget;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The document of an auto-fill box's text field. Each change of the text asks the producer for
 * new matches. Changes that the box makes while it moves its own selection are refused, so the
 * typed text stays as typed.
 */
class AutoFillDocumentEditor extends PlainDocument {

  private final AutoFillBox mBox;

  AutoFillDocumentEditor(AutoFillBox box) {
    mBox = box;
  }

  @Override
  public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
    // While the box's mSelectionChange flag is set, the insert is dropped and no match request
    // goes out.
    if (mBox.mSelectionChange) {
      return;
    }
    super.insertString(offset, text, attributes);
    // The full text, not just the inserted part, goes to the box. A replace runs remove and then
    // insertString, so it sends two requests.
    mBox.sendMatchString(getText(0, getLength()));
  }

  @Override
  public void remove(int offset, int length) throws BadLocationException {
    // Removals are dropped under the same flag as inserts.
    if (mBox.mSelectionChange) {
      return;
    }
    super.remove(offset, length);
    mBox.sendMatchString(getText(0, getLength()));
  }
}
