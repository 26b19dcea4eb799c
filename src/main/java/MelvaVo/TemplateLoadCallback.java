/*
 * Callback for TemplateLoadTask that unpacks its two-element result into a template and the
 * category attributes and passes them to handleTemplate. Failures are shown through the panel's
 * showError, and the progress report is completed at the end.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;

import java.lang.reflect.Array;

abstract class TemplateLoadCallback extends TaskCallback {
  final RoamingTemplatePanel panel;

  TemplateLoadCallback(RoamingTemplatePanel panel) {
    this.panel = panel;
  }

  @Override
  public void handleException(Exception e) {
    panel.showError("Cannot get template from server: " + ErrorFormatter.getErrorMessage(e), e);
  }

  @Override
  public void handleSuccess(Object object) {
    // Index 0 is null when the task ran without an identifier.
    RoamingTemplate roamingTemplate = (RoamingTemplate) Array.get(object, 0);
    RoamingTemplateAttributes roamingTemplateAttributes = (RoamingTemplateAttributes) Array.get(object, 1);
    handleTemplate(roamingTemplate, roamingTemplateAttributes);
  }

  @Override
  public void handleFinally() {
    getReporter().completeProgress();
  }

  public abstract void handleTemplate(RoamingTemplate roamingTemplate, RoamingTemplateAttributes roamingTemplateAttributes);
}
