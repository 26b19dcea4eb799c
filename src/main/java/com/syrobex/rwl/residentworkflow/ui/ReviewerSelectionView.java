/*
 * Operations a reviewer selection panel offers so the selection logic can fill each picker with
 * candidate users and enable it.
 */
package com.syrobex.rwl.residentworkflow.ui;

import com.syrobex.datamodels.worklist.WorklistUser;

import java.util.List;

public interface ReviewerSelectionView {

	void rebuildPanel();

	void setFellowSelectionEnabled(boolean enabled);

	void setAttendingSelectionEnabled(boolean enabled);

	void setFellowsList(List<WorklistUser> fellows);

	void setAttendingsList(List<WorklistUser> attendings);
}
