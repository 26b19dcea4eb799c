package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.audio.ui.DictationAudioPanelListener;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;

import javax.sound.sampled.AudioFormat;

/**
 * Callbacks that must never fire for this system: any call throws, so reaching one means the
 * audio-panel listener path was wired in by mistake.
 */
final class MultiMethodDictationSystem$6 implements DictationAudioPanelListener
{
    @Override
    public void dictationCompleted(AudioFormat audioFormat, byte[] draft, boolean fromDictateRequest, boolean isInCancellingState, ClosingConfirmationUtilities.ClosingIntention closingIntention)
    {
        throw new UnsupportedOperationException("The DictationAudioPanelListener is not used for MultiMethodDictationSystem");
    }
    
    @Override
    public void startAddendum()
    {
        throw new UnsupportedOperationException("The DictationAudioPanelListener is not used for MultiMethodDictationSystem");
    }
}
