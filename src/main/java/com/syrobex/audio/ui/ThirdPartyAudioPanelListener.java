/*
 * Combines the lock-acquiring and dictation-panel callback interfaces into one listener type, and
 * supplies a shared instance that ignores every callback.
 */
package com.syrobex.audio.ui;

import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.worklist.workflow.DictationLockStatus;

import javax.sound.sampled.AudioFormat;

public interface ThirdPartyAudioPanelListener extends AcquireLockDelegate, DictationAudioPanelListener {
    /**
     * Stateless and shared: each overridden callback does nothing, so this can be passed wherever
     * a listener is required but no reaction is wanted.
     */
    final static ThirdPartyAudioPanelListener EMPTY_LISTENER = new ThirdPartyAudioPanelListener() {
        @Override
        public void startAddendum() {
        }

        @Override
        public void dictationCompleted(final AudioFormat audioFormat, final byte[] data, final boolean pendingOK,
                final boolean typedOK, final ClosingIntention intention) {
        }

        @Override
        public DictationLockStatus acquireLock() {
            // No lock status is produced, so code that asks this empty listener for a lock
            // receives null.
            return null;
        }
    };
}
