/*
 * Button column that adds a sixth button below TemplateButtonPanel's five. The extra button is
 * enabled only when the selected row's monitor layout differs, and set-default is allowed on any
 * row that is not already the default.
 */
package MelvaVo;

import java.awt.GridLayout;

import javax.swing.JButton;

public class ExtendedButtonPanel extends TemplateButtonPanel {
  private JButton extraButton = null;

  public ExtendedButtonPanel(JButton button1, JButton button2, JButton button3, JButton button4,
                                                JButton button5, JButton extraButton) {
    super(button1, button2, button3, button4, button5);
    this.extraButton = extraButton;
    // The grid grows to six rows with 5-pixel vertical gaps so the extra button fits.
    getButtonPanel().setLayout(new GridLayout(6, 1, 0, 5));
    getButtonPanel().add(this.extraButton);
  }

  @Override
  public void updateButtons(TemplateRow TemplateRow) {
    super.updateButtons(TemplateRow);
    // A null row leaves the extra button in whatever state it already had.
    if (TemplateRow == null) {
      return;
    }
    extraButton.setEnabled(!TemplateRow.isSameMonitorLayout());
  }

  @Override
  protected boolean canSetDefault(TemplateRow TemplateRow) {
    return !TemplateRow.isDefault();
  }
}
