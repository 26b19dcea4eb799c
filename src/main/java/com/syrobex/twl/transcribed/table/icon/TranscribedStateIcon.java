/*
 * Lists the workflow states an item can show in the transcribed table, each with an optional icon
 * and a localized description for the state column. UNKNOWN has neither, so both getters return
 * null for it.
 */
package com.syrobex.twl.transcribed.table.icon;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.twl.transcribed.TranscribedLocalization;
import com.syrobex.twl.transcriptionlist.table.icon.WorkflowTranscriptionState;

import javax.swing.Icon;

public enum TranscribedStateIcon implements WorkflowTranscriptionState<TranscribedStateIcon> {

  /**
   * EDITABLE has a description but no icon, so the state column shows text or tooltip without an
   * image.
   */
  EDITABLE(null, TranscribedLocalization.getString("TranscribedStateIcon.ToEditState")),
  EDITING("openOrder.png", TranscribedLocalization.getString("TranscribedStateIcon.EditingState")),
  EDITING_BY_OTHERS("locked.png", TranscribedLocalization.getString("TranscribedStateIcon.EditingByOthersState")),
  NOT_EDITABLE("finalReportAvailable.png", TranscribedLocalization.getString("TranscribedStateIcon.SignedState")),
  UNKNOWN(null, null);

  private final Icon mStateIcon;
  private final String mStateDescription;

  private TranscribedStateIcon(String stateIcon, String stateDescription) {
    mStateDescription = stateDescription;
    // Icons are loaded once, during enum initialisation, through the GUI cache. A null name skips
    // loading and leaves the icon null.
    mStateIcon = null == stateIcon ? null : DesktopUtilitiesGuiCache.loadImage(stateIcon);
  }

  @Override
  public Icon getIcon() {
    return mStateIcon;
  }

  @Override
  public String getDescription() {
    return mStateDescription;
  }
}
