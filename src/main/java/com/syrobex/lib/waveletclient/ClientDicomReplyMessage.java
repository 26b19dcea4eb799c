/*
 * Client-side handling of a DICOM reply. The parent class parses the objects using the supplied
 * producer, and process hands that list to the receiving WaveletDicomClient, then gives the client
 * a disconnect message.
 */
package com.syrobex.lib.waveletclient;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.DicomReplyMessage;
import com.syrobex.lib.j2cprotocol.DisconnectMessage;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.tools.lib.datasupplier.DataSupplierListProducer;

public class ClientDicomReplyMessage extends DicomReplyMessage
{
    public ClientDicomReplyMessage(DataSupplierListProducer<DicomObject> dicomProducer)
    {
        super(dicomProducer);
    }

    @Override
    public void process(Association association) throws J2cProtocolException
    {
        // Any association that is not a WaveletDicomClient makes this cast throw
        // ClassCastException.
        WaveletDicomClient client = (WaveletDicomClient) association;
        client.debug("Received DicomReplyMessage with " + getDicomObjectList().size() + " objects.");
        client.setDicomObjects(getDicomObjectList());
        // Status 0 is attached only after the objects are stored, so the client holds the data
        // before it sees the disconnect.
        client.setDisconnectMessage(new DisconnectMessage(0, "DICOM data received"));
    }
}
