/*
 * Each command queues its work on the Swing event thread and returns right away. The editor is
 * changed later on that thread, and listeners are notified through fireCommandEvent only when the
 * change succeeds.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.EditorCommandExecutor;
import com.syrobex.rwl.integration.multimethodreporting.EditorCommandExecutorListener;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Runs editor commands on the Swing event thread and tells listeners when a template has been
 * applied or a quick text inserted.
 */
final class MutlMethodEditorCommandExecutor implements EditorCommandExecutor {
	/**
	 * This is the editor every queued command acts on.
	 */
	final ReportEditor mReportEditor;
	private final List<EditorCommandExecutorListener> mCommandExecutorListeners;

	public MutlMethodEditorCommandExecutor(final ReportEditor reportEditor) {
		mReportEditor = reportEditor;
		mCommandExecutorListeners = new ArrayList<EditorCommandExecutorListener>();
	}

	@Override
	public void addEditorCommandExecutorListener(final EditorCommandExecutorListener listener) {
		// Listeners are kept in the order they were added and are never removed. Adding the same
		// listener twice makes it receive each event twice.
		mCommandExecutorListeners.add(listener);
	}

	@Override
	public void selectReportTemplate(final MultiMethodDictationTemplate reportTemplate) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// If the editor reports failure, no listener hears about the template.
				final boolean success = mReportEditor.setSelectedTemplate(reportTemplate, true, false);
				if (success) {
					fireCommandEvent(new CommandEvent() {
						@Override
						public void send(final EditorCommandExecutorListener listener) {
							listener.reportTemplateSelected(reportTemplate);
						}
					});
				}
			}
		});
	}

	@Override
	public void insertQuickText(final MultiMethodQuickText quickText) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					mReportEditor.insertQuickTextIntoEditor(quickText);
				} catch (final EditorException e) {
					DebugUtilities.printException("Failed to insert quick text: " + quickText.getName(), e);
					return;
				}
				fireCommandEvent(new CommandEvent() {
					@Override
					public void send(final EditorCommandExecutorListener listener) {
						listener.quickTextInserted(quickText);
					}
				});
			}
		});
	}

	/**
	 * Must run on the event dispatch thread, which the queued runnables guarantee. Looping over a
	 * copy of the list lets a listener add listeners during dispatch without breaking the
	 * iteration. Listeners added that way first receive the next event.
	 */
	final void fireCommandEvent(final CommandEvent event) {
		EventQueueUtilities.ensureEventDispatcherThread();
		for (final EditorCommandExecutorListener listener : new ArrayList<EditorCommandExecutorListener>(mCommandExecutorListeners)) {
			event.send(listener);
		}
	}
}
