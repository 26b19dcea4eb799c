package Viewer.Gui.Mainframe;

import MelvaVo.LocalSeries;

import Viewer.StudyInfo.Series;
import Viewer.Util.Log;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A predicate to determine when images need to be reloaded from one refresh to the next.
 */
public class SeriesReloadPredicate implements Predicate<List<DataModel>> {

	/**
	 * Supported series only, filtered once at construction; later calls always compare against
	 * this fixed snapshot.
	 */
	private final List<Series> series;

	public SeriesReloadPredicate(List<Series> series) {
		this.series = filterSupportedSeries(series);
	}

	/**
	 * Checks if two sets of series are different. The set of series passed in the constructor and the parameter of this
	 * method.
	 * 
	 * It is assumed that the series in both collections belong to the same patient. No verification is made.
	 * 
	 * @param otherSeries
	 *            the other series to compare.
	 * @return true if the two series are different, false otherwise.
	 */
	public boolean isReloadNeeded(List<DataModel> otherSeries) {
		return needsReload(series, otherSeries);
	}

	/**
	 * Removes series that aren't supported from the collection series.
	 * 
	 * @param series
	 *            the series to filter.
	 * @return a list of the supported series.
	 */
	@VisibleForTesting
	static List<Series> filterSupportedSeries(List<Series> series) {
		// Series whose header is a LocalSeries are dropped, so they never take part in any
		// comparison.
		return series.stream().filter(item -> !(item.getHeader() instanceof LocalSeries)).collect(Collectors.toList());
	}

	/**
	 * Checks if two sets of series are different.
	 * 
	 * It is assumed that the series in both collections belong to the same patient. No verification is made.
	 * 
	 * @param series
	 *            the series to compare.
	 * @param otherSeries
	 *            the other series to compare.
	 * @return true if the two series are different, false otherwise.
	 */
	private static boolean needsReload(List<Series> series, List<DataModel> otherSeries) {
		// Reload if there is no series currently loaded in IV.
		if (series.isEmpty()) {
			return true;
		}
		// IV doesn't do anything when there aren't any new series, but a reload
		// needs to occur since IV has images loaded.
		if (otherSeries.isEmpty()) {
			return true;
		}

		// May contain null if a result lacks an accession number; the set also removes duplicates.
		Set<String> accessionNumbers = collectAccessionNumbers(otherSeries);
		// Only loaded series whose study accession number appears in the results are compared.
		// Loaded series of other accession numbers are ignored and never trigger a reload.
		// Example: loaded A1 (s1, s2) and B2 (s3); results A1 (s1, s2) with matching counts gives
		// no reload.
		List<Series> similarSeries = filterBySeriesUids(series, accessionNumbers);
		if (!matchesSeries(otherSeries, similarSeries)) {
			Log.trace("Detected a difference between the series currently open and the series obtained in "
					+ "the search for accession number" + ((accessionNumbers.size() > 1) ? "s " : " ")
					+ accessionNumbers + ". A reload is deemed necessary.");
			return true;
		}

		return false;
	}

	/**
	 * Keeps the series whose study accession number is in the given set.
	 * 
	 * @param supermap
	 *            the series to filter.
	 * @param seriesUids
	 *            the accession numbers to keep.
	 * @return the series in supermap whose accession number is in seriesUids.
	 */
	@VisibleForTesting
	static List<Series> filterBySeriesUids(Collection<Series> supermap, Set<String> seriesUids) {
		return Lists.newArrayList(Collections2.filter(supermap, matchesSeriesUids(seriesUids)));
	}

	private static Predicate<Series> matchesSeriesUids(Set<String> seriesUids) {
		return new SeriesUidSetPredicate(seriesUids);
	}

	private static Set<String> collectAccessionNumbers(Collection<DataModel> series) {
		Collection<String> accessionNumbers = Collections2.transform(series, accessionNumberFunction());
		return Sets.newHashSet(accessionNumbers);
	}

	private static Function<DataModel, String> accessionNumberFunction() {
		return new AccessionNumberFunction();
	}

	/**
	 * Checks if the two collections contain the same series and if the number of images in each series match.
	 * 
	 * @param series
	 *            the first series to compare.
	 * @param similarSeries
	 *            the second series to compare.
	 * @return true if the two collections contains the same series, false otherwise.
	 */
	@VisibleForTesting
	static boolean matchesSeries(Collection<DataModel> series, Collection<Series> similarSeries) {
		// The UID sets are checked first, so the image-count pass can assume every result UID has
		// a loaded counterpart.
		if (!sameSeriesUids(series, similarSeries)) {
			return false;
		}
		return imageCountsMatch(series, similarSeries);
	}

	@VisibleForTesting
	static boolean sameSeriesUids(Collection<DataModel> series, Collection<Series> similarSeries) {
		/*
		 * Collection#contains is usually implemented in O(n)
		 */
		Collection<String> seriesUids = Collections2.transform(series, seriesInstanceUidFunction());
		// A result without a series UID can never match, so it forces a reload.
		if (seriesUids.contains(null)) {
			return false;
		}

		Collection<String> otherSeriesUids = Collections2.transform(similarSeries, seriesUidFunction());
		// Set equality ignores order and duplicate UIDs on either side.
		return Sets.newHashSet(seriesUids).equals(Sets.newHashSet(otherSeriesUids));
	}

	@VisibleForTesting
	static boolean imageCountsMatch(Collection<DataModel> series, Collection<Series> similarSeries) {
		// Guava's uniqueIndex throws if two loaded series share a UID or a UID is null.
		Map<String, Series> indexedSeries = Maps.uniqueIndex(similarSeries, seriesUidFunction());
		for (DataModel model : series) {
			String seriesUid = seriesInstanceUidFunction().apply(model);
			Series loadedSeries = indexedSeries.get(seriesUid);
			if (loadedSeries == null) {
				/*
				 * Should it throw an exception since this shouldn't happen?
				 */
				return false;
			}
			if (!imageCountMatches(model, loadedSeries)) {
				return false;
			}
		}
		return true;
	}

	@VisibleForTesting
	static boolean imageCountMatches(DataModel model, Series loadedSeries) {
		// A value of any type other than Integer makes this cast throw.
		Integer count = (Integer) model.getProperty(DicomAttribute.NumberOfSeriesRelatedImages);
		if (count == null) {
			// Possible. The DICOM C-Find may have not filled that field.
			String seriesInstanceUid = seriesInstanceUidFunction().apply(model);
			String accessionNumber = (String)model.getProperty(DicomAttribute.AccessionNumber);
			Log.trace("Could not detect whether new images were found. "
					+ "NumberOfSeriesRelatedImages information was not available for series UID ["
					+ seriesInstanceUid + "] for accession number [" + accessionNumber + "]");
			// An unknown count is treated as a mismatch, so it forces a reload.
			return false;
		}
		int imageCount = loadedSeries.getHeader().getImageSopInstances().size();
		// The Integer is unboxed, so this compares values, not references.
		return count == imageCount;
	}

	private static Function<Series, String> seriesUidFunction() {
		return new SeriesUidFunction();
	}

	private static Function<DataModel, String> seriesInstanceUidFunction() {
		return new SeriesInstanceUidFunction();
	}

	@Override
	public boolean apply(List<DataModel> series) {
		return isReloadNeeded(series);
	}
}
