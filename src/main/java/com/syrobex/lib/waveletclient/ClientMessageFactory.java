/*
 * Message factory for the client side of the protocol. For replies and incoming image data it
 * returns Client-prefixed subclasses whose process methods act on the receiving client. For
 * requests, settings and unknown types it returns the plain protocol classes. Its only state is
 * the DICOM producer, which it hands to each DICOM reply it creates.
 */
package com.syrobex.lib.waveletclient;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.j2cprotocol.ActiveImageRequestMessage;
import com.syrobex.lib.j2cprotocol.BitmapOverlayMessage;
import com.syrobex.lib.j2cprotocol.ConnectReplyMessage;
import com.syrobex.lib.j2cprotocol.ConnectRequestMessage;
import com.syrobex.lib.j2cprotocol.DicomReplyMessage;
import com.syrobex.lib.j2cprotocol.DicomRequestMessage;
import com.syrobex.lib.j2cprotocol.DisconnectMessage;
import com.syrobex.lib.j2cprotocol.ImageCompleteMessage;
import com.syrobex.lib.j2cprotocol.ImageInfoMessage;
import com.syrobex.lib.j2cprotocol.JpegImageMessage;
import com.syrobex.lib.j2cprotocol.KduHeaderCompleteMessage;
import com.syrobex.lib.j2cprotocol.KduHeaderMessage;
import com.syrobex.lib.j2cprotocol.KduIncrementMessage;
import com.syrobex.lib.j2cprotocol.MessageFactory;
import com.syrobex.lib.j2cprotocol.NoDataToSendMessage;
import com.syrobex.lib.j2cprotocol.PartialSeriesHeaderMessage;
import com.syrobex.lib.j2cprotocol.PauseReplyMessage;
import com.syrobex.lib.j2cprotocol.PauseRequestMessage;
import com.syrobex.lib.j2cprotocol.ResumeRequestMessage;
import com.syrobex.lib.j2cprotocol.RoiCompleteMessage;
import com.syrobex.lib.j2cprotocol.RoiRequestMessage;
import com.syrobex.lib.j2cprotocol.SeriesHeaderMessage;
import com.syrobex.lib.j2cprotocol.SeriesReplyMessage;
import com.syrobex.lib.j2cprotocol.SeriesRequestMessage;
import com.syrobex.lib.j2cprotocol.SeriesSettingsMessage;
import com.syrobex.lib.j2cprotocol.UnknownGenericImageMessage;
import com.syrobex.lib.j2cprotocol.UnknownGenericMessage;
import com.syrobex.tools.lib.datasupplier.DataSupplierListProducer;

public class ClientMessageFactory extends MessageFactory
{

    /**
     * One producer instance is shared by every DICOM reply this factory creates.
     */
    private final DataSupplierListProducer<DicomObject> mProducer;

    public ClientMessageFactory(DataSupplierListProducer<DicomObject> dicomObjectProducer)
    {
        mProducer = dicomObjectProducer;
    }
    @Override
    protected ConnectReplyMessage createConnectReplyMessage()
    {
        // The client subclass lets a received connect reply act on the client association.
        return new ClientConnectReplyMessage();
    }

    @Override
    protected SeriesReplyMessage createSeriesReplyMessage()
    {
        // Series replies are created as client subclasses so their processing reaches this client.
        return new ClientSeriesReplyMessage();
    }

    @Override
    protected DisconnectMessage createDisconnectMessage()
    {
        // Disconnects received from the server are processed by the client-specific subclass.
        return new ClientDisconnectMessage();
    }

    @Override
    protected ImageCompleteMessage createImageCompleteMessage()
    {
        // Image-complete notifications use the client subclass so the client can finish the
        // matching image.
        return new ClientImageCompleteMessage();
    }

    @Override
    protected KduHeaderMessage createKduHeaderMessage(byte[] imageInstanceUid)
    {
        // The image instance UID bytes are passed through so the header can be tied to one image.
        return new ClientKduHeaderMessage(imageInstanceUid);
    }

