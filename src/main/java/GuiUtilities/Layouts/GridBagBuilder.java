/*
 * Builds GridBagConstraints through chained calls. Each step clones the current constraints into a
 * new builder, so no builder sees a later change and no two builders share a GridBagConstraints.
 */
package GuiUtilities.Layouts;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Fluent builder of GridBagConstraints. Each setter returns a new builder holding the change and leaves this one as
 * it is, so a builder (even a shared constant) serves as a template and only the values that differ from cell to
 * cell are set in each chain.
 */
public class GridBagBuilder {

  private final GridBagConstraints mConstraints;

  public GridBagBuilder() {
    // Starts from the GridBagConstraints defaults: cell RELATIVE, size 1×1, no fill, zero weights,
    // centre anchor, and zero insets and padding.
    this(new GridBagConstraints());
  }

  private GridBagBuilder(GridBagConstraints constraints) {
    mConstraints = constraints;
  }

  public GridBagBuilder setLocation(int gridx, int gridy) {
    // getConstraints supplies the copy, so the new builder starts with every value of this one.
    GridBagBuilder b = new GridBagBuilder(getConstraints());
    b.mConstraints.gridx = gridx;
    b.mConstraints.gridy = gridy;
    return b;
  }

  public GridBagBuilder setSize(int gridwidth, int gridheight) {
    GridBagBuilder b = new GridBagBuilder(getConstraints());
    b.mConstraints.gridwidth = gridwidth;
    b.mConstraints.gridheight = gridheight;
    return b;
  }

  public GridBagBuilder setFill(int fill, double weightx, double weighty) {
    GridBagBuilder b = new GridBagBuilder(getConstraints());
    b.mConstraints.fill = fill;
    b.mConstraints.weightx = weightx;
    b.mConstraints.weighty = weighty;
    return b;
  }

  public GridBagBuilder setAnchor(int anchor) {
    GridBagBuilder b = new GridBagBuilder(getConstraints());
    b.mConstraints.anchor = anchor;
    return b;
  }

  public GridBagBuilder setInsets(int top, int left, int bottom, int right) {
    GridBagBuilder b = new GridBagBuilder(getConstraints());
    b.mConstraints.insets = new Insets(top, left, bottom, right);
    return b;
  }

  public GridBagBuilder setIPad(int ipadx, int ipady) {
    GridBagBuilder b = new GridBagBuilder(getConstraints());
    b.mConstraints.ipadx = ipadx;
    b.mConstraints.ipady = ipady;
    return b;
  }

  /** A copy of the current values. */
  public GridBagConstraints getConstraints() {
    // Callers may change the returned object; the builder's own constraints stay unreachable.
    return (GridBagConstraints) mConstraints.clone();
  }
}
