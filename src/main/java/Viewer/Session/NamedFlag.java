/*
 * Immutable pair of a name and a boolean; neither field is checked, so the name may be null.
 */
package Viewer.Session;

public class NamedFlag {
  public final String name;
  public final boolean flag;

  public NamedFlag(final String aName, final boolean aFlag) {
    name = aName;
    flag = aFlag;
  }
}
