/*
 * Builds a series dataset either from DICOM files or from a ready header, and both paths end in
 * initialize with the splitting policy. For files, a header is taken from a SeriesHeader.zip
 * beside the first file when the zip has an entry of that file name, and is otherwise read from
 * the file itself. Every accepted file is registered under its sopUid so getFile can find it
 * later. Datasets are created once per index under the instance lock and cached, and a reader task
 * is then queued on the shared ImageReaderSerializer. Problems with single files are counted into
 * a one-shot message instead of being thrown.
 */
package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

import MelvaVo.Messages;

import StringUtilities.StringCheck;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomFile;
import com.syrobex.lib.dicomtools.DicomUtils;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Dataset read from a list of DICOM files or from an existing series header
 */
public class DicomSeriesDataset extends AbstractSeriesDataset {

	/**
	 * Looked up in the directory of the first file passed to readFiles.
	 */
	public static final String HEADER_ZIP_NAME = "SeriesHeader.zip";
	private static final int READ_BUFFER_SIZE = 256 * 1024;

	private final Map<String, DicomFile> filesBySopUid = Maps.newHashMap();
	/**
	 * Guarded by the instance lock; getErrors returns a copy, so callers can iterate while loads
	 * keep adding errors.
	 */
	private final List<Throwable> errors = Lists.newArrayList();
	private String incompleteMessage = null;
	private final boolean fromFiles;

	public DicomSeriesDataset(List<File> files, SeriesSplittingPolicy splitter) throws IOException, DicomException,
			J2cProtocolException {
		// fromFiles selects BookmarkValidators as the reader task, sets display scale per image,
		// and makes hasPendingLoads true.
		fromFiles = true;
		readFiles(files, splitter);
	}
	
	public DicomSeriesDataset (SeriesHeader header, SeriesSplittingPolicy splitter)
    throws IOException, DicomException, J2cProtocolException{
		
		fromFiles = false;
		// The header is used as given and no files are registered, so getFile returns null for
		// every UID.
		initialize(header, splitter);
	}

	public synchronized List<Throwable> getErrors() {
		return Lists.newArrayList(errors);
	}

	synchronized void addError(Throwable failed) {
		errors.add(failed);
	}

	/**
	 * Returns the message once and clears it; a second call returns null.
	 */
	public String takeIncompleteMessage() {
		// The message is set only by readFiles, so a dataset built from a header always returns
		// null here.
		String value = incompleteMessage;
		incompleteMessage = null;
		return value;
	}

	/**
	 * An empty file list fails at files.get(0). Headers from the zip, keyed by file name, take
	 * precedence over reading each file. Missing files and blank element 63 values are skipped and
	 * counted; the message reports that count against files.size().
	 */
	void readFiles(List<File> files, SeriesSplittingPolicy splitter) throws IOException, DicomException {
		List images = new ArrayList(files.size());
		// The zip is looked for only next to the first file, so files in other directories fall
		// back to reading their own headers.
		Map<String, DicomObject> headers = readHeaderZip(new File(files.get(0).getParent(), HEADER_ZIP_NAME));
		// This local count shadows the errors field: skipped files are logged and counted but
		// never added to the error list.
		int errors = 0;
		for (File file : files) {
			if (!file.exists()) {
				Viewer.Util.Log.warning("Missing DICOM file: " + file.getAbsolutePath());
				errors++;
				continue;
			}
			DicomFile dicomFile = new DicomFile(file);
			// Zip entries are keyed by the bare file name, so files with the same name in
			// different directories would look up the same entry.
			DicomObject dicom = headers.get(file.getName());
			if (dicom == null) {
				// Only headers read from the file pass through readDicomObject; headers from the
				// zip skip its fill-in and normalization.
				dicom = readDicomObject(dicomFile);
			}
			String sopUid = dicom.getS(63);
			if (StringCheck.isStringBlank(sopUid)) {
				Viewer.Util.Log.warning("DICOM file has blank SOP instance UID: " + file.getAbsolutePath());
				errors++;
				continue;
			}
			// A later file with the same sopUid replaces the earlier one in the map, while both
			// headers still go into images.
			register(sopUid, dicomFile);
			images.add(new DefaultDicomObjectSupplier(dicom));
		}
		// For example, 2 skipped files out of 10 fill the message pattern with 2 and 10.
		if (errors > 0) {
			incompleteMessage = MessageFormat.format(
					Messages.getString("DicomSeriesReader.IncompleteFileset.Error.Message"), errors, files.size());
		}
		// This runs even when every file was skipped, and the header then has no images.
		initialize(new DicomSeriesHeader(images), splitter);
	}

	private static DicomObject readDicomObject(DicomFile dicomFile) throws IOException, DicomException {
		DicomObject dicom = dicomFile.readHeader();
		// Element 148 is filled from element 425 when absent, before normalization.
		if (dicom.getS(148) == null) {
			dicom.set(148, DicomUtils.generatePatientId(dicom.getS(425)));
		}
    // Normalization runs after the fill-in, so it sees the generated value.
    com.syrobex.viewer.dicomstorage.DicomObjectNormalizer.normalize(dicom);
		return dicom;
	}

