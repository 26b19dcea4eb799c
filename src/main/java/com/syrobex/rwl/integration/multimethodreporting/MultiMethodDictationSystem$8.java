package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AudioPanelMode;
import com.syrobex.rwl.dictation.DictationSystemFactory.HasNextOrder;

import javax.swing.JComponent;

/**
 * Panel for the multi-method system; its mode is always MULTI_METHOD_AUDIO_PANEL.
 */
class MultiMethodDictationSystem$8 implements AsynchronousDictationSystemUtilities.AudioPanel
{
    final MultiMethodDictationSystem dictationSystem;
    final DictationSystemFactory.HasNextOrder hasNextOrder;
    
    MultiMethodDictationSystem$8(MultiMethodDictationSystem dictationSystem, DictationSystemFactory.HasNextOrder hasNextOrder)
    {
        this.dictationSystem = dictationSystem;
        this.hasNextOrder = hasNextOrder;
    }
    
    @Override
    public JComponent getComponent()
    {
        // Builds a new component on each call, reading the communicator and the advance action
        // from the system at that moment.
        return MultiMethodDictationSystem.buildShowExternalApplicationPanel(dictationSystem.mMultiMethodCommunicator, dictationSystem.mAdvanceToNextAction, dictationSystem.getDictationSystemType(), hasNextOrder);
    }
    
    @Override
    public AudioPanelMode getAudioPanelMode()
    {
        return AudioPanelMode.MULTI_METHOD_AUDIO_PANEL;
    }
}
