/*
 * Gives access to the AudioPanelProducer that the implementer uses.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.rwl.workflow.patientrecord.AudioPanelProducer;

/**
 * Something that produces the audio panels of the orders it dictates.
 */
public interface AudioPanelProvider {
	AudioPanelProducer getAudioPanelProducer();
}
