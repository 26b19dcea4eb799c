/*
 * Callback that gets the source whose input changed and whether that input is now valid.
 */
package GuiUtilities.Util;

/**
 * Told when the input of a component becomes valid or invalid.
 */
public interface ValidityChangeListener {

  void validityChanged(Object source, boolean valid);
}
