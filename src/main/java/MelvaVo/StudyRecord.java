package MelvaVo;

import DataStructures.CollectionUtilities;

import StringUtilities.StringJoin;

import com.google.common.collect.ImmutableMap;
import com.syrobex.patientsearch.lib.StudyKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.apache.commons.collections.Predicate;

public class StudyRecord extends DataRecord {

	/**
	 * Types accepted by the map constructor; AlternatePatIDs holds a List, like the one produced
	 * by the parser below.
	 */
	private static ImmutableMap<String, Class<?>> fieldTypes = CollectionUtilities.immutableMap(
			"PatID", String.class,
			"PatSex", String.class,
			"StuInsUID", String.class,
			"Ser%", String.class,
			"PName", String.class,
			"AccNum", String.class,
			"StuDate", String.class,
			"Mod", String.class,
			"StuDes", String.class,

			"Status", SeriesStatus.class,

			"DateOfBirth", String.class,
			"AlternatePatIDs", List.class
	);

	/**
	 * Keys whose raw field is converted while parsing; all other keys keep the decoded string.
	 */
	private static ImmutableMap<String, Function<String, Object>> alternateIdParsers = ImmutableMap
			.of("AlternatePatIDs", AlternatePatientIdParser::parse);

	private Map<String, SeriesRecord> series = new LinkedHashMap<String, SeriesRecord>();

	/**
	 * Uses the unversioned key list; the field count must match it exactly.
	 */
	public static StudyRecord fromString(String studyString) {
		return new StudyRecord(StudyKey.STUDY_KEYS_UNVERSIONED, studyString);
	}

	/**
	 * Parse the PACS pipe delimited search result from the given string.
	 * 
	 * @param studyKeys
	 *            the study keys
	 * @param studyString
	 *            the study search result string
	 */
	public StudyRecord(List<String> studyKeys, String studyString) {
		// Consecutive delimiters count as one, so an empty field makes the count check below fail.
		PipeDelimitedTokenizer st = new PipeDelimitedTokenizer(studyString, "|");

		// Validate the number of fields before storing any of them.
		if (studyKeys.size() != st.countTokens()) {
			throw new IllegalArgumentException("Invalid study string: " + st.countTokens()
					+ " fields found, but expected " + studyKeys.size());
		}
		for (String key : studyKeys) {
			String field = st.nextToken();
			// A key named "XXX" still consumes its token but stores nothing.
			if ("XXX".equals(key)) {
				continue;
			}
			Function<String, Object> parser = alternateIdParsers.getOrDefault(key, raw -> raw);
			values.put(key, parser.apply(field));
		}
		// Parsed studies start as UNKNOWN until updateStatus runs; the map constructor sets no
		// status.
		values.put("Status", SeriesStatus.UNKNOWN);
	}

	/**
	 * Create a study record from a map of field values.
	 * 
	 * @param newStudyValues
	 *            the values to use for the new study
	 */
	public StudyRecord(Map newStudyValues) {
		// Validation throws before anything is copied, so an invalid map leaves no values in the
		// record.
		validateFields(newStudyValues, fieldTypes);
		values.putAll(newStudyValues);
	}

	/**
	 * Set the date for this study.
	 * 
	 * @param studyDate
	 *            the study date
	 */
	public void setStudyDate(Date studyDate) {
		// The date must be non-null.
		values.put("StuDate", formatDate(studyDate));
	}

	/**
	 * Add a series to this study.
	 * 
	 * @param s
	 *            the series to add
	 */
	public void addSeries(SeriesRecord s) {
		// Keyed by series UID; adding another series with the same UID replaces the first but
		// keeps its position.
		series.put((String) s.getValue("SerInsUID"), s);
	}

	/**
	 * Get all of the series for this study.
	 * 
	 * @return the list of the study's series; this list may be modified
	 */
	public List<SeriesRecord> getSeriesList() {
		// A copy in insertion order; changing it does not affect the study.
		return new ArrayList<SeriesRecord>(series.values());
	}

	/**
	 * Get all of the series for this study.
	 * 
	 * @return the map of the study's series; changes to this map will be directly reflected in the study
	 */
	public Map<String, SeriesRecord> getSeriesMap() {
		// The live map; callers rely on changes showing up in the study.
		return series;
	}

	/**
	 * Get one of the series in this study.
	 * 
	 * @param uid
	 *            the series instance UID
	 * @return the series
	 */
	public SeriesRecord getSeries(String uid) {
		return series.get(uid);
	}

	/**
	 * Get the Series Instance UID of all series in this study.
	 * 
	 * @return the set of Series Instance UID strings
	 */
	public Set<String> getSeriesUids() {
		// A copy, in no particular order.
		return new HashSet<String>(series.keySet());
	}

	/**
	 * Sort the series in this study.
	 * 
	 * @param c
	 *            the comparator
	 */
	public void sortSeries(Comparator<SeriesRecord> c) {
		// A LinkedHashMap cannot be sorted in place, so the series are sorted in an array and
		// reinserted; insertion order then holds the sorted order.
		SeriesRecord[] serArray = series.values().toArray(new SeriesRecord[0]);

		// Sort the series.
		Arrays.sort(serArray, c);

		// Reload the sorted series.
		series.clear();
		for (int i = 0; i < serArray.length; i++) {
			SeriesRecord s = serArray[i];
			series.put((String) s.getValue("SerInsUID"), s);
		}
	}

