/*
 * Plain RoamingTemplatePanel that supplies the standard five-button panel, a CategoryOptions model
 * for the category and a TemplateTable over that model.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.Category;

import javax.swing.JButton;

/**
 * Panel for editing roaming templates.
 */
public class TemplateManagementPanel extends RoamingTemplatePanel {
  public TemplateManagementPanel(RoamingTemplateService templateService,
                                 Category category, TemplateTaskRunner taskRunner,
                                 EnabledStateListener busyHandler) {
    super(templateService, category, taskRunner, busyHandler);
  }

  @Override
  protected TemplateButtonPanel createButtonPanel(JButton button1, JButton button2, JButton button3, JButton button,
                                                     JButton jButton) {
    return new TemplateButtonPanel(button1, button2, button3, button, jButton);
  }

  @Override
  protected CategoryOptions createTableModel(Category category) {
    return new CategoryOptions(category);
  }

  @Override
  protected TemplateTable createTable(Category category) {
    // Uses the model the superclass constructor stored just before it calls this method, so the
    // model is never null here.
    return new TemplateTable(getTableModel());
  }

}
