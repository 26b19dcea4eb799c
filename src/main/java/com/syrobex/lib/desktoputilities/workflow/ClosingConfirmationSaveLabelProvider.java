/*
 * Supplies the save button label; allPlural is true when more than one metadata item remains.
 */
package com.syrobex.lib.desktoputilities.workflow;

import java.util.List;

public interface ClosingConfirmationSaveLabelProvider
{
	String getSaveButtonLabel(List<? extends ClosingMetadata> metadataCollection, boolean allPlural);
}
