package com.syrobex.lib.desktoputilities.audio;

import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Interface for buffer that contains audio data
 * <p>
 * IMPLEMENTATIONS MUST NOT EXPOSE THEIR LOCK ON AudioBuffer YOUR ABSTRACTED ASSUMPTION WILL NOT BE THE SAME ANYMORE
 * <p>
 * 
 * <pre>
 * Example interaction with AudioBuffer
 * -------------------------------------
 * 
 *  data[n]   ->     [d1, d2, d3, d4, d5]
 *   time[n]  ->     [t1, t2, t3, t4, t5]
 *   
 *   playback         recorder
 *   --------         --------
 *     ^                 ^
 *   t1 - - - - - - - - tx
 *   t2 - - - - - - - - tx
 *   t3 - - - - x - - - tx
 *   t4 - - - - - - - - tx
 *   ty - - - - - - - - t5
 *   ----------------------
 * </pre>
 * 
 * <dd>Recorder is the current position, where recorder can add some data, with timestamp tx. tx can be far in the furue
 * depending on the configuration of the audio buffer.</dd>
 * <dd>Playback is the current position that the user's speaker is playing. Recording and playing can be happening at
 * the same time according to the contract of SimultaneousRecorderPlayer.</dd>
 */

public interface AudioBuffer
{
    /**
     * Set the position of the audio buffer to position. If position is illegal, this method should throw an exception
     * so it is never as if the user of the AudioBuffer is getting unexpected results.
     * 
     * @param position
     *            in the range 0-getLength()
     */
    void setPosition(long position);

    /**
     * The current position of the player with respect to the beginning of this buffer, in bytes.
     * 
     * @see AudioFormat
     */
    long getPosition();

    /**
     * @return the length of valid data in the this buffer.
     */
    long getLength();

    /**
     * The audio format of this streamer. All streams for this buffer will be presented at the rate, sampling size, etc
     * that is returned from this method.
     * <p>
     * <dt>Caveat for implementations</dt>
     * <dd>This method must be thread-safe and may NOT require any locking.</dd>
     */
    AudioFormat getAudioFormat();

    /**
     * Input stream that can read data from this audio buffer.
     */
    InputStream getInputStream();

    /**
     * Output stream that can write data to this audio buffer.
     */
    OutputStream getOutputStream();

    /**
     * Copy length number of bytes starting from offset. This call has not effect on the position of this buffer.
     * <dt>Implementation notes</dt>
     * <ul>
     * <li>Must synchronise on {@link AudioBufferImpl} to prevent a write or a resize from investing in the middle of a
     * read.
     * <p>
     * <li>Must check the requested range against the available data.</li>
     * </ul>
     */
    void copy(byte[] bytes, int offset, int length);

    /**
     * Clears the data in the buffer and also sets its length and position to zero.
     */
    void clear();
}
