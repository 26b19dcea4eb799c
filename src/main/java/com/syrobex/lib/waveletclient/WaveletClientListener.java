package com.syrobex.lib.waveletclient;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;

import java.util.List;

/**
 * Responsible for handling streaming triggered events from the streamer.
 */
public interface WaveletClientListener {

    /**
     * Informs the listener that streaming data has either started or stopped.
     * Up to client to determine what to do - ie, tell proxy client pool to
     * reserve or release a connection.
     * 
     * @param isStarted true if streaming started, false if it stopped
     */
    void requireStreaming(boolean isStarted);

    /**
     * Sets the flag that indicates whether the Wavelet client can start
     * rendering the results. The Wavelet server will send all the preliminary
     * metadata and we may continue sending requests to the server and initiate
     * the data transfer.
     * 
     * This is an asynchronous call and completes when the client can actually
     * render the results or when the wavelet client shuts down for some reason
     * (e.g. series has been closed)
     */
    void prepareForDataTransfer();

    /**
     * Set associated calculation data for an image: pixel spacing, reconstray
     * kernel etc. If image is uncompressed (and if PLISN in cache no calc data
     * will need to be set.
     * 
     * @param sopUid sop instance uid
     */
    void sopInstanceInfoComplete(String sopUid);

    /**
     * Callback for bitmap overlays
     * 
     * @param mReferencedSopInstanceUid
     *            - SOP Instance UID of the image that the overlay data belongs
     *            to
     * @param mRepeatingGroup
     *            - Repeating group number of this overlay
     * @param bytes
     *            - Bitmap data of the decoded overlay
     */
    void bitmapOverlayDataReceived(String mReferencedSopInstanceUid, int mRepeatingGroup, byte[] bytes);

    /**
     * Determines when the image is updated completely
     * 
     * @param image the updated image
     */
    void imageUpdated(IncomingStreamingImage image);

    /**
     * Determines if the Seriies streaming is complete
     */
    void seriesStreamingComplete();

    /**
     * Notifies listener of snapshot of new current images.
     * 
     * @param imageId - the current image ids of the series
     */
    void seriesHeaderUpdated(List<ImageId> imageId);

    /**
     * Implemented to disconnect from the server.
     * 
     * @param cause reason to report error
     */
    void reportError(Throwable cause);

    /**
     * Identifies when initial connection errors occur.
     * 
     * @param e the connection error.
     */
    void setInitialConnectionException(J2cProtocolException e);
}
