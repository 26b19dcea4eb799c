/*
 * Creates and shows a progress component for a task message, returning it so the caller can attach
 * the running task.
 */
package com.syrobex.lib.desktoputilities.util.task;

import com.syrobex.lib.guiutilities.progress.TaskProgressComponent;

interface TaskProgressComponentBuilder {
    TaskProgressComponent createAndShowProgressComponent(String taskMessage);
}
