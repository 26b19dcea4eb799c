/*
 * Handles a Kakadu increment by finding the streaming image that matches the message's image index
 * and queuing a KduIncrementTask on the client. The buffer is then consumed by that task rather
 * than inside process.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.KduIncrementMessage;

public class ClientKduIncrementMessage extends KduIncrementMessage
{

    public ClientKduIncrementMessage(byte[] imageInstanceUid)
    {
        super(imageInstanceUid);
    }

    @Override
    public void process(Association association) throws J2cProtocolException
    {
        WaveletClient client = (WaveletClient) association;
        // The cast assumes the client holds a Kakadu image for this index; any other image type
        // throws ClassCastException.
        KduIncomingStreamingImage kduStreamingImage
                = (KduIncomingStreamingImage) client.getStreamingImage(new ImageId(getImageIndex()));

        // The task gets the buffer reference and its current length, and this message's text is
        // used as a description.
        client.addTask(new KduIncrementTask(client, kduStreamingImage, getBufferReference(),
                getCurrentBufferLength(), this.toString()));
    }
}
