/*
 * Registers a listener that follows changes of the current dictation system manager.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.rwl.dictation.DictationSystemManager.DictationSystemManagerListener;

/**
 * Lets a listener follow the dictation system that is current. The listener may be held weakly:
 * the caller keeps its own reference.
 */
public interface DictationSystemManagerTracker {
	void addDictationSystemManagerListener(DictationSystemManagerListener managerListener);
}
