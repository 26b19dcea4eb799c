package GuiUtilities.Layouts;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Fluent builder of GridBagConstraints. Each setter changes the builder and returns it, so one builder is kept
 * for a whole panel and only the values that differ from cell to cell are set again.
 */
public class GridBagBuilder {

  private final GridBagConstraints mConstraints = new GridBagConstraints();

  public GridBagBuilder setLocation(int gridx, int gridy) {
    mConstraints.gridx = gridx;
    mConstraints.gridy = gridy;
    return this;
  }

  public GridBagBuilder setSize(int gridwidth, int gridheight) {
    mConstraints.gridwidth = gridwidth;
    mConstraints.gridheight = gridheight;
    return this;
  }

  public GridBagBuilder setFill(int fill, double weightx, double weighty) {
    mConstraints.fill = fill;
    mConstraints.weightx = weightx;
    mConstraints.weighty = weighty;
    return this;
  }

  public GridBagBuilder setAnchor(int anchor) {
    mConstraints.anchor = anchor;
    return this;
  }

  public GridBagBuilder setInsets(int top, int left, int bottom, int right) {
    mConstraints.insets = new Insets(top, left, bottom, right);
    return this;
  }

  public GridBagBuilder setIPad(int ipadx, int ipady) {
    mConstraints.ipadx = ipadx;
    mConstraints.ipady = ipady;
    return this;
  }

  /** A copy of the current values: later changes to the builder leave it as it is. */
  public GridBagConstraints getConstraints() {
    return (GridBagConstraints) mConstraints.clone();
  }
}
