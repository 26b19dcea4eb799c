/*
 * Carries an UpdateStatus as its constant name and turns the name back into the constant on read.
 */
package com.syrobex.multimethodreporting.lib.transferobject;

import com.syrobex.multimethodreporting.lib.ReportTemplateServerStatus.UpdateStatus;

/**
 * Transfer form of an UpdateStatus: its name.
 */
public class UpdateStatusTransferObject1 {

	private String mName;

	public UpdateStatusTransferObject1() {
	}

	public UpdateStatusTransferObject1(UpdateStatus status) {
		mName = status.name();
	}

	public UpdateStatus readResolve() {
		// Enum.valueOf throws IllegalArgumentException for an unknown name and
		// NullPointerException for a null one.
		return UpdateStatus.valueOf(mName);
	}
}
