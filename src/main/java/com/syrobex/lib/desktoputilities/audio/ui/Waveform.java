package com.syrobex.lib.desktoputilities.audio.ui;

import com.syrobex.lib.desktoputilities.audio.AudioUtilities;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Panel that paints the waveform held in a WaveformBuffer.
 */

public class Waveform extends JPanel {

    /** the waveform data */
    private final WaveformBuffer mWaveformData;

    /**
     * Default amplification used by the one-argument constructor.
     */
    public static final int DEFAULT_INTELE_DICTATION_WAVE_FORM_LEVEL_FACTOR = 1;

    /**
     * Per-pixel column values built from the buffer; null forces a rebuild on the next paint.
     */
    private int[] mToWrite = null;
    private int mInteleDictationWaveFormLevelFactor;

    /**
     * mInteleDictationWaveFormLevelFactor needs to be greater than or equal to 1
     * for the waveform to be visible.
     */
    public Waveform(WaveformBuffer lineBuffer) {
        this(lineBuffer, DEFAULT_INTELE_DICTATION_WAVE_FORM_LEVEL_FACTOR);
    }

    public Waveform(WaveformBuffer lineBuffer, int levelFactor) {
        if (lineBuffer == null) {
            // A null buffer is replaced by an empty one, so the data methods never see null.
            mWaveformData = new WaveformBuffer();
        } else {
            mWaveformData = lineBuffer;
        }
        mInteleDictationWaveFormLevelFactor = levelFactor;
    }

    public void copyInto(int[] sourceData, int sampleOffSet, int samplesSkipped, int samplesRead) {
        mWaveformData.copyInto(sourceData, sampleOffSet, samplesSkipped, samplesRead);
        mToWrite = null; // make sure buffer gets recreated
    }

    public void clear() {
        mWaveformData.clear();
        mToWrite = null; // make sure buffer gets recreated
    }

    /**
     * paint the waveform in the panel
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        Insets insets = getInsets();
        int width = getSize().width - insets.left - insets.right;
        int height = getSize().height - insets.top - insets.bottom;
        // Requiring half the height to be at least 1 keeps the scale division below from dividing
        // by zero.
        if (width <= 0 || height / 2 <= 0) {
            return; // nothing to do
        }
        g.translate(insets.left, insets.top);

        // recreate the buffer if it was cleared or the width changed
        initToWrite(width);

        int halfHeight = height / 2;
        // Maps the full int range onto half the height, and the level factor amplifies it; the
        // factor must be at least 1. For example, half height 50 and factor 1 give a scale of
        // 42949672.
        int scale = (Integer.MAX_VALUE / halfHeight) / mInteleDictationWaveFormLevelFactor;

        for (int i = 0; i < mToWrite.length; i++) {
            int val = mToWrite[i] / scale;
            // Each column is a bar centred on the midline, val pixels up and val pixels down.
            g.fillRect(i, halfHeight - val, 1, val << 1);
        }
        // Restores the translation so the Graphics state is unchanged for later painting.
        g.translate(-insets.left, -insets.top);
    }

    /**
     * initialize the toWrite buffer in the proper size and write the data into
     * it called on paint if needed
     */
    private void initToWrite(int width) {
        if ((mToWrite == null) || (width != mToWrite.length)) {
            mToWrite = new int[width];
            AudioUtilities.buildWaveform(mToWrite, mWaveformData.getArray(), 0, mWaveformData.getSize());
        }
    }
}
