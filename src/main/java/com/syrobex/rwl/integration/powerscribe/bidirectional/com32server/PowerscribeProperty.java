/*
 * Package-private enum of four constants, with no fields or methods of its own.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional.com32server;

/**
 * Properties of the PowerScribe COM object. Each constant's name is the COM property name.
 */
enum PowerscribeProperty {
	CurrentReport,
	AudioLength,
	CurrentUser,
	IsVisible
}
