/*
 * Callbacks for the worklist: react to a closed session, show a template manager over a parent
 * component, and return closing metadata.
 */
package com.syrobex.twl.integration;

import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;

import java.awt.Component;
import java.util.List;

public interface TranscriptionistWorklistFeatureAdapter {

	void handleSessionClosed();

	void showTemplateManager(Component parent);

	List<ClosingMetadata> confirmClosing();
}
