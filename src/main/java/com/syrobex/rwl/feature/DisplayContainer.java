package com.syrobex.rwl.feature;

import javax.swing.JComponent;

/** The DisplayContainer adds a component to the display to which described by the interface (i.e Demographics, Description...) */
@FunctionalInterface
public interface DisplayContainer {

  /**
   * Called by an extender to place its component in the display. Being a functional interface, it
   * can be given as a lambda.
   */
  void addComponent(JComponent component);

}
