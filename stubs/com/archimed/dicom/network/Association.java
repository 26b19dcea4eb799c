/*
 * Stand-in for the com.archimed.dicom DICOM toolkit's network layer: a DICOM association over a
 * connected socket's streams (DICOM PS3.8 upper layer: A-ASSOCIATE, P-DATA-TF, A-RELEASE, A-ABORT),
 * from the requesting side, and from the accepting side as far as the stand-ins in stubs/ need it. DIMSE command sets go in implicit VR little endian, data sets in the transfer
 * syntax accepted for their presentation context.
 */
package com.archimed.dicom.network;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.DicomReader;
import com.archimed.dicom.IllegalValueException;
import com.archimed.dicom.UID;
import com.archimed.dicom.UnknownUIDException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

public class Association {

    private static final String APPLICATION_CONTEXT = "1.2.840.10008.3.1.1.1";
    private static final int IMPLICIT_LITTLE_ENDIAN = 8193;

    private final DataInputStream mIn;
    private final DataOutputStream mOut;
    private String mImplementationClassUID = "2.25.1";
    private String mImplementationVersionName = "STUBS_1_0";
    private Acknowledge mAcknowledge;
    private Acknowledge mProposed;
    private int mReceivedContextId;
    private int mMaxSendPdu = 16384;
    /** Received presentation data values not yet taken: {pcid, header, bytes...}. */
    private final Deque<byte[]> mPending = new ArrayDeque<>();

    public Association(InputStream in, OutputStream out) {
        mIn = new DataInputStream(in);
        mOut = new DataOutputStream(out);
    }

    public void setImplementationClassUID(String uid) {
        mImplementationClassUID = uid;
    }

    public void setImplementationVersionName(String name) {
        mImplementationVersionName = name;
    }

