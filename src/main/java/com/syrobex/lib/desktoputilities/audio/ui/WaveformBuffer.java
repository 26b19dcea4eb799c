/*
 * A growable int array with a logical size; every method synchronizes on the buffer, so a writer
 * copying samples and a painter reading them take turns.
 */
package com.syrobex.lib.desktoputilities.audio.ui;

import java.util.Arrays;

/**
 * The 32-bit samples a Waveform paints. It grows to hold whatever is copied into it.
 */
public class WaveformBuffer {

	private static final int INITIAL_CAPACITY = 1024;

	private int[] mSamples = new int[INITIAL_CAPACITY];
	private int mSize = 0;

	/**
	 * Copies count samples from source, starting at sourceOffset, to the samples starting at
	 * destinationIndex. Samples between the old end and destinationIndex stay 0.
	 */
	public synchronized void copyInto(int[] source, int sourceOffset, int count, int destinationIndex) {
		int end = destinationIndex + count;
		if (end > mSamples.length) {
			// Grows to at least double the capacity, so repeated appends copy the array only now
			// and then; e.g. capacity 1024 and end 1500 give 2048.
			mSamples = Arrays.copyOf(mSamples, Math.max(end, mSamples.length * 2));
		}
		System.arraycopy(source, sourceOffset, mSamples, destinationIndex, count);
		// The size never shrinks: writing below the end overwrites samples without reducing it.
		mSize = Math.max(mSize, end);
	}

	public synchronized void clear() {
		mSamples = new int[INITIAL_CAPACITY];
		mSize = 0;
	}

	/**
	 * The backing array; only the first {@link #getSize()} samples are valid.
	 */
	public synchronized int[] getArray() {
		// The live array is returned, not a copy, so a later copyInto or clear may change or
		// replace it.
		return mSamples;
	}

	public synchronized int getSize() {
		return mSize;
	}
}
