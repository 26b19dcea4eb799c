package com.syrobex.worklist.integration;

import GuiUtilities.Util.MinimalMenuInterface;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

import java.util.List;

/**
 * The List<ClosingMetadata> returned by confirmSessionClosing is the type that
 * OrderConfirmationUtilities.displayClosingDialog takes for its confirmation prompt.
 */
public interface WorklistFeatureAdapter
{
	void handleSessionClosed();

	/**
	 * This method closes any items (Open Notifiers, Key Image Sets, etc.) for the particular worklist instance that are
	 * in conflict with the logout action.
	 * 
	 * @return <code>List</code> of <code>ClosingMetadata</code> objects that were not closed
	 */
	List<ClosingMetadata> confirmSessionClosing();

	UserPreferencePaneProvider getUserPreferencePaneProvider();

	ImmutableList<PreferencePane> getPreferencePanes();

	ImmutableList<PreferencePane> getTemplateEditorPanes(Category category, PreferenceNodeInterface node);

	void showReport(UniversalWorkflowItemId itemId, String patientId);

	String getPatientId(String patientIdentifier);

	void extendUtilityMenu(MinimalMenuInterface menu);

	void tryOpenForDictation(OrderId orderId, String workflowOrderIdentifier, OrderClosingTabListener listener);

	void tryOpenForViewOnly(OrderId orderId, String workflowOrderIdentifier, OrderClosingTabListener listener);
	
}
