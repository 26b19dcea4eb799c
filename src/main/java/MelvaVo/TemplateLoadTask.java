/*
 * Background task that fetches a template by identifier, when one is given, plus the panel
 * category's attributes from the panel's service. It returns them as a two-element array for
 * TemplateLoadCallback and reports progress as it goes.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

class TemplateLoadTask extends ProfileCallable {
  final RoamingTemplatePanel panel;
  private final RoamingTemplateIdentifier identifier;

  public TemplateLoadTask(RoamingTemplatePanel panel, RoamingTemplateIdentifier identifier) {
    this.panel = panel;
    this.identifier = identifier;
  }

  @Override
  public Object call() throws Exception {
    Object[] results = new Object[2];
    // A null identifier means a new template, so results[0] stays null and only the attributes are
    // fetched.
    if (identifier != null) {
      getReporter().setMessage("Getting template from server...");
      Viewer.Util.Log.trace("Getting template <" + identifier.getTemplateName() + "> from server");
      getReporter().setProgress(10);
      results[0] = panel.templateService.getTemplate(identifier);
    } else {
      Viewer.Util.Log.trace("Creating new template for " + panel.category);
    }
    getReporter().setProgress(60);
    getReporter().setMessage("Getting template attributes from server...");
    results[1] = panel.templateService.getTemplateAttributes(panel.category);
    getReporter().setProgress(100);
    getReporter().completeProgress();
    return results;
  }
}
