/*
 * Reads a full series header sent as deflate-compressed variable-length blocks and keeps it as
 * text. process parses that text into an XmlSeriesHeader. A WaveletClient then stores it and
 * prepares for data transfer, a WaveletSeriesHeaderClient only stores it, and any other
 * association ignores it.
 */
package com.syrobex.lib.waveletclient;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.SeriesHeaderMessage;
import com.syrobex.lib.j2cprotocol.VariableBlockInputStream;
import com.syrobex.lib.j2cprotocol.XmlSeriesHeader;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class ClientSeriesHeaderMessage extends SeriesHeaderMessage
{

    private String mSeriesHeader;

    public ClientSeriesHeaderMessage()
    {
        super();
    }

    @Override
    public void read(DataInputStream instream) throws IOException, J2cProtocolException
    {
        InputStream istream = new InflaterInputStream(new VariableBlockInputStream(instream));
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        int count;
        byte buf[] = new byte[4096];

        do {
            // Reading ends at the first read that returns 0 or -1, after every inflated byte has
            // been gathered in memory.
            count = istream.read(buf);
            if (count > 0) {
                outstream.write(buf, 0, count);
            }
        } while (count > 0);

        istream.close();
        // The header text is decoded with the platform default charset.
        mSeriesHeader = outstream.toString();
        // The compressed byte count is set from an estimate based on the inflated length.
        setCompressedBytes(estimateCompressedBytes(outstream.size()));
    }

    @Override
    public void process(Association association) throws J2cProtocolException
    {
        if (association instanceof WaveletClient) {
            WaveletClient waveletClient = (WaveletClient) association;
            waveletClient.setSeriesHeader(new XmlSeriesHeader(mSeriesHeader));
            // The header is set before preparing the transfer, so preparation runs with the new
            // header in place.
            waveletClient.prepareForDataTransfer();
        } else if (association instanceof WaveletSeriesHeaderClient) {
            WaveletSeriesHeaderClient waveletClient = (WaveletSeriesHeaderClient) association;
            // This client gets the header only; no data-transfer preparation is started.
            waveletClient.setSeriesHeader(new XmlSeriesHeader(mSeriesHeader));
        }
    }

    @VisibleForTesting
    public String getSeriesHeaderString()
    {
        return mSeriesHeader;
    }
}