	private synchronized void register(String sopUid, DicomFile dicomFile) {
		filesBySopUid.put(sopUid, dicomFile);
	}

	final synchronized DicomFile getFile(String sopUid) {
		return filesBySopUid.get(sopUid);
	}

	/**
	 * A missing zip gives an empty map. On a read error the entries read so far are returned, and
	 * readFiles reads the remaining headers from the files themselves.
	 */
	private Map<String, DicomObject> readHeaderZip(File file) {
		if (!file.exists()) {
			return Collections.emptyMap();
		}
		ZipInputStream input = null;
		Map<String, DicomObject> headers = Maps.newHashMap();
		try {
			input = new ZipInputStream(new FileInputStream(file));
			for (ZipEntry entry = input.getNextEntry(); entry != null; entry = input.getNextEntry()) {
				DicomObject dicom = new DicomObject();
				// Each zip entry holds one DicomObject, read straight from the stream; closeEntry
				// then moves past any bytes of the entry that were not read.
				dicom.read(input);
				headers.put(entry.getName(), dicom);
				input.closeEntry();
			}
		} catch (IOException e) {
			// Errors are logged, not thrown, and the map keeps the entries read before the
			// failure.
			Viewer.Util.Log.logException(MessageFormat.format("Error reading zip header file {0}: {1}", file, e), e);
		} catch (DicomException e) {
			Viewer.Util.Log.logException(MessageFormat.format("Error reading zip header file {0}: {1}", file, e), e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					// ignore close exception
				}
			}
		}
		return headers;
	}

	@Override
	protected ImageDataset createReader(DirectoryLock lock, int datasetIndex) {
		// Synchronized creation makes sure each index gets one dataset. The reader task then
		// depends on whether the series came from files.
		ensureDataset(lock, datasetIndex);
		ImageDataset reader = getCachedReader(datasetIndex);
		if (null == reader) {
			throw new IllegalArgumentException("Cannot find dataset for index " + datasetIndex);
		}
		// The hook runs on every call, not only when the dataset was just created.
		onDatasetCreated(lock, reader);
		// A reader task is queued on every call, even when the dataset came from the cache.
		if(fromFiles){
		  ImageReaderSerializer.getInstance().enqueue(new BookmarkValidators(this, reader));
		}else {
			ImageReaderSerializer.getInstance().enqueue(MemoryGuardedLoader.create(reader));
		}
		return reader;
	}

	protected void onDatasetCreated(DirectoryLock lock, ImageDataset reader) {
		// no-op by default
	}

	private synchronized void ensureDataset(DirectoryLock lock, int datasetIndex) {
		// A dataset that is already cached is left alone, so the display scale is set only once
		// per index.
		if (null != getCachedReader(datasetIndex)) {
			return;
		}
		ImageDataset reader = createDataset(lock, datasetIndex);
		cacheReader(reader);

		for (ImageId image : reader.getImages()) {
			VolumeImageBuffer value = reader.getImageState(image);
			if(fromFiles){
			  // Each image's display scale is set to its byte count, and only for series built
			  // from files.
			  value.getDisplayState().setScale(value.getByteCount());
			}
		}
	}

	protected synchronized ImageDataset createDataset(DirectoryLock lock, int datasetIndex) {
		// Overridable factory; ensureDataset calls it while holding the instance lock.
		return new SeriesDataset(lock, datasetIndex, this);
	}

	@Override
	public boolean hasPendingLoads() {
		// Series built from files report pending loads from the start; series built from a header
		// never do.
		return fromFiles;
	}

	@Override
	public boolean isCached() {
		return false;
	}

	@Override
	public boolean load(Object caller, Set<ImageId> images, ActiveImageManager.ActiveImagePriority priority,
			boolean isActiveImages) {
		// Returns false without queuing if the same caller, images and priority are already
		// queued.
		if (getActiveImageManager().matches(caller, images, priority)) {
			return false;
		}
		getActiveImageManager().register(caller, images, priority, isActiveImages);
		// The request is registered before the serializer is told there is work, so the serializer
		// finds it when it looks.
		ImageReaderSerializer.getInstance().markPendingWork();
		return true;
	}

	/**
	 * This dataset ignores requests, releases, scaling, and enable or disable.
	 */
	@Override
	public void releaseImage(ImageId image) {
	}

	@Override
	public void requestImage(ImageId image) {
	}

	@Override
	public void setScale(double scale) {
	}

	@Override
	public void disable()
	{
	}

	@Override
	public void enable()
	{
	}

	@Override
	public String toString() {
		// A dataset without a header prints a placeholder instead of failing.
		String uid = (getSeriesHeader() == null) ? "[unknown series]" : getSeriesHeader().getSeriesInstanceUid();
		return "DicomSeriesReader " + uid;
	}

}
