/*
 * Pairs a predicate that picks rows by priority column and value with two color providers.
 * updateColors copies the providers' current colors into the highlighter. It runs once in the
 * constructor and again each time it is called.
 */
package com.syrobex.lib.desktoputilities.table;

import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.guiutilities.color.ColorProvider;
import com.syrobex.lib.guiutilities.table.highlighters.DynamicColorHighlighter;

/**
 * Colors the rows whose priority column holds the given priority. The colors are read from the
 * providers again on each update, so a theme change shows without rebuilding the highlighter.
 */
public class PriorityHighlighter extends DynamicColorHighlighter {
	private final ColorProvider mForegroundColorProvider;
	private final ColorProvider mBackgroundColorProvider;

	public PriorityHighlighter(int priorityColumnIndex, WorklistPropertyKey priority,
			ColorProvider foregroundColorProvider, ColorProvider backgroundColorProvider) {
		super(new PriorityHighlightPredicate(priorityColumnIndex, priority));
		mForegroundColorProvider = foregroundColorProvider;
		mBackgroundColorProvider = backgroundColorProvider;
		// Called here, after both fields are assigned, so that the highlighter has colors before
		// its first use. The overridden method reads those fields.
		updateColors();
	}

	@Override
	public void updateColors() {
		// Each call asks the providers again rather than using colors kept from an earlier call.
		setForeground(mForegroundColorProvider.getColor());
		setBackground(mBackgroundColorProvider.getColor());
	}
}