	/**
	 * Update the study "Status" field from the statuses of its series:
	 * - Unknown if any series has unknown status (this takes precedence over all others)
	 * - Online if no series is offline or unavailable
	 * - Unavailable if no series is online or offline
	 * - Offline otherwise.
	 */
	public synchronized void updateStatus() {

		// The flags start true and matching series clear them. A study with no series ends as
		// ONLINE, and series with any other status are ignored.
		boolean foundUnknown = false;
		boolean noneOfflineOrUnavailable = true;
		boolean noneOnlineOrOffline = true;

		// Count the status of the series in this study.
		for (Iterator i = series.values().iterator(); i.hasNext();) {
			SeriesRecord s = (SeriesRecord) i.next();
			SeriesStatus status = s.getStatus();

			if (SeriesStatus.OFFLINE == status) {
				noneOfflineOrUnavailable = false;
				noneOnlineOrOffline = false;
			} else if (SeriesStatus.ONLINE == status) {
				noneOnlineOrOffline = false;
			} else if (SeriesStatus.UNAVAILABLE == status) {
				noneOfflineOrUnavailable = false;
			} else if (SeriesStatus.UNKNOWN == status) {
				foundUnknown = true;
				break; // can't get worse than "Unknown"
			}
		}

		// Indicate status based on flags set above.
		// Note that the order of the if() statements below is
		// important!!
		SeriesStatus status = null;
		// ONLINE must be tested before UNAVAILABLE because with no series both flags are still
		// true. For example, one ONLINE and one UNAVAILABLE series clear both flags and give
		// OFFLINE.
		if (foundUnknown) {
			status = SeriesStatus.UNKNOWN;
		} else if (noneOfflineOrUnavailable) {
			status = SeriesStatus.ONLINE;
		} else if (noneOnlineOrOffline) {
			status = SeriesStatus.UNAVAILABLE;
		} else {
			status = SeriesStatus.OFFLINE;
		}

		values.put("Status", status);
	}

	/**
	 * Get the key field for this study.
	 * 
	 * @return the name of the study instance UID field
	 * @see #getStudyInstanceUid()
	 */
	public String getKeyField() {
		return "StuInsUID";
	}

	public String getPatientId() {
		return (String) getValue("PatID");
	}

	public String getPatientSex() {
		return (String) getValue("PatSex");
	}

	public String getStudyInstanceUid() {
		return (String) getValue("StuInsUID");
	}

	public String getPatientName() {
		return (String) getValue("PName");
	}

	public SeriesStatus getStatus() {
		return (SeriesStatus) getValue("Status");
	}

	/**
	 * Check whether this study is equal to another.
	 * 
	 * <p>
	 * StudyRecord objects are equal if they have the same Study instance UID.
	 */
	public boolean equals(Object object) {
		if (!(object instanceof StudyRecord)) {
			return false;
		}
		// Equality uses only the study instance UID; a record without one throws when compared.
		return getStudyInstanceUid().equals(((StudyRecord) object).getStudyInstanceUid());
	}

	/**
	 * Get the hash code for this study.
	 * 
	 * <p>
	 * This is consistent with <code>equals()</code> because it is based solely on the Study instance UID.
	 * 
	 * @return the hash code for this study
	 */
	public int hashCode() {
		return getStudyInstanceUid().hashCode();
	}

	/**
	 * Each update locks only its own study, not the whole collection.
	 */
	public static void updateStatuses(Collection studies) {
		// Loop through and update the statuses of the studies.
		for (Iterator iter = studies.iterator(); iter.hasNext();) {
			((StudyRecord) iter.next()).updateStatus();
		}
	}

	public static String joinUids(Collection<String> uids) {
		return StringJoin.collectionJoin(uids, ",");
	}

	public static List<String> splitUids(String joinedUids) {
		// An empty string gives a one-element list holding "", not an empty list.
		return Arrays.asList(joinedUids.split(","));
	}

	/**
	 * The result follows the order of seriesUids; a UID found in no study gives a null entry.
	 */
	public static List<SeriesRecord> collectSeries(Collection<StudyRecord> studies, List<String> seriesUids) {
		Map<String, SeriesRecord> seriesMap = mergeSeriesMaps(studies);
		List<SeriesRecord> seriesOrdered = new ArrayList<SeriesRecord>(seriesUids.size());
		for (String uid : seriesUids) {
			seriesOrdered.add(seriesMap.get(uid));
		}
		return seriesOrdered;
	}

	/**
	 * If studies share a series UID, the study iterated later wins.
	 */
	public static Map<String, SeriesRecord> mergeSeriesMaps(Collection<StudyRecord> studies) {
		Map<String, SeriesRecord> map = new HashMap<String, SeriesRecord>();
		for (StudyRecord study : studies) {
			map.putAll(study.getSeriesMap());
		}
		return map;
	}

	public boolean removeSeries(Predicate shouldRemove) {
		for (Iterator<SeriesRecord> iterator = series.values().iterator(); iterator.hasNext();) {
			SeriesRecord s = iterator.next();
			// Removes through the iterator, which avoids ConcurrentModificationException.
			if (shouldRemove.evaluate(s)) {
				iterator.remove();
			}
		}
		// Ser% is recounted even when nothing was removed; returns false once the study has no
		// series left.
		int count = series.size();
		values.put("Ser%", Integer.toString(count));
		return count > 0;
	}
}
