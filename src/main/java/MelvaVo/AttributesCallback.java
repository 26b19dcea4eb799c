/*
 * Progress-reporting task callback that casts a background task's result to
 * RoamingTemplateAttributes and hands it to the owning panel's refresh. The exception, finally and
 * success hooks do nothing unless a subclass overrides them.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;

public class AttributesCallback extends TaskCallbackWithProgress {
  final RoamingTemplatePanel panel;

  protected AttributesCallback(RoamingTemplatePanel panel) {
    this.panel = panel;
  }

  @Override
  public void onResult(Object object) {
    RoamingTemplateAttributes roamingTemplateAttributes = (RoamingTemplateAttributes) object;
    panel.refresh(roamingTemplateAttributes);
  }

  @Override
  public void handleException(Exception e) {
    // intentionally blank
  }

  @Override
  public void handleFinally() {
    // intentionally blank
  }

  @Override
  public void handleSuccess(Object object) {
    // intentionally blank
  }
}
