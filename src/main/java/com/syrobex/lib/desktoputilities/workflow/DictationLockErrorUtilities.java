package com.syrobex.lib.desktoputilities.workflow;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;

import java.util.List;

/**
 * Utility to prompt the user when a dictation lock error occurs before opening an order.
 */
public class DictationLockErrorUtilities {

	public static final String LEAVE_ORDER_OPEN = WorkflowLocalization
			.getString("DictationLockErrorUtilities.LeaveOrderOpen.Button.Name");
	public static final String CLOSE_ORDER = WorkflowLocalization
			.getString("DictationLockErrorUtilities.CloseOrder.Button.Name");
	static final String VIEW_ONLY = WorkflowLocalization
			.getString("DictationLockErrorUtilities.ReopenInViewOnlyMode.Button.Name");

	public static boolean doAskBeforeOpening(String summary, String warning, String question, boolean addViewOnlyOption,
			UserPromptInterface userPromptInterface) {
		return DictationLockErrorUtilities.doAskBeforeOpening(summary, warning, question,
				DictationLockErrorUtilities.getOptions(addViewOnlyOption), userPromptInterface);
	}


	@VisibleForTesting
	static String[] getOptions(boolean addViewOnlyOption) {
		List<String> list = Lists.<String> newArrayList();
		if (addViewOnlyOption) {
			list.add(DictationLockErrorUtilities.VIEW_ONLY);
		}
		list.add(DictationLockErrorUtilities.CLOSE_ORDER);

		return list.toArray(new String[0]);
	}

	public static boolean doAskBeforeOpening(String summary, String warning, String question, String[] options,
			UserPromptInterface userPromptInterface) {
		// Returns true only when the dialog returns 0, meaning the first option was chosen, and that
		// option is not Close Order. Any other returned value gives false.
		int returned = userPromptInterface.showQuestionDialog(warning, question, options);
		if (returned != 0 || CLOSE_ORDER.equals(options[0])) {
			return false;
		}
		return true;
	}
}
