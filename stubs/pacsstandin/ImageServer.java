/*
 * Part of the stand-in for the program's PACS server (see PacsStandIn): its image server, which
 * streams series over the program's own J2C protocol (the message classes of
 * com.syrobex.lib.j2cprotocol, which carry no length, so each side reads every message it gets).
 * A series request is answered with the series reply and the series header (XML built from the
 * DICOM attributes of the images, describing 8-bit images); the viewer takes the header paused and
 * resumes when it wants the images (one that wanted the header only disconnects). Then, image by
 * image, the image info, a baseline JPEG and the image complete message go out, the images the
 * viewer marks active first, and "no data to send" at the end; a pause request holds them until the
 * resume request. A DICOM request is answered with the DICOM files zipped, and an unknown series
 * with "Unable to open series: <uid>", the answer the viewer's ping expects; a series request for a
 * series of objects without pixel data (presentation states, reports) is answered "series without
 * image data". The wavelet proxy, on
 * its own port, answers the proxy request and relays the connection to the image server it names.
 */
package pacsstandin;

import static pacsstandin.DicomFolderIndex.ACCESSION;
import static pacsstandin.DicomFolderIndex.BIRTH_DATE;
import static pacsstandin.DicomFolderIndex.FRAME_OF_REFERENCE;
import static pacsstandin.DicomFolderIndex.IMAGE_LATERALITY;
import static pacsstandin.DicomFolderIndex.INSTANCE_NUMBER;
import static pacsstandin.DicomFolderIndex.MODALITY;
import static pacsstandin.DicomFolderIndex.ORIENTATION;
import static pacsstandin.DicomFolderIndex.PATIENT_ID;
import static pacsstandin.DicomFolderIndex.PATIENT_NAME;
import static pacsstandin.DicomFolderIndex.PATIENT_ORIENTATION;
import static pacsstandin.DicomFolderIndex.PIXEL_SPACING;
import static pacsstandin.DicomFolderIndex.POSITION;
import static pacsstandin.DicomFolderIndex.REFERENCED_SOP_CLASS;
import static pacsstandin.DicomFolderIndex.REFERENCED_SOP_INSTANCE;
import static pacsstandin.DicomFolderIndex.REFERRING_PHYSICIAN;
import static pacsstandin.DicomFolderIndex.ROWS;
import static pacsstandin.DicomFolderIndex.COLUMNS;
import static pacsstandin.DicomFolderIndex.SERIES_DATE;
import static pacsstandin.DicomFolderIndex.SERIES_DESCRIPTION;
import static pacsstandin.DicomFolderIndex.SERIES_NUMBER;
import static pacsstandin.DicomFolderIndex.SERIES_TIME;
import static pacsstandin.DicomFolderIndex.SEX;
import static pacsstandin.DicomFolderIndex.SLICE_THICKNESS;
import static pacsstandin.DicomFolderIndex.SOP_CLASS;
import static pacsstandin.DicomFolderIndex.SOP_INSTANCE;
import static pacsstandin.DicomFolderIndex.SOURCE_IMAGES;
import static pacsstandin.DicomFolderIndex.STUDY_DATE;
import static pacsstandin.DicomFolderIndex.STUDY_DESCRIPTION;
import static pacsstandin.DicomFolderIndex.STUDY_ID;
import static pacsstandin.DicomFolderIndex.STUDY_TIME;
import static pacsstandin.DicomFolderIndex.VIEW_POSITION;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.FileDicomObjectSupplier;
import com.syrobex.lib.j2cprotocol.ActiveImageRequestMessage;
import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.ConnectReplyMessage;
import com.syrobex.lib.j2cprotocol.DicomReplyMessage;
import com.syrobex.lib.j2cprotocol.DicomRequestMessage;
import com.syrobex.lib.j2cprotocol.DisconnectMessage;
import com.syrobex.lib.j2cprotocol.ImageCompleteMessage;
import com.syrobex.lib.j2cprotocol.ImageFormat;
import com.syrobex.lib.j2cprotocol.ImageInfoMessage;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.JpegImageMessage;
import com.syrobex.lib.j2cprotocol.Message;
import com.syrobex.lib.j2cprotocol.MessageFactory;
import com.syrobex.lib.j2cprotocol.NoDataToSendMessage;
import com.syrobex.lib.j2cprotocol.PauseReplyMessage;
import com.syrobex.lib.j2cprotocol.PauseRequestMessage;
import com.syrobex.lib.j2cprotocol.ProxyReplyMessage;
import com.syrobex.lib.j2cprotocol.ProxyRequestMessage;
import com.syrobex.lib.j2cprotocol.ResumeRequestMessage;
import com.syrobex.lib.j2cprotocol.SeriesReplyMessage;
import com.syrobex.lib.j2cprotocol.SeriesRequestMessage;
import com.syrobex.lib.j2cprotocol.VariableBlockOutputStream;
import com.syrobex.lib.waveletclient.ClientMessageFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.DeflaterOutputStream;

