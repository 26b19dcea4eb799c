/*
 * Converts all the audio bytes to 32-bit signed samples in one step and stores them from index 0
 * of a new buffer, whose size then equals the sample count.
 */
package com.syrobex.lib.desktoputilities.audio.ui;

import com.syrobex.lib.desktoputilities.audio.AudioBytes;
import com.syrobex.lib.desktoputilities.audio.AudioUtilities;

public class WaveformBufferUtils {

	private WaveformBufferUtils() {
	}

	/**
	 * A waveform of the whole of the given audio.
	 */
	public static WaveformBuffer rebuildWaveformFromFile(AudioBytes audioBytes) {
		WaveformBuffer waveformBuffer = new WaveformBuffer();
		int[] samples = AudioUtilities.convertTo32BitSigned(audioBytes.getAudioBytes(), audioBytes.getAudioFormat());
		waveformBuffer.copyInto(samples, 0, samples.length, 0);
		return waveformBuffer;
	}
}
