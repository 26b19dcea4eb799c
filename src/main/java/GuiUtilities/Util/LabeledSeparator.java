/*
 * Builds a one-row GridBagLayout panel in which the label keeps its natural width in column 0 and
 * a horizontal separator in column 1 takes all the extra width, so the line stretches as the panel
 * grows.
 */
package GuiUtilities.Util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * A label followed by a horizontal line that takes the rest of the width, to head a group of
 * fields.
 */
public class LabeledSeparator extends JPanel {

  private final JLabel mLabel;

  public LabeledSeparator(String text) {
    super(new GridBagLayout());
    mLabel = new JLabel(text);
    GridBagConstraints constraints = new GridBagConstraints();
    // The same constraints object is reused for the separator, so it gets these insets too; the
    // 4-pixel right inset keeps a gap between the text and the line.
    constraints.insets = new Insets(2, 0, 2, 4);
    add(mLabel, constraints);
    constraints.gridx = 1;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    add(new JSeparator(JSeparator.HORIZONTAL), constraints);
  }

  public String getText() {
    return mLabel.getText();
  }
}