    public void sendAssociateRequest(Request request) throws IOException, IllegalValueException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeShort(1); // protocol version
        out.writeShort(0);
        out.write(aeTitle(request.getCalledTitle()));
        out.write(aeTitle(request.getCallingTitle()));
        out.write(new byte[32]);
        item(out, 0x10, APPLICATION_CONTEXT.getBytes(StandardCharsets.US_ASCII));
        for (int i = 0; i < request.getPresentationContexts(); i++) {
            ByteArrayOutputStream context = new ByteArrayOutputStream();
            DataOutputStream c = new DataOutputStream(context);
            c.write(request.getID(i));
            c.write(new byte[3]);
            item(c, 0x30, request.getAbstractSyntax(i).getValue().getBytes(StandardCharsets.US_ASCII));
            for (int k = 0; k < request.getTransferSyntaxes(i); k++) {
                item(c, 0x40, request.getTransferSyntax(i, k).getValue().getBytes(StandardCharsets.US_ASCII));
            }
            item(out, 0x20, context.toByteArray());
        }
        ByteArrayOutputStream user = new ByteArrayOutputStream();
        DataOutputStream u = new DataOutputStream(user);
        ByteArrayOutputStream maxLength = new ByteArrayOutputStream();
        new DataOutputStream(maxLength).writeInt(request.getMaxPduSize());
        item(u, 0x51, maxLength.toByteArray());
        item(u, 0x52, mImplementationClassUID.getBytes(StandardCharsets.US_ASCII));
        item(u, 0x55, mImplementationVersionName.getBytes(StandardCharsets.US_ASCII));
        item(out, 0x50, user.toByteArray());
        sendPdu(0x01, body.toByteArray());
    }

    public Response receiveAssociateResponse() throws IOException, UnknownUIDException {
        int type = mIn.readUnsignedByte();
        mIn.readUnsignedByte();
        byte[] body = new byte[(int) (mIn.readInt() & 0xffffffffL)];
        mIn.readFully(body);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        switch (type) {
            case 0x02:
                return readAcknowledge(in, body.length);
            case 0x03:
                in.readUnsignedByte();
                return new Reject(in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte());
            case 0x07:
                in.readUnsignedShort();
                return new Abort(in.readUnsignedByte(), in.readUnsignedByte());
            default:
                throw new IOException("Unexpected PDU type " + type + " in answer to A-ASSOCIATE-RQ");
        }
    }

    private Acknowledge readAcknowledge(DataInputStream in, int length) throws IOException {
        Acknowledge acknowledge = new Acknowledge();
        in.skipBytes(2 + 2 + 16 + 16 + 32);
        int read = 68;
        while (read < length) {
            int itemType = in.readUnsignedByte();
            in.readUnsignedByte();
            int itemLength = in.readUnsignedShort();
            byte[] item = new byte[itemLength];
            in.readFully(item);
            read += 4 + itemLength;
            if (itemType == 0x21) {
                int id = item[0] & 0xff;
                int result = item[2] & 0xff;
                String ts = null;
                if (item.length > 8 && (item[4] & 0xff) == 0x40) {
                    int tsLength = ((item[6] & 0xff) << 8) | (item[7] & 0xff);
                    ts = new String(item, 8, tsLength, StandardCharsets.US_ASCII).trim().replace("\0", "");
                }
                acknowledge.addPresentationContext(id, result, ts);
            } else if (itemType == 0x50) {
                DataInputStream user = new DataInputStream(new ByteArrayInputStream(item));
                int left = item.length;
                while (left >= 4) {
                    int subType = user.readUnsignedByte();
                    user.readUnsignedByte();
                    int subLength = user.readUnsignedShort();
                    byte[] sub = new byte[subLength];
                    user.readFully(sub);
                    left -= 4 + subLength;
                    if (subType == 0x51 && subLength == 4) {
                        int max = new DataInputStream(new ByteArrayInputStream(sub)).readInt();
                        acknowledge.setMaxPduSize(max);
                        if (max > 0) {
                            mMaxSendPdu = max;
                        }
                    }
                }
            }
        }
        mAcknowledge = acknowledge;
        return acknowledge;
    }

    /**
     * Accepting side: reads an A-ASSOCIATE-RQ. The returned request holds the AE titles and maximum
     * PDU size; its presentation contexts are kept here for {@link #sendAssociateAcknowledge()}.
     */
    public Request receiveAssociateRequest() throws IOException {
        byte[] body = readPdu(0x01);
        Request request = new Request();
        request.setCalledTitle(new String(body, 4, 16, StandardCharsets.US_ASCII).trim());
        request.setCallingTitle(new String(body, 20, 16, StandardCharsets.US_ASCII).trim());
        mProposed = new Acknowledge();
        for (int at = 68; at + 4 <= body.length; at += 4 + readShort(body, at + 2)) {
            if ((body[at] & 0xff) == 0x20) {
                // the first transfer syntax proposed, or implicit VR little endian when it is among them
                String chosen = null;
                for (int sub = at + 8; sub + 4 <= at + 4 + readShort(body, at + 2); sub += 4 + readShort(body, sub + 2)) {
                    String uid = new String(body, sub + 4, readShort(body, sub + 2), StandardCharsets.US_ASCII).trim().replace("\0", "");
                    if ((body[sub] & 0xff) == 0x40 && (chosen == null || uid.equals("1.2.840.10008.1.2"))) {
                        chosen = uid;
                    }
                }
                mProposed.addPresentationContext(body[at + 4] & 0xff, 0, chosen);
            } else if ((body[at] & 0xff) == 0x50 && body.length >= at + 12 && (body[at + 4] & 0xff) == 0x51) {
                int max = new DataInputStream(new ByteArrayInputStream(body, at + 8, 4)).readInt();
                request.setMaxPduSize(max);
                mMaxSendPdu = max > 0 ? max : mMaxSendPdu;
            }
        }
        return request;
    }

    /** Accepting side: accepts every context of the request received, each in the transfer syntax chosen. */
    public void sendAssociateAcknowledge() throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeShort(1);
        out.writeShort(0);
        out.write(new byte[64]);
        item(out, 0x10, APPLICATION_CONTEXT.getBytes(StandardCharsets.US_ASCII));
        for (int i = 0; i < mProposed.getPresentationContexts(); i++) {
            ByteArrayOutputStream context = new ByteArrayOutputStream();
            DataOutputStream c = new DataOutputStream(context);
            c.write(new byte[] {(byte) mProposed.getID(i), 0, 0, 0});
            item(c, 0x40, mProposed.transferSyntaxUid(mProposed.getID(i)).getBytes(StandardCharsets.US_ASCII));
            item(out, 0x21, context.toByteArray());
        }
        ByteArrayOutputStream maxLength = new ByteArrayOutputStream();
        new DataOutputStream(maxLength).writeInt(16384);
        ByteArrayOutputStream user = new ByteArrayOutputStream();
        item(new DataOutputStream(user), 0x51, maxLength.toByteArray());
        item(out, 0x50, user.toByteArray());
        sendPdu(0x02, body.toByteArray());
        mOut.flush();
        mAcknowledge = mProposed;
    }

    /** Accepting side: rejects the association (result 1 permanent; source 1 user; reason 7 called AE title not recognised). */
    public void sendAssociateReject(int result, int source, int reason) throws IOException {
        sendPdu(0x03, new byte[] {0, (byte) result, (byte) source, (byte) reason});
        mOut.flush();
    }

    /** Sends a DIMSE message: the command set, then the data set when there is one. */
    public void sendInPresentationContext(int presentationContextId, DicomObject command, DicomObject data)
        throws IOException, DicomException {
        command.set_ge(0x0000, 0x0800, Integer.valueOf(data == null ? 0x0101 : 0x0000));
        ByteArrayOutputStream commandBytes = new ByteArrayOutputStream();
        command.write(commandBytes, false, IMPLICIT_LITTLE_ENDIAN, true, false);
        sendPdvs(presentationContextId, true, commandBytes.toByteArray());
        if (data != null) {
            ByteArrayOutputStream dataBytes = new ByteArrayOutputStream();
            data.write(dataBytes, false, transferSyntax(presentationContextId), true, false);
            sendPdvs(presentationContextId, false, dataBytes.toByteArray());
        }
        mOut.flush();
    }

    public DicomObject receiveCommand() throws IOException, DicomException {
        return parse(receivePdvs(true));
    }

    public DicomObject receiveData() throws IOException, DicomException {
        return parse(receivePdvs(false));
    }

    /** The presentation context of the message received last, the one its answer goes in. */
    public int getReceivedContextId() {
        return mReceivedContextId;
    }

    public void sendReleaseRequest() throws IOException {
        sendPdu(0x05, new byte[4]);
        mOut.flush();
    }

    public void receiveReleaseResponse() throws IOException {
        while (true) {
            int type = mIn.readUnsignedByte();
            mIn.readUnsignedByte();
            byte[] body = new byte[(int) (mIn.readInt() & 0xffffffffL)];
            mIn.readFully(body);
            if (type == 0x06) {
                return;
            }
            if (type == 0x07) {
                throw new IOException("Association aborted while releasing");
            }
            // P-DATA still arriving before the release reply is dropped
        }
    }

    public void sendAbort(int source, int reason) throws IOException {
        sendPdu(0x07, new byte[] {0, 0, (byte) source, (byte) reason});
        mOut.flush();
    }

    // ---------------------------------------------------------------- inside

    private int transferSyntax(int presentationContextId) throws DicomException {
        String uid = mAcknowledge == null ? null : mAcknowledge.transferSyntaxUid(presentationContextId);
        if (uid == null) {
            return IMPLICIT_LITTLE_ENDIAN;
        }
        try {
            return UID.getUIDEntry(uid).getConstant();
        } catch (UnknownUIDException e) {
            throw new DicomException("Unknown transfer syntax " + uid);
        }
    }

    private static DicomObject parse(byte[] bytes) throws IOException, DicomException {
        return new DicomReader().read(new ByteArrayInputStream(bytes), false);
    }

    private void sendPdvs(int presentationContextId, boolean command, byte[] bytes) throws IOException {
        int maxFragment = Math.max(mMaxSendPdu - 6, 256);
        int offset = 0;
        do {
            int length = Math.min(maxFragment, bytes.length - offset);
            boolean last = offset + length >= bytes.length;
            ByteArrayOutputStream pdu = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(pdu);
            out.writeInt(length + 2);
            out.write(presentationContextId);
            out.write((command ? 1 : 0) | (last ? 2 : 0));
            out.write(bytes, offset, length);
            sendPdu(0x04, pdu.toByteArray());
            offset += length;
        } while (offset < bytes.length);
    }

    private byte[] receivePdvs(boolean command) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        while (true) {
            if (mPending.isEmpty()) {
                readPData();
            }
            byte[] pdv = mPending.poll();
            mReceivedContextId = pdv[0] & 0xff;
            boolean isCommand = (pdv[1] & 1) != 0;
            if (isCommand != command) {
                throw new IOException("Expected a " + (command ? "command" : "data set") + " fragment");
            }
            message.write(pdv, 2, pdv.length - 2);
            if ((pdv[1] & 2) != 0) {
                return message.toByteArray();
            }
        }
    }

    private void readPData() throws IOException {
        int type;
        try {
            type = mIn.readUnsignedByte();
        } catch (EOFException e) {
            throw new IOException("Association closed by the peer");
        }
        mIn.readUnsignedByte();
        long length = mIn.readInt() & 0xffffffffL;
        byte[] body = new byte[(int) length];
        mIn.readFully(body);
        if (type == 0x05) {
            // a release request where a message was awaited: answered, and the association ends
            sendPdu(0x06, new byte[4]);
            mOut.flush();
            throw new EOFException("Association released by the peer");
        }
        if (type == 0x07) {
            throw new IOException("Association aborted by the peer (source " + (body[2] & 0xff) + ", reason " + (body[3] & 0xff) + ")");
        }
        if (type != 0x04) {
            throw new IOException("Unexpected PDU type " + type + " while waiting for P-DATA");
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        int left = body.length;
        while (left >= 6) {
            int pdvLength = in.readInt();
            byte[] pdv = new byte[pdvLength];
            in.readFully(pdv);
            mPending.add(pdv);
            left -= 4 + pdvLength;
        }
    }

    private byte[] readPdu(int expectedType) throws IOException {
        int type = mIn.readUnsignedByte();
        mIn.readUnsignedByte();
        byte[] body = new byte[mIn.readInt()];
        mIn.readFully(body);
        if (type != expectedType) {
            throw new IOException("Unexpected PDU type " + type);
        }
        return body;
    }

    private static int readShort(byte[] bytes, int at) {
        return ((bytes[at] & 0xff) << 8) | (bytes[at + 1] & 0xff);
    }

    private void sendPdu(int type, byte[] body) throws IOException {
        mOut.write(type);
        mOut.write(0);
        mOut.writeInt(body.length);
        mOut.write(body);
    }

    private static void item(DataOutputStream out, int type, byte[] value) throws IOException {
        out.write(type);
        out.write(0);
        out.writeShort(value.length);
        out.write(value);
    }

    private static byte[] aeTitle(String title) {
        byte[] ae = new byte[16];
        java.util.Arrays.fill(ae, (byte) ' ');
        byte[] text = (title == null ? "" : title).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(text, 0, ae, 0, Math.min(16, text.length));
        return ae;
    }
}
