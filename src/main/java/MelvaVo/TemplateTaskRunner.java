/*
 * Runs a template task through the inherited executeWithProgress, pairing it with a second
 * callable that fetches the template attributes of a category from the template service.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.Category;

/**
 * Runs template tasks, each followed by a refresh of the template attributes of its category.
 */
public class TemplateTaskRunner extends TaskRunner {
	final RoamingTemplateService templateService;

	public TemplateTaskRunner(RoamingTemplateService templateService, ProgressReporter progress) {
		super(progress);
		this.templateService = templateService;
	}

	/**
	 * The callback gets the task's result first, then the refreshed attributes of the category.
	 */
	public void runWithProgress(String message, ProfileCallable task, TaskCallbackWithProgress callback,
			final Category category) {
		// The second callable captures the category and is only built here; executeWithProgress
		// decides when it runs, and its result is meant for callback.onResult.
		executeWithProgress(message, task, new ProfileCallable() {
			public Object call() throws Exception {
				return templateService.getTemplateAttributes(category);
			}
		}, callback);
	}
}