final class ImageServer
{
    private static final int CONNECT_REQUEST = 28951, PROXY_REQUEST = 28953;

    private final DicomFolderIndex mIndex;
    private final ServerSocket mImages;
    private final ServerSocket mProxy;
    /** Reads the messages a viewer sends (its own requests, in the factory of its client side). */
    private final MessageFactory mMessages = new ClientMessageFactory(null);

    ImageServer(DicomFolderIndex index, int port, int proxyPort) throws IOException
    {
        mIndex = index;
        mImages = new ServerSocket(port);
        mProxy = new ServerSocket(proxyPort);
    }

    void start()
    {
        accept(mImages, this::serve);
        accept(mProxy, this::relay);
    }

    void stop()
    {
        try
        {
            mImages.close();
            mProxy.close();
        }
        catch (IOException e)
        {
            // closing
        }
    }

    int getPort()
    {
        return mImages.getLocalPort();
    }

    int getProxyPort()
    {
        return mProxy.getLocalPort();
    }

    private interface Connection
    {
        void run(Socket socket) throws IOException, J2cProtocolException;
    }

    private static void accept(ServerSocket server, Connection connection)
    {
        thread(() -> {
            while (!server.isClosed())
            {
                try
                {
                    Socket socket = server.accept();
                    thread(() -> {
                        try (Socket s = socket)
                        {
                            connection.run(s);
                        }
                        catch (IOException e)
                        {
                            // the viewer left
                        }
                        catch (J2cProtocolException | RuntimeException e)
                        {
                            System.out.println("J2C connection ended: " + e);
                        }
                    });
                }
                catch (IOException e)
                {
                    // closed
                }
            }
        });
    }

    private static void thread(Runnable runnable)
    {
        Thread thread = new Thread(runnable, "PacsStandIn J2C");
        thread.setDaemon(true);
        thread.start();
    }

    /** The wavelet proxy: the proxy handshake, then the bytes both ways to the image server named. */
    private void relay(Socket socket) throws IOException, J2cProtocolException
    {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        if (in.readUnsignedShort() != PROXY_REQUEST)
        {
            return;
        }
        ProxyRequestMessage request = new ProxyRequestMessage();
        request.read(in);
        Socket target;
        try
        {
            target = new Socket();
            target.connect(new InetSocketAddress(request.getDestinationHost(), request.getDestinationPort()), 10000);
        }
        catch (IOException e)
        {
            write(out, new ProxyReplyMessage(0, "Cannot reach " + request.getDestinationHost() + ": " + e.getMessage()));
            return;
        }
        write(out, new ProxyReplyMessage(ProxyReplyMessage.STATUS_OK, "Connected"));
        System.out.println("Wavelet proxy: " + request);
        try (Socket t = target)
        {
            thread(() -> copy(socket, in, t));
            copy(t, t.getInputStream(), socket);
        }
    }

    private static void copy(Socket from, InputStream in, Socket to)
    {
        try
        {
            in.transferTo(to.getOutputStream());
            to.shutdownOutput();
        }
        catch (IOException e)
        {
            // one side closed
        }
    }

    private static void write(DataOutputStream out, Message message) throws IOException, J2cProtocolException
    {
        synchronized (out)
        {
            out.writeShort(message.getCode());
            message.write(out);
            out.flush();
        }
    }

