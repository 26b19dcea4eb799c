package Viewer.Util;

import java.io.PrintStream;

/**
 * This interface is implemented by anything that provides a method to produce a
 * textual dump of its internal form.
 * 
 */
public interface Dumpable {
  /**
   * @param out
   *          The stream to push the text to.
   * @param indent
   *          An indicator at how many columns to indent the text.
   */
  public void dump(PrintStream out, int indent);
}
