/*
 * Callback that receives a new list of quick texts whenever they are replaced.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;

import java.util.List;

public interface QuickTextsUpdateListener {
	void setQuickTexts(List<MultiMethodQuickText> quickTexts);
}
