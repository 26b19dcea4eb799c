package MelvaVo;

import Viewer.Util.Log;

/**
 * Runs profile tasks together with a retrieval of the entire profile list.
 *
 */
public class ProfileTaskRunner extends TaskRunner {
	final RoamingProfileOperations profileService;
	
	/**
	 * Creates a ProfileTaskRunner.
	 * @param profileService profile service
	 * @param progress progress indicator for the task
	 */
	public ProfileTaskRunner(RoamingProfileOperations profileService, ProgressReporter progress) {
		super(progress);
		this.profileService = profileService;
	}
	
	/**
	 * Runs a task together with a task that retrieves the profile list.
	 * 
	 * @param message task message to display to user
	 * @param task task to run
	 * @param callback callback upon completion
	 */
	public void runTask(String message, final ProfileCallable task, TaskCallbackWithProgress callback) {
		// A second callable is added that retrieves the whole profile list, so each change is
		// paired with a refresh. ProfilePanelCallback.onResult casts that result to
		// ProfileIdentifierCollection, so the callable must keep returning one.
		executeWithProgress(message, task, new ProfileCallable() {
			public Object call() throws Exception {
				Log.trace("Refreshing profile list");
				return profileService.getProfileIdentifiers();
			}
		}, callback);
	}
}
