/*
 * Package-private enum in which each constant carries the value given in its declaration. Code in
 * this package reads that value through getValue.
 */
package com.syrobex.tools.lib;

/**
 * What of a window flashes: nothing, or its caption and taskbar button (the Windows FLASHW_ flags).
 */
enum FlashComponent {
	FLASH_NONE(0x0),
	FLASH_ALL(0x3);

	private final long mValue;

	private FlashComponent(long value) {
		mValue = value;
	}

	long getValue() {
		return mValue;
	}
}
