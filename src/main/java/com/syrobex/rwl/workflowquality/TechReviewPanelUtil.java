/*
 * Turns the selected option models of the tech review panel into sets of quality issue and action
 * taken records, copying each option's user field name and note text. Unselected options are left
 * out, and both methods return hash sets, so the options' order is not kept and whether equal
 * records merge depends on those classes' equality.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.datamodels.workflowquality.TechReviewActionTaken;
import com.syrobex.datamodels.workflowquality.TechReviewQualityIssue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class is used for conversions of data in the tech review panel.
 */
public class TechReviewPanelUtil {

	static Set<TechReviewQualityIssue> extractSelectedIssues(List<OptionModel> issues) {
		Set<TechReviewQualityIssue> selectedTechReviewIssues = new HashSet<TechReviewQualityIssue>();

		// An empty or unselected option list yields an empty set.
		List<OptionModel> selectedIssues = OptionModelUtil.findSelectedOptions(issues);

		for (OptionModel selectedIssue : selectedIssues) {
			TechReviewQualityIssue techReviewIssue = new TechReviewQualityIssue();

			techReviewIssue.setUserFieldName(selectedIssue.getUserFieldName());
			techReviewIssue.setNote(selectedIssue.getNoteText());

			selectedTechReviewIssues.add(techReviewIssue);
		}

		return selectedTechReviewIssues;
	}

	static Set<TechReviewActionTaken> extractSelectedActions(List<OptionModel> actions) {
		Set<TechReviewActionTaken> selectedTechReviewActions = new HashSet<TechReviewActionTaken>();

		// Same conversion as for issues, producing action records instead.
		List<OptionModel> selectedActions = OptionModelUtil.findSelectedOptions(actions);

		for (OptionModel selectedAction : selectedActions) {
			TechReviewActionTaken techReviewAction = new TechReviewActionTaken();

			techReviewAction.setUserFieldName(selectedAction.getUserFieldName());
			techReviewAction.setNote(selectedAction.getNoteText());

			selectedTechReviewActions.add(techReviewAction);
		}

		return selectedTechReviewActions;
	}
}
