/*
 * Builds the dialog message from the ready-to-close metadata that displayClosingDialog passes in.
 */
package com.syrobex.lib.desktoputilities.workflow;

import java.util.List;

public interface ClosingConfirmationReasonProvider
{
	String buildReasonMessageBlock(List<? extends ClosingMetadata> metadataCollection);
}
