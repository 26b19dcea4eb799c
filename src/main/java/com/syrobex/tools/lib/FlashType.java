/*
 * Package-private enum carrying one value per constant through getValue. FLASH_STOP and
 * FLASH_COUNT hold the same value, so only the constant itself distinguishes them.
 */
package com.syrobex.tools.lib;

/**
 * How long a window flashes (the Windows FLASHW_ flags): stop, a number of times, until stopped,
 * or until the window comes to the foreground.
 */
enum FlashType {
	FLASH_STOP(0x0),
	FLASH_COUNT(0x0),
	FLASH_CONSTANTLY(0x4),
	FLASH_UNTIL_IN_FOREGROUND(0xC);

	private final long mValue;

	private FlashType(long value) {
		mValue = value;
	}

	long getValue() {
		return mValue;
	}
}
