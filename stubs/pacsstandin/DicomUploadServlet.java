/*
 * Stand-in for the PACS server's DICOM upload servlet (part of the PACS stand-in, see PacsStandIn):
 * receives the zip of DICOM objects the viewer sends (key image series, presentation states,
 * screen captures, teaching case images) for an open session, and keeps each object in the
 * received/ folder of the stand-in's DICOM folder, where the study search and the image server find
 * it. Answers 201 with the number of objects stored, or a plain-text error.
 */
package pacsstandin;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.sun.net.httpserver.HttpExchange;
import com.syrobex.dicomupload.UrlConstants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class DicomUploadServlet
{
    private final PacsStandIn mServer;
    private final File mFolder;

    public DicomUploadServlet(PacsStandIn server)
    {
        mServer = server;
        mFolder = new File(server.getDicomFolder(), "received");
        server.handle(UrlConstants.SERVICE_PATH, this::answer);
    }

    /**
     * The folder the received objects are kept in.
     */
    public File getFolder()
    {
        return mFolder;
    }

    private void answer(HttpExchange exchange) throws IOException
    {
        Map<String, String> parameters = PacsStandIn.requestParameters();
        String user = mServer.getXmlDataServlet().getSessionUser(parameters.get(UrlConstants.SESSION_ID_PARAM));
        if (user == null || !user.equals(parameters.get(UrlConstants.USERNAME_PARAM)))
        {
            error(exchange, 403, "The session is not open");
            return;
        }
        int stored = 0;
        try (ZipInputStream zip = new ZipInputStream(exchange.getRequestBody()))
        {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
            {
                byte[] bytes = zip.readAllBytes();
                DicomObject dicom = new DicomObject();
                dicom.read(new ByteArrayInputStream(bytes));
                mFolder.mkdirs();
                File file = new File(mFolder, new File(entry.getName()).getName());
                Files.write(file.toPath(), bytes);
                mServer.getPacsServices().getIndex().add(file);
                stored++;
            }
        }
        catch (DicomException e)
        {
            error(exchange, 400, "Not a DICOM object: " + e.getMessage());
            return;
        }
        System.out.println("upload of " + user + " (" + parameters.get(UrlConstants.UPLOAD_KEY_PARAM) + "): " + stored
                + " objects kept in " + mFolder);
        PacsStandIn.reply(exchange, 201, "text/plain", String.valueOf(stored).getBytes(StandardCharsets.UTF_8));
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException
    {
        PacsStandIn.reply(exchange, status, "text/plain", message.getBytes(StandardCharsets.UTF_8));
    }
}
