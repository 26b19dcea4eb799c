/*
 * Contract for a progress panel that shows a message and receives the running task's controller.
 */
package com.syrobex.lib.guiutilities.progress;

import com.syrobex.tools.lib.concurrent.TaskController;

import javax.swing.JPanel;

public interface TaskProgressComponent {

	JPanel getProgressPanel();

	<T> void setTask(TaskController<T> controller);

	void setMessage(String message);


}
