/*
 * Represents one presentation-state object as an exportable series. The DicomObject sits in a
 * Future: either already completed from a given object, or a FutureTask started on the shared
 * thread cache that downloads the first supplier's object for the series source. Every accessor
 * waits on that future through getObject, which turns failures into typed exceptions or a null
 * object. setFile must be called before export or getFileName, because the output file is resolved
 * under exportPath by a name read from the object, and names resolving outside that directory are
 * refused.
 */
package MelvaVo;

import DateUtilities.DateUtilities;
import Viewer.Load.DicomObjectSupplierLoader;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.DicomWriter;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.Futures;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.dicomtools.FilenameProvider;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.datasource.SeriesSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class PresentationState
implements ExportableSeries
{

    /**
     * The DataSource for this PR object, used to download it.
     */
    final SeriesSource dataSource;
    
    /**
     * A Future containing a DicomObject, or null if the DicomObject is empty.
     */
    private final Future<DicomObject> objectFuture;

    /**
     * The directory the DicomObject is exported to, or null if it has not
     * been set.
     */
    String exportPath = null;
    
    /**
     * @param dataSource Source for the SeriesInstanceUid
     * @param dicomObject DicomObject referred to by SeriesInstanceUid
     */
    PresentationState(SeriesSource dataSource, DicomObject dicomObject)
    {
        this.dataSource = dataSource;
        // An already-completed future lets all accessors share the blocking path of the
        // downloading constructor; a null object yields a future holding null.
        this.objectFuture = Futures.immediateFuture(dicomObject);
    }
    
    /**
     * @param groupSource Source for the SeriesInstanceUid
     * @param session the session to load from
     */
    PresentationState(SeriesSource groupSource, final ViewerSession session)
    {
        this.dataSource = groupSource;
        final FutureTask<DicomObject> objectFuture = createLoadTask(session);
        this.objectFuture = objectFuture;
        // Started at once on the shared thread cache, so the download runs in the background and
        // callers block only when they first read the object.
        ThreadCache.getUnderlyingThreadCache().execute(objectFuture);
    }
    
    @Override
    public String getGroupKey()
    {
        // The source's series UID also serves as the key for the download timer and for log
        // messages.
        return dataSource.getSeriesInstanceUid();
    }
    
    //------------------------------------------------------------------------
    @Override
    public void setFile(File outputDirectory)
    {
        Preconditions.checkNotNull(outputDirectory);
        // Only the absolute directory path is stored; the file name is resolved later from the
        // object in getOutputFile.
        exportPath = outputDirectory.getAbsolutePath();
    }

    @Override
    public String getFileName()
    {
        // Any failure, including a name rejected for leaving the export directory, is logged and
        // reported as null rather than thrown.
        try
        {
            DicomObject dicomObject = getObject();
            if (dicomObject == null) {
                ExportLog.logWarning("Cannot get Export Path for PR " + getGroupKey());
                return null;
            }
            return getOutputFile(dicomObject).getAbsolutePath();
        }
        catch (Exception e)
        {
            ExportLog.logError(MessageFormat.format(
                    "Failed to get filename of PR DicomObject with SeriesUid: {0} DataSource: {1}", getGroupKey(), 
                    dataSource.getDataSource().getDescription()), e);
            return null;
        }
    }

    @Override
    public void export(String path, ViewerSession session)
    throws DicomException, IOException
    {
        // Blocks until the object is loaded; a missing object only logs a warning, and no file is
        // written.
        DicomObject dicomObject = getObject();
        if (dicomObject == null) {
            ExportLog.logWarning("Cannot export PR " + getGroupKey());
            return;
        }
        File outputFile = getOutputFile(dicomObject);

        // try-with-resources closes the stream even when writing fails, while the write exception
        // still propagates to the caller.
        try (OutputStream os = new FileOutputStream(outputFile)) {
            DicomWriter writer = new DicomWriter();
            writer.write(dicomObject, os, true);
        }
    }

    @Override
    public Date getDate()
    {
        try
        {
            DicomObject dicomObject = getObject();
            if (dicomObject == null) {
                return null;
            }
            
            // Both elements must be present, read as a DDate and a time string; if either is
            // missing the date is null.
            DDate dcDate = (DDate) dicomObject.get(65);
            String dcTime = (String) dicomObject.get(71);

            if (dcDate == null || dcTime == null) {
                return null;
            }
            String dateString = dcDate.toDICOMString();
            // The date is rebuilt by DateUtilities from the DICOM string form of the date plus the
            // time string.
            return DateUtilities.getDate(dateString, dcTime);
        }
        catch (Exception e)
        {
            ExportLog.logError("Cannot compute date of DicomObject.", e);
            return null;
        }
    }

    @Override
    public boolean isExportable()
    {
        // Returns true even before the object has loaded; waiting for readiness happens in
        // getObject instead.
        return true;
    }

    private DicomObject getObject() throws DicomException, IOException
    {
        try
        {
            return objectFuture.get();
        }
        catch (Exception e)
        {
            // The real failure is the cause wrapped by the future, so IO and DICOM causes are
            // rethrown with their own types to match the callers' throws clauses.
            Throwable cause = e.getCause();
            if (cause instanceof IOException) {
                throw (IOException) cause;
            }
            if (cause instanceof DicomException) {
                throw (DicomException) cause;
            }
            if (!(cause instanceof InterruptedException)) {
                // Log it, but there is little we can do to recover.
                ExportLog.logError("Recieved unexpected exception.", e);
            }
            // Any other failure ends as a null object, which every caller here treats as no
            // presentation state: a warning, a null result or false.
            return null;
        }
    }

    private File getOutputFile(DicomObject dicomObject) throws IOException, DicomException
    {
        // The output name comes from a string element of the object itself, so the file location
        // depends on the object's content.
        String filename = dicomObject.getS(426);
        return filenameProvider.getFilename(filename);
    }
    private final FilenameProvider filenameProvider = new FilenameProvider()
    {
        @Override
        public File getFilename(String filename) throws IOException
        {
            // With a null exportPath, File treats filename as relative to the working directory,
            // and base below is then the working directory too.
            File file = new File(exportPath, filename);
            File base = new File(exportPath == null ? "" : exportPath).getCanonicalFile();
            // Both paths are canonicalized so that .. segments or links cannot carry the file out
            // of base; for example exportPath /out with name ../x resolves to /x, which does not
            // start with /out and is rejected, and /out2 fails too since Path.startsWith compares
            // whole components.
            if (!file.getCanonicalFile().toPath().startsWith(base.toPath()))
            {
                throw new IOException("Export file name " + filename
                        + " resolves outside of export directory " + base);
            }
            return file;
        }
    };
    
    public boolean referencesSeries(String seriesUid)
    throws DicomException, IOException
    {
        DicomObject presentationState = getObject();
        if (presentationState == null) {
            return false;
        }
        
        // Walks the items of a sequence element and compares each item's string element with the
        // given UID; the first match returns true.
        java.util.List<DicomObject> referencedSeries =
            JdtUtil.sequenceItems(presentationState, 109);
        
        for (DicomObject series : referencedSeries)
        {
            String referencedInstanceUid = series.getS(426);
            if (seriesUid.equals(referencedInstanceUid)) {
                return true;
            }
        }
        return false;
    }

    private FutureTask<DicomObject> createLoadTask(final ViewerSession session)
    {
        return new FutureTask<DicomObject>(
                new Callable<DicomObject>()
                {
                    @Override
                    public DicomObject call() throws Exception
                    {
                        String groupKey = getGroupKey();
                        // Download time is logged under the series UID, between startTimer and
                        // logElapsedTime.
                        ExportLog.startTimer(groupKey, "About to download PR header for " + groupKey);
                        List<DicomObjectSupplier> objectSuppliers = DicomObjectSupplierLoader
                                .getSuppliersForLocation(
                                        session,
                                        dataSource,
                                        null,
                                        DicomObjectSupplierListProducerFactory.create());

                        ExportLog.logElapsedTime(groupKey, "Finished download of PR header for " + groupKey);

                        // An empty supplier list yields a null object rather than an error; when
                        // several suppliers come back, only the first is used.
                        if (objectSuppliers.isEmpty())
                        {
                            ExportLog.logWarning("Requested PR " + groupKey + " but did not recieve a DicomObject.");
                            return null;
                        }

                        // An exception from the supplier is stored by the FutureTask as the cause
                        // that getObject unwraps.
                        return objectSuppliers.get(0).get();
                    }
                });
    }
}
