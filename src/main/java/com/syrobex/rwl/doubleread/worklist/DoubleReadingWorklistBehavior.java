/*
 * Sets the double-reading panel's actions. The review-opening action and a refresh action are
 * registered. Double-click runs the same action instance that Enter triggers, and the right-click
 * menu is empty.
 */
package com.syrobex.rwl.doubleread.worklist;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.table.RefreshAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.rwl.doubleread.DoubleReadingFeature.DoubleReadingFeatureInitializationTracker;
import com.syrobex.rwl.doubleread.DoubleReadingReviewItemCache;
import com.syrobex.rwl.todo.table.TodoPanelBehavior;
import com.syrobex.rwl.todo.table.TodoPanelInterface;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public class DoubleReadingWorklistBehavior extends TodoPanelBehavior {


	/**
	 * Kept as a field so that double-click returns the instance registered with addAction, not a
	 * second copy.
	 */
	private final DoubleReadingReadAction mDoubleReadingReadAction;

	public DoubleReadingWorklistBehavior(
			DoubleReadingReviewItemCache reviewItemCache,
			UserPromptInterface userPromptInterface,
			DoubleReadingFeatureInitializationTracker initializationTracker) {
		mDoubleReadingReadAction =
				new DoubleReadingReadAction(reviewItemCache, userPromptInterface, initializationTracker);
		addAction(mDoubleReadingReadAction);
		addAction(new RefreshAction<WorklistOrder,TodoPanelInterface>());
	}

	@Override
	public JPopupMenu buildRightClickPopupMenu(TableActionContext<WorklistOrder, TodoPanelInterface> actionContext) {
		// Returns a new menu with no items on every call, so right-clicking offers no actions on
		// this panel.
		return new JPopupMenu();
	}

	@Override
	public Action getDoubleClickAction() {
		return mDoubleReadingReadAction;
	}
}
