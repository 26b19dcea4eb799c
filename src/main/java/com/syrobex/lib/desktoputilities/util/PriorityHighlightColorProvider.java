/*
 * Lets row highlighting look up colors by priority code without knowing where they come from.
 */
package com.syrobex.lib.desktoputilities.util;

import com.syrobex.lib.guiutilities.color.HighlightColor;

/**
 * The colors that highlight the rows of a priority, looked up by the priority's code.
 */
public interface PriorityHighlightColorProvider {

  HighlightColor getPriorityHighlightColor(String priorityCode);
}
