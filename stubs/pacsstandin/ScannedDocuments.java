/*
 * Stand-in for the PACS server's scanned document service (part of the PACS stand-in, see
 * Worklists): the scanned pages of the orders in worklist.properties, image files beside it.
 */
package pacsstandin;

import com.syrobex.datamodels.scanneddocument.PacsScannedFileId;
import com.syrobex.datamodels.scanneddocument.ScannedDocumentInfo;
import com.syrobex.datamodels.scanneddocument.ScannedFileContent;
import com.syrobex.datamodels.scanneddocument.ScannedFileId;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.scanneddocservice.lib.ScannedDocumentProtocol1;
import com.syrobex.scanneddocservice.lib.ScannedDocumentQueryResult;
import com.syrobex.scanneddocservice.lib.ScannedDocumentServiceException;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class ScannedDocuments
{
    private final File mFolder;
    private final Properties mData;
    private final List<File> mFiles = new ArrayList<>();

    ScannedDocuments(PacsStandIn server, Properties data)
    {
        mFolder = server.getSettingsFolder();
        mData = data;
        Worklists.serve(server, ScannedDocumentProtocol1.getInstance(), this);
    }

    /**
     * The documents of the order with the accession number, as the viewer asks for them (its
     * patient ID, then its accession number): {@code <accession>.scannedDocuments = description|file, ...}.
     */
    public ScannedDocumentQueryResult queryByOrder(String patientId, String accessionNumber)
    {
        List<ScannedDocumentInfo> documents = new ArrayList<>();
        String value = mData.getProperty(accessionNumber + ".scannedDocuments");
        for (String document : value == null ? new String[0] : value.trim().split("\\s*,\\s*"))
        {
            String[] parts = document.split("\\|");
            File file = new File(mFolder, parts[1]);
            if (!mFiles.contains(file))
            {
                mFiles.add(file);
            }
            ScannedFileInfo info = new ScannedFileInfo(new PacsScannedFileId(mFiles.indexOf(file)),
                    URLConnection.guessContentTypeFromName(file.getName()), file.getName(), file.length(), parts[0], "PACS", parts[0]);
            documents.add(new ScannedDocumentInfo(List.of(info), parts[0], "PACS", ScannedDocumentInfo.DocumentSourceType.PACS));
        }
        return new ScannedDocumentQueryResult(documents, false, null);
    }

    public ScannedFileContent fetch(ScannedFileId id) throws ServiceException
    {
        int index = (int) ((PacsScannedFileId) id).getFileId();
        if (index < 0 || index >= mFiles.size())
        {
            throw new ScannedDocumentServiceException("No scanned file " + id);
        }
        File file = mFiles.get(index);
        try
        {
            return new ScannedFileContent(URLConnection.guessContentTypeFromName(file.getName()), Files.readAllBytes(file.toPath()));
        }
        catch (IOException e)
        {
            throw new ScannedDocumentServiceException("Unreadable scanned file " + file.getName(), e);
        }
    }
}
