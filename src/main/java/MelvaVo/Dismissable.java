/*
 * Marks a Refreshable that can also report whether it may be dismissed.
 */
package MelvaVo;

public interface Dismissable extends Refreshable
{
  public abstract boolean isDismissable();
}
