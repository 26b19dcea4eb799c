package MelvaVo;

import com.syrobex.datamodels.userprofile.ProfileIdentifierCollection;

/**
 * Task callback that reloads a single profile panel's list once the task completes.
 * 
 */
class ProfilePanelCallback extends TaskCallbackWithProgress {
	final CategoryProfilePanel panel;
	
	ProfilePanelCallback(final CategoryProfilePanel panel) {
		this.panel = panel;
	}
	
	/**
	 * The result is the whole refreshed profile list. Only this panel's category is shown.
	 */
	public void onResult(Object result) {
		ProfileIdentifierCollection profiles = (ProfileIdentifierCollection)result;
		panel.setProfiles(profiles.filterByCategory(panel.category));
	}
	
	/**
	 * These are empty defaults, so subclasses override only the cases they need.
	 */
	public void handleSuccess(Object result) { } 
	
	public void handleException(Exception e) { }
	
	public void handleFinally() { }
}
