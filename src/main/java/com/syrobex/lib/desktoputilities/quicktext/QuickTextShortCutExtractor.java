/*
 * Gives a quick text's sort and display value: its shortcut with " (+F3)" appended, so "abc"
 * becomes "abc (+F3)", or an empty string when there is no shortcut.
 */
package com.syrobex.lib.desktoputilities.quicktext;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public class QuickTextShortCutExtractor implements ComparableExtractor<MultiMethodQuickText>
{
	@Override
	public Comparable<String> extractValue(final MultiMethodQuickText quickText)
	{
		if (quickText.getShortcut().isPresent()) {
			return quickText.getShortcut().get() + " (+F3)";
		} else {
			return "";
		}
	}
}
