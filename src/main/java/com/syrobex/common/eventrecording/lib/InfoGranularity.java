package com.syrobex.common.eventrecording.lib;

/**
 * How fine the detail of an info event is.
 */
public enum InfoGranularity implements EventTag {
	/** Detail of interest only when following the code closely. */
	minutia
}
