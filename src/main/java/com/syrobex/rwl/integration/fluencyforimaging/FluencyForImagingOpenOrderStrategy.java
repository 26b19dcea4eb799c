/*
 * Always opens a dictation. An addendum is opened only when there is no dictation to continue.
 */
package com.syrobex.rwl.integration.fluencyforimaging;

import com.syrobex.rwl.integration.AutomaticOpenOrderStrategy;

public class FluencyForImagingOpenOrderStrategy implements AutomaticOpenOrderStrategy {
	@Override
	public boolean shouldOpenDictation() {
		return true;
	}

	@Override
	public boolean shouldOpenAddendum(boolean hasDictationToContinue) {
		return !hasDictationToContinue;
	}
}