    @Override
    protected KduHeaderCompleteMessage createKduHeaderCompleteMessage()
    {
        return new ClientKduHeaderCompleteMessage();
    }

    @Override
    protected KduIncrementMessage createKduIncrementMessage(byte[] imageInstanceUid)
    {
        // Increments are built as ClientKduIncrementMessage, which queues a decoding task on the
        // client when processed.
        return new ClientKduIncrementMessage(imageInstanceUid);
    }

    @Override
    protected RoiCompleteMessage createRoiCompleteMessage(byte[] imageInstanceUid)
    {
        // Like the other per-image messages, the ROI completion carries the image UID bytes.
        return new ClientRoiCompleteMessage(imageInstanceUid);
    }

    @Override
    protected SeriesHeaderMessage createSeriesHeaderMessage()
    {
        // Full series headers are inflated and handed to the client by ClientSeriesHeaderMessage.
        return new ClientSeriesHeaderMessage();
    }

    @Override
    protected ImageInfoMessage createImageInfoMessage()
    {
        return new ClientImageInfoMessage();
    }

    @Override
    protected DicomReplyMessage createDicomReplyMessage()
    {
        // Each DICOM reply gets the shared producer so its objects are built the same way.
        return new ClientDicomReplyMessage(mProducer);
    }

    @Override
    protected NoDataToSendMessage createNoDataToSendMessage()
    {
        return new ClientNoDataToSendMessage();
    }

    @Override
    protected BitmapOverlayMessage createBitmapOverlayMessage()
    {
        return new ClientBitmapOverlayMessage();
    }

    @Override
    protected JpegImageMessage createJpegImageMessage()
    {
        return new ClientJpegImageMessage();
    }

    @Override
    protected ConnectRequestMessage createConnectRequestMessage()
    {
        // From here on, request messages are the plain protocol classes, with no client-specific
        // processing.
        return new ConnectRequestMessage();
    }

    @Override
    protected SeriesRequestMessage createSeriesRequestMessage()
    {
        return new SeriesRequestMessage();
    }

    @Override
    protected RoiRequestMessage createRoiRequestMessage(byte[] uidHash)
    {
        // The hash bytes are passed unchanged to identify the region request's image.
        return new RoiRequestMessage(uidHash);
    }

    @Override
    protected ActiveImageRequestMessage createActiveImageRequestMessage()
    {
        return new ActiveImageRequestMessage();
    }

    @Override
    protected PauseRequestMessage createPauseRequestMessage()
    {
        return new PauseRequestMessage();
    }

    @Override
    protected PauseReplyMessage createPauseReplyMessage()
    {
        return new PauseReplyMessage();
    }

    @Override
    protected ResumeRequestMessage createResumeRequestMessage()
    {
        return new ResumeRequestMessage();
    }

    @Override
    protected DicomRequestMessage createDicomRequestMessage()
    {
        return new DicomRequestMessage();
    }

    @Override
    protected UnknownGenericMessage createUnknownGenericMessage(int messageType)
    {
        // Unknown messages keep their numeric type so they can still be logged or skipped.
        return new UnknownGenericMessage(messageType);
    }

    @Override
    protected UnknownGenericImageMessage createUnknownGenericImageMessage(int messageType)
    {
        // Unknown image messages also keep their numeric type, like the generic unknown messages.
        return new UnknownGenericImageMessage(messageType);
    }

    @Override
    protected SeriesSettingsMessage createSeriesSettingsMessage()
    {
        // Settings messages use the base class; the client adds no processing for them.
        return new SeriesSettingsMessage();
    }

    @Override
    protected PartialSeriesHeaderMessage createPartialSeriesHeaderMessage()
    {
        // Partial headers use ClientPartialSeriesHeaderMessage, which forwards the text as an
        // update and does not replace the header.
        return new ClientPartialSeriesHeaderMessage();
    }
}
