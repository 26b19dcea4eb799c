/*
 * Stand-in for the PACS server's anonymization service (part of the PACS stand-in, see
 * PacsStandIn): it copies indexed series without the patient's identity (name, ID, birth date,
 * accession number and referring physician replaced or removed). An anonymization request stores the
 * copies as a new study, with new study, series and instance UIDs, in anonymized/ of the stand-in's
 * DICOM folder, where the search finds them; a bundle request keeps them, as one zip of a
 * zip for each series, until the viewer has downloaded and deleted it.
 */
package pacsstandin;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationFailedException;
import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationProtocol1;
import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationRequest;
import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationRequestJobId;
import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationRequestResult;
import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationService1;
import com.syrobex.lib.dicomtools.uid.SeriesInstanceUidIms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class Anonymization implements IvAnonymizationService1
{
    /** The attributes replaced (tag, value; null removes the attribute). */
    private static final Object[][] IDENTITY = { { DicomFolderIndex.PATIENT_NAME, "ANONYMOUS" },
            { DicomFolderIndex.PATIENT_ID, "ANONYMOUS" }, { DicomFolderIndex.BIRTH_DATE, null }, { DicomFolderIndex.ACCESSION, null },
            { DicomFolderIndex.REFERRING_PHYSICIAN, null } };

    private final PacsStandIn mServer;
    private final Map<Long, byte[]> mBundles = new ConcurrentHashMap<>();
    private final AtomicLong mNextJob = new AtomicLong(1);

    public Anonymization(PacsStandIn server)
    {
        mServer = server;
        server.serve(MelvaVoService.PATH, IvAnonymizationProtocol1.getInstance(), this);
    }

    @Override
    public boolean isGenericAnonymizationSupported()
    {
        return true;
    }

    @Override
    public IvAnonymizationRequestResult requestAnonymization(IvAnonymizationRequest request) throws IvAnonymizationFailedException
    {
        File folder = new File(mServer.getDicomFolder(), "anonymized");
        // The copy is a new study: its studies, series and objects take new UIDs.
        Map<String, String> uids = new HashMap<>();
        for (SeriesInstanceUidIms uid : request.getSeries())
        {
            int number = 0;
            for (DicomFolderIndex.Image image : series(uid).mImages)
            {
                try
                {
                    DicomObject copy = anonymize(image);
                    for (int tag : new int[] { DicomFolderIndex.STUDY_UID, DicomFolderIndex.SERIES_UID, DicomFolderIndex.SOP_INSTANCE })
                    {
                        copy.set(DDict.lookupDDict(tag >>> 16, tag & 0xffff), uids.computeIfAbsent(image.get(tag),
                                old -> "2.25." + new BigInteger(UUID.randomUUID().toString().replace("-", ""), 16)));
                    }
                    File file = new File(folder, uids.get(image.get(DicomFolderIndex.SERIES_UID)) + "/" + ++number + ".dcm");
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file))
                    {
                        copy.write(out, true);
                    }
                    mServer.getPacsServices().getIndex().add(file);
                }
                catch (IOException | DicomException e)
                {
                    throw new IvAnonymizationFailedException(uid + ": " + e);
                }
            }
        }
        System.out.println("anonymized " + request.getSeries() + " into " + folder + " (" + request.getNote() + ")");
        return new IvAnonymizationRequestResult("ok", new IvAnonymizationRequestJobId(mNextJob.getAndIncrement()));
    }

    @Override
    public IvAnonymizationRequestJobId requestBundleAnonymization(IvAnonymizationRequest request) throws IvAnonymizationFailedException
    {
        ByteArrayOutputStream bundle = new ByteArrayOutputStream();
        try (ZipOutputStream outer = new ZipOutputStream(bundle))
        {
            for (SeriesInstanceUidIms uid : request.getSeries())
            {
                ByteArrayOutputStream inner = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(inner))
                {
                    int number = 0;
                    for (DicomFolderIndex.Image image : series(uid).mImages)
                    {
                        zip.putNextEntry(new ZipEntry(++number + ".dcm"));
                        anonymize(image).write(zip, true);
                    }
                }
                outer.putNextEntry(new ZipEntry(uid.getValue()));
                outer.write(inner.toByteArray());
            }
        }
        catch (IOException | DicomException e)
        {
            throw new IvAnonymizationFailedException(request.getSeries() + ": " + e);
        }
        long job = mNextJob.getAndIncrement();
        mBundles.put(job, bundle.toByteArray());
        System.out.println("anonymized bundle " + job + " of " + request.getSeries() + " for " + PacsStandIn.currentUser());
        return new IvAnonymizationRequestJobId(job);
    }

    private DicomFolderIndex.Series series(SeriesInstanceUidIms uid) throws IvAnonymizationFailedException
    {
        DicomFolderIndex.Series series = mServer.getPacsServices().getIndex().getSeries(uid.getValue());
        if (series == null)
        {
            throw new IvAnonymizationFailedException("No series " + uid);
        }
        return series;
    }

    private static DicomObject anonymize(DicomFolderIndex.Image image) throws IOException, DicomException
    {
        DicomObject dicom = image.read();
        for (Object[] attribute : IDENTITY)
        {
            int tag = (Integer) attribute[0];
            int dname = DDict.lookupDDict(tag >>> 16, tag & 0xffff);
            dicom.deleteItem(dname);
            if (attribute[1] != null)
            {
                dicom.set(dname, attribute[1]);
            }
        }
        return dicom;
    }

    @Override
    public boolean isAnonymizedBundleReady(IvAnonymizationRequestJobId jobId)
    {
        return mBundles.containsKey(jobId.getJobId());
    }

    @Override
    public InputStream downloadAnonymizedBundle(IvAnonymizationRequestJobId jobId) throws IvAnonymizationFailedException
    {
        byte[] bundle = mBundles.get(jobId.getJobId());
        if (bundle == null)
        {
            throw new IvAnonymizationFailedException("No bundle " + jobId);
        }
        return new ByteArrayInputStream(bundle);
    }

    @Override
    public void deleteBundle(IvAnonymizationRequestJobId jobId)
    {
        mBundles.remove(jobId.getJobId());
    }
}
