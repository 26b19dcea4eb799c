package MelvaVo;

import DataStructures.CollectionUtilities;

import Viewer.Gui.Mainframe.SeriesGrouper;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.KeyImage.KeyImageSeriesReader;
import Viewer.Load.DicomStorageDatasetLoaderUtilities;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesOrdering;
import Viewer.StudyInfo.Study;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Function;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.ListMultimap;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewInspector;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.protocol.datasettype.XRayDatasetType;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

public class DatasetInspectors {

	/**
	 * For tomosynthesis, false is passed. Otherwise fallbackToImageSeriesDescription decides.
	 */
	public static MammographyView getMammographyView(SeriesImageList inspector) {
		final ImageDicomValueAccessor accessor = inspector.getValueAccessor();
		return MammographyViewInspector.getMammographyView(accessor,
			MammographyViewInspector.isBreastTomosynthesis(accessor) ?
			false : XRayDatasetType.fallbackToImageSeriesDescription(inspector));
	}
	
	/**
	 * Collects a {@code List} of all the {@link SeriesImageList}s for a
	 * {@link Study}, from the {@link SeriesCollectionProvider}.
	 *
	 * The order of inspectors in the list is consistent with the viewer's
	 * {@link SeriesOrdering} sort order.
	 */
	public static List<SeriesImageList>
		collectInspectors(SeriesCollectionProvider provider, Study study) {

		final List<SeriesImageList> seriesImageLists = Lists.newArrayList();

		Optional<Comparator<Series>> comparator = Optional
			.of(SeriesOrdering.INSTANCE);
		SeriesGrouper.filterVisible(study.getSeriesList(), comparator)
			.stream()
			.forEach(series -> seriesImageLists
				.addAll(provider.getSeriesSetsFor(series)));

		return seriesImageLists;
	}

	/**
	 * Creates a {@link SeriesImageList} for the DicomObject.
	 *
	 * @throws IllegalArgumentException
	 *             if the series header is for something other than an image
	 *             {@link Modality}.
	 */
	private static SeriesImageList createInspector(DicomObject object) {
		// The header wraps just this one object, so the inspector refers to image 0.
		final DicomSeriesHeader header = new DicomSeriesHeader(
			DefaultDicomObjectSupplier.singletonList(object));
		if (!isImageModality(Modality.getInstance(header.getSeriesModality()))) {
			throw new IllegalArgumentException("Can only create dataset inspectors for "
				+ "DicomSeriesHeaders of image dataset modalities.");
		}
		return new SeriesImageList(header, new ImageId(0));
	}

	/**
	 * Creates one {@link SeriesImageList} for each image in the {@code series}.
	 */
	public static List<SeriesImageList> loadInspectors(Series series) {
		// Checked only when assertions are enabled.
		assert !SeriesGrouper.isHidden(series);
		if (!series.hasSeriesReader() || !hasImages(series)) {
			return Collections.emptyList();
		}
		final List<SeriesImageList> inspectors = Lists.newArrayList();
		// One inspector per frame index, skipping non-inspectable images.
		for (int i = 0; i < series.getFrameCount(); i++) {
			ImageDataset dataset = series.getDataset(i);
			ImageDicomValueAccessor accessor = dataset.getSeriesHeader()
				.getValueAccessor(dataset.getCurrentImage());
			if (isInspectableAccessor(accessor)) {
				inspectors.add(new SeriesImageList(dataset));
			}
		}
		return CollectionUtilities.finalList(inspectors);
	}

	/**
	 * Creates one {@link SeriesImageList} for each image in the
	 * SeriesHeader.
	 *
	 * For breast tomosynthesis images, it will create one
	 * {@link SeriesImageList} for each sequence of images (as determined by SOP
	 * Instance UID).
	 *
	 * Otherwise, it creates one {@link SeriesImageList} for each image in the
	 * {@link SeriesHeader}.
	 */
	public static List<SeriesImageList> createInspectors(SeriesHeader header) {
		if (!isImageModality(Modality.getInstance(header.getSeriesModality()))) {
			throw new IllegalArgumentException(
				"Can only create dataset inspectors for SeriesHeaders "
					+ "of image datasets");
		}
		// If any image matches, the whole series is grouped by SOP Instance UID.
		if (hasBreastTomosynthesis(header)) {
			return groupBySopInstance(header);
		}
		return CollectionUtilities.collect(header.getImageIds(),
			inspectorFunction(header));
	}

	/**
	 * A breast tomosynthesis image will have multiple groups of
	 * images, with each group sharing a single SOP Instance UID.
	 *
	 * @return one inspector for each group of images.
	 */
	private static List<SeriesImageList>
		groupBySopInstance(SeriesHeader header) {
		// Images keep header order within a group, but group order is not guaranteed. For example,
		// UIDs A, A, B give two inspectors holding 2 and 1 images.
		final ListMultimap<String, ImageId> groups = ArrayListMultimap.create();
		for (ImageId imageId : header.getImageIds()) {
			groups.put(header.getImageSopInstanceUid(imageId), imageId);
		}
		final List<SeriesImageList> inspectors = Lists.newArrayList();
		for (String key : groups.keySet()) {
			inspectors.add(new SeriesImageList(header, groups.get(key)));
		}
		return inspectors;
	}

