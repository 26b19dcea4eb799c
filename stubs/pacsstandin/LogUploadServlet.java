/*
 * Part of the stand-in for the program's PACS server (see PacsStandIn): the log upload of the
 * XmlDataServlet. availableActions lists the actions its XmlDataServlet answers, one a line (the
 * viewer offers log upload when uploadLogFiles is one); uploadLogFiles keeps the zip the viewer
 * posts in the uploads folder (system property pacsstandin.uploads, by default pacsstandin-uploads
 * in the temporary folder) and answers 201 with a message the viewer shows.
 */
package pacsstandin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class LogUploadServlet
{
    static final String AVAILABLE_ACTIONS_PATH = "/XmlDataServlet/availableActions";

    private final File mFolder = new File(System.getProperty("pacsstandin.uploads",
            new File(System.getProperty("java.io.tmpdir"), "pacsstandin-uploads").getPath()));
    private final List<String> mActions;

    LogUploadServlet(List<String> actions)
    {
        mActions = actions;
    }

    File getFolder()
    {
        return mFolder;
    }

    void answerAvailableActions(HttpExchange exchange) throws IOException
    {
        PacsStandIn.reply(exchange, 200, String.join("\n", mActions));
    }

    void answerUpload(HttpExchange exchange, Map<String, String> parameters) throws IOException
    {
        String user = parameters.getOrDefault("username", "unknown").replaceAll("[^A-Za-z0-9._-]", "_");
        File zip = new File(mFolder, user + "-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + ".zip");
        Files.createDirectories(mFolder.toPath());
        try (InputStream in = exchange.getRequestBody())
        {
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        System.out.println("Log files of " + parameters.get("username") + " (" + parameters.get("applicationName")
                + ", automatic " + parameters.get("automaticUpload") + ") kept in " + zip);
        PacsStandIn.reply(exchange, 201, "Log files received: " + zip.getName() + " (" + zip.length() + " bytes)");
    }
}
