/*
 * Adds separated entries to AutoFillBox: only the text after the last separator is used for
 * matching, and a chosen match replaces just that last entry. getTextList and setTextList convert
 * the text to and from a list of entries, writing a separator and one space between them.
 */
package GuiUtilities.Util.AutoFillWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * An auto-fill box holding a list of entries split by a separator. Matches are looked up for the
 * entry being typed, the last one, and a chosen match replaces only that entry.
 */
public class TokenizedAutoFillBox extends AutoFillBox {

  private final String mSeparator;

  public TokenizedAutoFillBox(MatchListProducer producer, String separator) {
    super(producer);
    mSeparator = separator;
  }

  @Override
  void sendMatchString(String matchString) {
    // With separator "," and text "a, b, ch", only "ch" (trimmed) is matched.
    super.sendMatchString(getLastToken(matchString).trim());
  }

  @Override
  protected String getNewContent(String currentText, String currentSelection) {
    // Without a selection, the text stays as typed.
    if (currentSelection == null) {
      return currentText;
    }
    int end = currentText.lastIndexOf(mSeparator);
    // For "a, b, ch" with selection "cherry", the head is "a, b, " and the result "a, b, cherry".
    // Text without a separator is replaced whole.
    String head = end < 0 ? "" : currentText.substring(0, end + mSeparator.length()) + " ";
    return head + currentSelection;
  }

  private String getLastToken(String text) {
    int end = text.lastIndexOf(mSeparator);
    // Text without a separator is itself the last token.
    return end < 0 ? text : text.substring(end + mSeparator.length());
  }

  /**
   * The entries, trimmed, without empty ones.
   */
  public List getTextList() {
    List<String> entries = new ArrayList<String>();
    // The separator is quoted, so characters such as "." or "|" split literally rather than as a
    // regular expression.
    for (String token : getText().split(java.util.regex.Pattern.quote(mSeparator))) {
      if (!token.trim().isEmpty()) {
        entries.add(token.trim());
      }
    }
    return entries;
  }

  public void setTextList(List entries) {
    StringBuilder text = new StringBuilder();
    for (Object entry : entries) {
      if (text.length() > 0) {
        // Separator and space, the same form that getNewContent writes.
        text.append(mSeparator).append(' ');
      }
      text.append(entry);
    }
    setText(text.toString());
  }
}