	private static boolean hasBreastTomosynthesis(SeriesHeader header) {
		for (ImageId imageId : header.getImageIds()) {
			if (MammographyViewInspector.isBreastTomosynthesis(header
				.getElementValueString(imageId, 62, ""))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the function that returns a {@link SeriesImageList} given an
	 * {@link ImageId}.
	 */
	private static Function<ImageId, SeriesImageList>
		inspectorFunction(SeriesHeader header) {
		return new Function<ImageId, SeriesImageList>() {
			@Override
			public SeriesImageList apply(ImageId imageId) {
				return new SeriesImageList(header, imageId);
			}
		};
	}

	/**
	 * Excludes objects whose element 62 equals the UID that JdtUtil returns for 4177.
	 */
	public static boolean isInspectableAccessor(DicomValueAccessor accessor) {
		return !hasSopClass(4177, accessor);
	}

	private static boolean hasSopClass(int sopClassTag,
		DicomValueAccessor accessor) {
		String sopClassUid = sopClassUid(sopClassTag);
		return sopClassUid.equals(accessor.getElementValue(62));
	}

	private static String sopClassUid(int sopClassTag) {
		try {
			return (JdtUtil.getUid(sopClassTag));
		} catch (DicomException e) {
			// Lookup failure is logged rather than thrown.
			DebugUtilities.printWarning(
				"Cannot determine SOP Class UID for UID tag " + sopClassTag + ": "
					+ e.getMessage());
			return "";
		}
	}

	/**
	 * @param series
	 *            If not an image Modality, the returned list is empty.
	 * @return a {@link SeriesImageList} for each inspectable DicomObject in the series.
	 */
	public static List<SeriesImageList>
		inspectorsForSeries(Series series) {

		// Non-image series return before any storage read.
		if (!isImageModality(series.getModality())) {
			return Collections.emptyList();
		}

		List<DicomObjectSupplier> suppliers = loadDicomObjects(series);
		return createInspectors(suppliers);
	}

	public static List<SeriesImageList>
		createInspectors(List<DicomObjectSupplier> suppliers) {
		final List<SeriesImageList> loadedInspectors = Lists.newArrayList();

		for (DicomObjectSupplier supplier : suppliers) {
			DicomObject object = supplier.get();
			DicomValueAccessor accessor = new DicomObjectValueAccessor(object);
			if (isInspectableAccessor(accessor)) {
				// This throws IllegalArgumentException if the object's header modality is not an
				// image modality. In DatasetInspectorManager, that exception triggers the remote
				// fallback.
				loadedInspectors.add(createInspector(object));
			}
		}
		return loadedInspectors;
	}

	static boolean isImageModality(Modality modality) {
		return modality.isModalityWithImages();
	}

	public static boolean hasImages(Series series) {
		return series.getModality().isModalityWithImages()
			|| series.getSeriesReader() instanceof KeyImageSeriesReader;
	}

	public static boolean isLocalSeries(Series series) {

		String studyInstanceUid = series.getHeader().getStudyInstanceUid();
		String seriesInstanceUid = series.getHeader().getSeriesInstanceUid();

		try {
			int files = DicomStorageDatasetLoaderUtilities.countSeriesFiles(studyInstanceUid,
				seriesInstanceUid);
			// The series counts as local when the stored file count reaches the image count: 40
			// files for 40 images is local, 39 is not. An IOException makes it non-local.
			return files >= series.getNumberOfImages();

		} catch (IOException e) {
			DebugManager.getDefault()
				.printWarning(
					"Error determining if study is local storage: "
						+ e.getMessage());
			return false;
		}
	}

	private static List<DicomObjectSupplier> loadDicomObjects(Series series) {

		String studyInstanceUid = series.getHeader().getStudyInstanceUid();
		String seriesInstanceUid = series.getHeader().getSeriesInstanceUid();
		String errorMessage = "Unable to get DicomObjects for study: "
			+ studyInstanceUid + ", series: " + seriesInstanceUid;

		try {
			List<DicomObject> dicomObjects = DicomStorageDatasetLoaderUtilities
				.readSeriesObjects(studyInstanceUid, seriesInstanceUid);
			return DefaultDicomObjectSupplier.transform(dicomObjects);

		} catch (IOException e) {
			// Read errors yield an empty list instead of an exception, so callers see no
			// inspectors rather than a failure.
			DebugManager.getDefault().printException(errorMessage, e);

		} catch (DicomException e) {
			DebugManager.getDefault().printException(errorMessage, e);
		}
		return Collections.emptyList();
	}

}