    private Message read(DataInputStream in) throws IOException, J2cProtocolException
    {
        Message message = mMessages.createMessage(in.readUnsignedShort(), new byte[65536]);
        message.read(in);
        return message;
    }

    private void serve(Socket socket) throws IOException, J2cProtocolException
    {
        socket.setTcpNoDelay(true);
        DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        Message connect = read(in);
        if (connect.getCode() != CONNECT_REQUEST)
        {
            write(out, new DisconnectMessage(3, "Expected a connect request"));
            return;
        }
        write(out, new ConnectReplyMessage(20480));
        Message request = read(in);
        System.out.println("J2C " + (request instanceof DicomRequestMessage ? "DicomRequest[" + ((DicomRequestMessage) request)
                .getSeriesUid() + " " + ((DicomRequestMessage) request).getSopInstanceUid() + "]" : request) + " from " + socket.getRemoteSocketAddress());
        if (request instanceof SeriesRequestMessage)
        {
            stream(((SeriesRequestMessage) request).getSeriesUid(), in, out);
        }
        else if (request instanceof DicomRequestMessage)
        {
            DicomRequestMessage dicom = (DicomRequestMessage) request;
            DicomFolderIndex.Series series = mIndex.getSeries(dicom.getSeriesUid());
            if (series == null)
            {
                write(out, new DisconnectMessage(1, "Unable to open series: " + dicom.getSeriesUid()));
            }
            else
            {
                List<DicomObjectSupplier> objects = new ArrayList<>();
                for (DicomFolderIndex.Image image : series.mImages)
                {
                    if (dicom.getSopInstanceUid() == null || dicom.getSopInstanceUid().equals(image.get(SOP_INSTANCE)))
                    {
                        objects.add(new FileDicomObjectSupplier(null, image.mFile, true));
                    }
                }
                write(out, new DicomReplyMessage(series.mUid, objects));
            }
            awaitDisconnect(in, out);
        }
        else if (request instanceof DisconnectMessage)
        {
            write(out, request);
        }
    }

    /** Reads until the viewer's disconnect, and answers it with the same. */
    private void awaitDisconnect(DataInputStream in, DataOutputStream out) throws IOException, J2cProtocolException
    {
        for (Message message = read(in); ; message = read(in))
        {
            if (message instanceof DisconnectMessage)
            {
                write(out, message);
                return;
            }
        }
    }

