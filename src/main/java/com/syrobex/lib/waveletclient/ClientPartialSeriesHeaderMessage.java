/*
 * Reads a partial series header sent as deflate-compressed variable-length blocks and keeps it as
 * text. When processed on a WaveletClient, the text is passed on as a header update.
 */
package com.syrobex.lib.waveletclient;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.PartialSeriesHeaderMessage;
import com.syrobex.lib.j2cprotocol.VariableBlockInputStream;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class ClientPartialSeriesHeaderMessage extends PartialSeriesHeaderMessage
{

    private String mSeriesHeader;

    public ClientPartialSeriesHeaderMessage()
    {
        super();
    }

    @Override
    public void read(DataInputStream instream) throws IOException, J2cProtocolException
    {
        ByteArrayOutputStream outstream = readSeriesHeader(instream);
        // The bytes are turned into a String with the platform default charset.
        mSeriesHeader = outstream.toString();
        // The compressed byte count is set from an estimate based on the inflated length.
        setCompressedBytes(estimateCompressedBytes(outstream.size()));
    }

    private static ByteArrayOutputStream readSeriesHeader(DataInputStream instream) throws IOException
    {
        InputStream istream = new InflaterInputStream(new VariableBlockInputStream(instream));
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        int count;
        // The 4096-byte buffer only sets the chunk size; the whole stream is read either way.
        byte buf[] = new byte[4096];

        // The loop stops at the first read that returns 0 or -1; InflaterInputStream returns -1
        // once the deflate data ends.
        do {
            count = istream.read(buf);
            if (count > 0) {
                ostream.write(buf, 0, count);
            }
        } while (count > 0);

        istream.close();
        return ostream;
    }

    @Override
    public void process(Association association) throws J2cProtocolException
    {
        // Other association types ignore the update without an error.
        if (association instanceof WaveletClient) {
             WaveletClient client = (WaveletClient) association;
             client.receivedSeriesHeaderUpdate(mSeriesHeader);
        }
    }

    @VisibleForTesting
    public String getSeriesHeaderString()
    {
        return mSeriesHeader;
    }
}
