/*
 * Names the destinations a load request can choose between.
 */
package com.syrobex.viewer.mainframe.load;

/**
 * Where a load request puts what it loads.
 */
public enum LoadRequestType {
	LOAD_IN_NEW,
	LOAD_IN_CURRENT,
	ADD_TO_CURRENT,
	LOAD_IN_PRIMARY,
	LOAD_IN_SECONDARY,
	FILL_LAYOUT
}
