/*
 * Static helpers that turn storage-database records for a series into DICOM objects and read DICOM
 * files from series directories. buildDicomObjects walks the instance models, reading flagged
 * instances from their own .dcm file and otherwise merging the series model with the instance
 * model. The remaining public methods find a series directory through StoragePaths or take one
 * from the caller, then list it with the storage file filters.
 */
package Viewer.Load;

import MelvaVo.ErrorReporter;
import MelvaVo.Messages;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.CompositeDataModel;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.WrappedDataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.DicomDataModel;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;
import com.syrobex.viewer.dicomstorage.StoragePaths;
import com.syrobex.viewer.dicomstorage.database.DicomStorageDataModel;
import com.syrobex.viewer.dicomstorage.database.StudyDatabase;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

public final class DicomStorageDatasetLoaderUtilities {
    /**
     * Levels handed to writePercentiles together with the PERCENTILES list of a merged model.
     */
    public static final List<Integer> PERCENTILE_VALUES = Arrays.asList(new Integer[] { new Integer(1), new Integer(5), new Integer(10), new Integer(90), new Integer(95), new Integer(99) });

	private DicomStorageDatasetLoaderUtilities() {
		// do nothing, prevent instantiation
	}

	/**
	 * Posts to the Swing event thread so loader threads can report; the message fills argument {0}
	 * of the localized partial-error pattern.
	 */
	static void showPartialError(final ViewerSession session, final String message) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                ErrorReporter.getInstance().reportMessage(session, MessageFormat.format(Messages.getString("DicomStorageDatasetLoaderUtilities.InternalMessage.Partial.Error.Message"), message));
            }
        });
    }

	/**
	 * Returns one object per instance model, in the order of dbmodels, so an empty list of models
	 * gives an empty result.
	 */
	static List<DicomObject> buildDicomObjects(DataModel dataModel, List dbmodels) throws DicomException {
		List<DicomObject> result = new ArrayList<DicomObject>();
		String seriesUid = (String) dataModel.getProperty(DicomAttribute.SeriesInstanceUID);
		File seriesDirectory = null;

		for (Iterator iter = dbmodels.iterator(); iter.hasNext();) {
			DataModel dbmodel = (DataModel) iter.next();
			Integer specialKey = (Integer) dbmodel.getProperty(DicomStorageDataModel.SPECIAL_ELEMENTS);
			DicomObject object;
			// Instances flagged with SPECIAL_ELEMENTS 1 are read from their own file; the series
			// directory is looked up once, on the first such instance, and reused.
			if (specialKey != null && specialKey.intValue() == 1) {
				if (seriesDirectory == null) {
					seriesDirectory = getSeriesDirectory(seriesUid);
				}
				object = readLocalDicomObject(dbmodel, seriesDirectory);

				// A null read (no directory, or an unreadable file) falls through to the merged
				// object below, so every model still yields an entry.
				if (object != null) {
					result.add(object);
					continue;
				}
			}
			result.add(mergeModels(dataModel, dbmodel));
		}
		return result;
	}

	private static File getSeriesDirectory(String seriesUid) {
		StudyDatabase locator = new StudyDatabase();
		return locator.getSeriesDirectory(seriesUid);

	}

	/**
	 * The file name is the instance's SOPInstanceUID plus .dcm; an IOException is logged and
	 * turned into null so the caller can fall back, while DicomException propagates.
	 */
	private static DicomObject readLocalDicomObject(DataModel dbmodel, File seriesDirectory) throws DicomException {
		String sopInstanceUid = (String) dbmodel.getProperty(DicomAttribute.SOPInstanceUID);

		if (seriesDirectory != null && seriesDirectory.exists()) {
			File file = new File(seriesDirectory, sopInstanceUid + ".dcm");
			try {
				return JdtUtil.readDicomObject(file, false);
			} catch (IOException ioe) {
				DebugManager.getDefault().printException("Cannot read local dicom file" + file, ioe);
			}
		}
		return null;
	}

	/**
	 * Builds a fresh object from every non-null DICOM attribute seen through a composite of both
	 * models, plus percentiles; keys of any other kind are dropped.
	 */
	private static DicomObject mergeModels(DataModel model1, DataModel model2) throws DicomException {
    	DicomObject mergedObject = new DicomObject();
    	DicomDataModel dicomModel = new DicomDataModel(mergedObject);

    	CompositeDataModel compositeModel = new CompositeDataModel(new WrappedDataModel(model1), new WrappedDataModel(model2));

    	for (Iterator iter = compositeModel.getProperties().iterator(); iter.hasNext();) {
    		Object key = iter.next();
    		if (key instanceof DicomAttribute) {
    			DicomAttribute dicomKey = (DicomAttribute) key;
    			Object value = compositeModel.getProperty(dicomKey);
    			if (value != null) {
    				dicomModel.setProperty(dicomKey, value);
    			}
    		} else if (key == DicomStorageDataModel.PERCENTILES) {
    		    List percentiles = (List) compositeModel.getProperty(DicomStorageDataModel.PERCENTILES);
    		    if (percentiles != null) {
                    DicomStorageUtilities.writePercentiles(mergedObject, percentiles, PERCENTILE_VALUES);
                }		    
    		}
    	}
    	return dicomModel.getDicomObject();
    }

	public static DicomObject loadSeriesObject(String studyUid, String seriesUid) throws DicomException, IOException {
        StoragePaths paths = new StoragePaths();
        File directory = paths.getSeriesDirectory(studyUid, seriesUid);
        return readFirstDicomObject(directory);
    }

	/**
	 * Prefers DCM_FILTER files and only tries DCM_NEW_FILTER when there are none; returns null if
	 * the directory is null, missing or has neither kind.
	 */
	public static DicomObject readFirstDicomObject(File directory) throws IOException, DicomException {
        if (directory != null && directory.exists()) {
            List files = Arrays.asList(directory.listFiles(DicomStorageUtilities.DCM_FILTER));

            if (files.isEmpty()) {
                files = Arrays.asList(directory.listFiles(DicomStorageUtilities.DCM_NEW_FILTER));
            }

            // listFiles has no guaranteed order, so the file read is whichever the file system
            // lists first.
            if (!files.isEmpty()) {
                return JdtUtil.readDicomObject((File) files.get(0), false);
            }
        }
        return null;
    }

	public static int countSeriesFiles(String studyuid, String seriesUid) throws IOException {
		StoragePaths paths = new StoragePaths();
		if (!paths.containsSeries(studyuid, seriesUid)) {
			return 0;
		}
		File seriesDirectory = paths.getSeriesDirectory(studyuid, seriesUid);

		if (seriesDirectory == null || !seriesDirectory.exists()) {
			return 0;
		}
		File[] files = seriesDirectory.listFiles(DicomStorageUtilities.DCM_FILTER);
		return files != null ? files.length : 0;
	}

	/**
	 * Reads every DCM_FILTER file in listing order; one unreadable file aborts the call with an
	 * exception rather than being skipped.
	 */
	public static List<DicomObject> readSeriesObjects(String studyuid, String seriesUid) throws IOException, DicomException {
		StoragePaths paths = new StoragePaths();
		if (!paths.containsSeries(studyuid, seriesUid)) {
			// Collections.EMPTY_LIST is immutable, so callers must not add to the list returned in
			// these cases.
			return Collections.EMPTY_LIST;
		}
		File seriesDirectory = paths.getSeriesDirectory(studyuid, seriesUid);

		if (seriesDirectory == null || !seriesDirectory.exists()) {
			return Collections.EMPTY_LIST;
		}
		File[] files = seriesDirectory.listFiles(DicomStorageUtilities.DCM_FILTER);
		if (files == null || files.length < 1) {
			return Collections.EMPTY_LIST;
		}
		List objects = new ArrayList();
		for (File file : files) {
			DicomObject object = JdtUtil.readDicomObject(file, false);
			objects.add(object);
		}
		return objects;
	}

}