    private void stream(String uid, DataInputStream in, DataOutputStream out) throws IOException, J2cProtocolException
    {
        DicomFolderIndex.Series series = mIndex.getSeries(uid);
        if (series == null)
        {
            write(out, new SeriesReplyMessage(1, "Unable to open series: " + uid));
            awaitDisconnect(in, out);
            return;
        }
        if (series.mImages.stream().noneMatch(image -> image.mPixels))
        {
            write(out, new SeriesReplyMessage(Association.SERIES_WITHOUT_IMAGE_DATA_STATUS, "Series without image data: " + uid));
            awaitDisconnect(in, out);
            return;
        }
        write(out, new SeriesReplyMessage(0, "Series " + uid));
        byte[] header = seriesHeader(series).getBytes();
        synchronized (out)
        {
            out.writeShort(3);
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(new VariableBlockOutputStream(out)))
            {
                deflater.write(header);
            }
            out.flush();
        }
        Streaming streaming = new Streaming(series.mImages.size());
        thread(() -> streaming.listen(in, out));
        int sent = 0;
        for (int index = streaming.next(); index >= 0; index = streaming.next(), sent++)
        {
            byte[] jpeg = series.mImages.get(index).toJpeg();
            ImageInfoMessage info = new ImageInfoMessage(index);
            info.setImageFormat(ImageFormat.JPEG);
            info.setImageCompressedSize(jpeg.length);
            info.setIsExactImageCompressedSize(true);
            write(out, info);
            write(out, new JpegImageMessage(index, jpeg));
            write(out, new ImageCompleteMessage(index));
        }
        System.out.println("J2C series " + uid + ": " + sent + " of " + series.mImages.size() + " images sent");
        if (!streaming.isDisconnected())
        {
            write(out, new NoDataToSendMessage());
        }
        streaming.awaitDisconnect();
    }

    /** The images still to send of one connection, and what the viewer asks meanwhile. */
    private final class Streaming
    {
        private final Set<Integer> mPending = new LinkedHashSet<>();
        /** The viewer takes the series header paused, and resumes when it wants the images. */
        private boolean mPaused = true;
        private boolean mDisconnected;

        Streaming(int count)
        {
            for (int i = 0; i < count; i++)
            {
                mPending.add(i);
            }
        }

        /** The next image to send, waiting out a pause; -1 when all are sent or the viewer left. */
        synchronized int next()
        {
            while (mPaused && !mDisconnected)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                    return -1;
                }
            }
            if (mDisconnected || mPending.isEmpty())
            {
                return -1;
            }
            Integer next = mPending.iterator().next();
            mPending.remove(next);
            return next;
        }

        synchronized boolean isDisconnected()
        {
            return mDisconnected;
        }

        synchronized void awaitDisconnect()
        {
            while (!mDisconnected)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                    return;
                }
            }
        }

        void listen(DataInputStream in, DataOutputStream out)
        {
            try
            {
                for (Message message = read(in); ; message = read(in))
                {
                    if (message instanceof DisconnectMessage)
                    {
                        write(out, message);
                        break;
                    }
                    synchronized (this)
                    {
                        if (message instanceof PauseRequestMessage)
                        {
                            mPaused = true;
                            write(out, new PauseReplyMessage());
                        }
                        else if (message instanceof ResumeRequestMessage)
                        {
                            mPaused = false;
                        }
                        else if (message instanceof ActiveImageRequestMessage)
                        {
                            Set<Integer> reordered = new LinkedHashSet<>();
                            for (int active : ((ActiveImageRequestMessage) message).getActiveImages())
                            {
                                if (mPending.contains(active))
                                {
                                    reordered.add(active);
                                }
                            }
                            reordered.addAll(mPending);
                            mPending.clear();
                            mPending.addAll(reordered);
                        }
                        notifyAll();
                    }
                }
            }
            catch (IOException | J2cProtocolException | RuntimeException e)
            {
                // the viewer closed the connection
            }
            synchronized (this)
            {
                mDisconnected = true;
                notifyAll();
            }
        }
    }

    /** The series header: the XML the viewer's XmlSeriesHeader reads, from the images' attributes. */
    static String seriesHeader(DicomFolderIndex.Series series)
    {
        DicomFolderIndex.Study study = series.mStudy;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>\n<SERIESHEADER>\n");
        xml.append("<SYROBEX><HEADERVERSION>1</HEADERVERSION><COMPANYNAME>PACS stand-in</COMPANYNAME></SYROBEX>\n");
        xml.append("<PATIENT>");
        element(xml, "NAME", study.get(PATIENT_NAME));
        element(xml, "ID", study.get(PATIENT_ID));
        element(xml, "BIRTHDATE", study.get(BIRTH_DATE));
        element(xml, "SEX", study.get(SEX));
        xml.append("</PATIENT>\n<STUDY>");
        element(xml, "INSTANCEUID", study.mUid);
        element(xml, "DATE", study.get(STUDY_DATE));
        element(xml, "TIME", study.get(STUDY_TIME));
        element(xml, "DESCRIPTION", study.get(STUDY_DESCRIPTION));
        element(xml, "ID", study.get(STUDY_ID));
        element(xml, "ACCESSIONNUMBER", study.get(ACCESSION));
        element(xml, "REFERRINGPHYSICIANSNAME", study.get(REFERRING_PHYSICIAN));
        xml.append("</STUDY>\n<SERIES>");
        element(xml, "INSTANCEUID", series.mUid);
        element(xml, "NUMBER", series.get(SERIES_NUMBER));
        element(xml, "MODALITY", series.get(MODALITY));
        element(xml, "DESCRIPTION", series.get(SERIES_DESCRIPTION));
        element(xml, "DATE", series.get(SERIES_DATE));
        element(xml, "TIME", series.get(SERIES_TIME));
        element(xml, "FRAMEOFREFERENCEUID", series.get(FRAME_OF_REFERENCE));
        xml.append("</SERIES>\n");
        for (DicomFolderIndex.Image image : series.mImages)
        {
            xml.append("<IMAGE>");
            element(xml, "INSTANCEUID", image.get(SOP_INSTANCE));
            element(xml, "SOPCLASSUID", image.get(SOP_CLASS));
            element(xml, "TOMOCLASS", "1.2.840.10008.5.1.4.1.1.13.1.3".equals(image.get(SOP_CLASS)) ? "TOMOSYNTHESIS" : null);
            element(xml, "INSTANCENUMBER", image.get(INSTANCE_NUMBER));
            element(xml, "ROWS", image.get(ROWS));
            element(xml, "COLUMNS", image.get(COLUMNS));
            // What the JPEG carries: one 8-bit sample a pixel, shown as it comes.
            xml.append("<SAMPLESPERPIXEL>1</SAMPLESPERPIXEL><PHOTOMETRICINTERPRETATION>MONOCHROME2</PHOTOMETRICINTERPRETATION>"
                    + "<BITSALLOCATED>8</BITSALLOCATED><BITSSTORED>8</BITSSTORED><HIGHBIT>7</HIGHBIT>"
                    + "<PIXELREPRESENTATION>0</PIXELREPRESENTATION><PIXELMINIMUM>0</PIXELMINIMUM><PIXELMAXIMUM>255</PIXELMAXIMUM>"
                    + "<RESCALE><INTERCEPT>0</INTERCEPT><SLOPE>1</SLOPE></RESCALE>"
                    + "<WINDOWLEVEL><CENTRE>128</CENTRE><WIDTH>256</WIDTH></WINDOWLEVEL>");
            element(xml, "SLICETHICKNESS", image.get(SLICE_THICKNESS));
            element(xml, "IMAGELATERALITY", image.get(IMAGE_LATERALITY));
            element(xml, "VIEWPOSITION", image.get(VIEW_POSITION));
            vector(xml, "POSITION", image.get(POSITION), 0);
            String orientation = image.get(ORIENTATION);
            if (orientation != null && orientation.split("\\\\").length == 6)
            {
                xml.append("<ORIENTATION>");
                vector(xml, "ROWVECTOR", orientation, 0);
                vector(xml, "COLUMNVECTOR", orientation, 3);
                xml.append("</ORIENTATION>");
            }
            String[] patientOrientation = String.valueOf(image.get(PATIENT_ORIENTATION)).split("\\\\");
            if (patientOrientation.length == 2)
            {
                xml.append("<PATIENTORIENTATION>");
                element(xml, "ROW", patientOrientation[0]);
                element(xml, "COLUMN", patientOrientation[1]);
                xml.append("</PATIENTORIENTATION>");
            }
            for (DicomObject source : DicomFolderIndex.items(image.mHeader, SOURCE_IMAGES))
            {
                xml.append("<SOURCEIMAGE>");
                element(xml, "REFERENCEDSOPCLASSUID", DicomFolderIndex.text(source, REFERENCED_SOP_CLASS));
                element(xml, "REFERENCEDSOPINSTANCEUID", DicomFolderIndex.text(source, REFERENCED_SOP_INSTANCE));
                xml.append("</SOURCEIMAGE>");
            }
            String spacing = image.get(PIXEL_SPACING);
            if (spacing != null && spacing.split("\\\\").length == 2)
            {
                xml.append("<DICOMPIXELSPACING><ROW>").append(spacing.split("\\\\")[0]).append("</ROW><COLUMN>")
                        .append(spacing.split("\\\\")[1]).append("</COLUMN></DICOMPIXELSPACING>");
            }
            xml.append("</IMAGE>\n");
        }
        return xml.append("</SERIESHEADER>\n").toString();
    }

    private static void element(StringBuilder xml, String name, String value)
    {
        if (value != null)
        {
            xml.append('<').append(name).append('>').append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</").append(name).append('>');
        }
    }

    private static void vector(StringBuilder xml, String name, String values, int first)
    {
        String[] v = values == null ? new String[0] : values.split("\\\\");
        if (v.length >= first + 3)
        {
            xml.append('<').append(name).append("><X>").append(v[first]).append("</X><Y>").append(v[first + 1])
                    .append("</Y><Z>").append(v[first + 2]).append("</Z></").append(name).append('>');
        }
    }
}
