/*
 * Converts the panel's choices into workflow-quality data objects. The chosen opinion becomes a
 * PeerReviewOpinion built from its option name. Each action option becomes a PeerReviewActionTaken
 * built from its name and current note text.
 */
package com.syrobex.rwl.workflowquality;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.workflowquality.PeerReviewActionTaken;
import com.syrobex.datamodels.workflowquality.PeerReviewOpinion;
import com.syrobex.datamodels.workflowquality.WorkflowQualityUtils;
import com.syrobex.lib.guiutilities.optiongroup.ActionOptionModel;

import java.util.HashSet;
import java.util.Set;

public class PeerReviewPanelUtil {

  static PeerReviewOpinion createPeerReviewOpinion(Optional<PeerReviewOptionModel> opinion) {
    // An absent opinion throws IllegalArgumentException.
    Preconditions.checkArgument(opinion.isPresent());
    return WorkflowQualityUtils.createPeerReviewOpinion(opinion.get().getOptionName());
  }

  static Set<PeerReviewActionTaken> extractSelectedActions(Set<ActionOptionModel> actions) {
    Set<PeerReviewActionTaken> set = new HashSet<>();
    for (ActionOptionModel action : actions) {
      // Every action in the given set is converted; no selection check is made here.
      set.add(WorkflowQualityUtils.createPeerReviewActionTaken(action.getName(), action.getCurrentNoteText()));
    }
    return set;
  }
}
