/*
 * Wraps a tooltip generator and summary in a Supplier, so the tooltip text is rebuilt on every get
 * call.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.base.Supplier;

public final class ToolTipSuppliers
{
	public static Supplier<String> labelSupplier(final SeriesSummary summary, final StudyToolTipGenerator toolTipBuilder)
	{
		return () -> toolTipBuilder.buildToolTip(summary);
	}
}
