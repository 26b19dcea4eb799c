/*
 * Keeps one study's header fields and the series that belong to it, guarded by the owning
 * SeriesSet's monitor and then the study's own. Headers enter through the constructor,
 * updateFromHeader and addSeries: they overwrite the scalar fields and merge the modality into a
 * list that only grows. Series stay in their natural sort order, which getFirstSeries,
 * getNextSeries and getPreviousSeries rely on. New series numbers come from nextSeriesNumber,
 * which remembers what it has handed out. compareStudies orders studies newest first, and
 * getSimplifiedDescription strips leading modality words from the description.
 */
package Viewer.StudyInfo;

import DataStructures.CollectionUtilities;

import DateUtilities.DateUtilities;

import StringUtilities.StringCheck;
import StringUtilities.StringPad;

import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Transformer;

/**
 * A set of medical images acquired during a single visit.
 *
 * Accessor methods of this class are of two types.
 * <ol>
 * <li>Information from the DICOM header, or the patient set by the SeriesSet. It is cached in fields and read without locks.</li>
 * <li>Other information uses the SeriesSet lock followed by the instance lock (study). Both locks are acquired first, then the
 * cross-series property is determined.</li>
 * </ol>
 */
public class Study implements Comparable {

  /**
   * Convenience constant for extracting the StudyInstanceUid property.
   */
  public static final Transformer STUDY_UID_TRANSFORMER = new Transformer() {
    // The input must be a Study, or this throws ClassCastException.
    public Object transform(final Object inputObject) {
      // Returns only the UID, so a collection of studies can be mapped to their study instance
      // UIDs.
      return ((Study) inputObject).getStudyInstanceUid();
    }
  };

  /**
   * Auto-assigned series numbers start with 100.
   */
  public static final int MIN_SERIES_NUMBER = 100;

  /**
   * Declared before MODALITY_NAMES because buildModalityNames reads this list during static
   * initialization; declared after it, this would still be null at that point.
   */
  static final List EXTRA_MODALITIES = CollectionUtilities.finalList(new String[] {
    "MRI",
    "PET",
    "MAMMO",
    "MAMMOGRAM"
  });

  /**
   * cache of all modality names, for use in study description simplification.
   */
  private final static List MODALITY_NAMES = buildModalityNames();
  /**
   * Characters trimmed from the end of a description's first word before the modality lookup, so
   * "CT:" and "CT," both match "CT".
   */
  private final static String DESCRIPTION_SEPARATORS = ":,;.";

  /**
   * Every locked method takes this SeriesSet's monitor first and the study's second. Any new code
   * must use the same order, or two threads could deadlock.
   */
  private final SeriesSet lock;
  /**
   * Changed only by addSeries, which re-sorts after each insert, and by removeSeries, which keeps
   * the remaining order. Every access takes both locks except the unlocked size read in
   * getSeriesCount.
   */
  private final List<Series> seriesList = Lists.newArrayList();
  // immutable data
  private final String studyInstanceUid;
  /**
   * Written by setPatient under both locks, but read by getPatient and toDebugString without any
   * lock.
   */
  private Patient patient;

  // header data
  private String accessionNumber;
  /**
   * Starts as a single UNKNOWN entry. Each merge assigns a new list instead of editing this one.
   */
  private List<LogicalModality> modalities = CollectionUtilities.finalList(LogicalModality.UNKNOWN);
  /**
   * Combined from the header's study date and time. compareStudies and toDebugString both handle
   * it being null.
   */
  private Date studyDate;
  private String studyDescription;
  private String studyId;

  // study cached number
  private int cachedMaxSeriesNumber = -1;

  // study state
  private boolean complete = false;

  /**
   * Creates a study from the given series header.
   *
   * @param lock series set whose lock guards this study
   * @param header seriesHeader from which the study will be constructed
   */
  Study(final SeriesSet lock, final SeriesHeader header) {
    this.lock = lock;
    this.studyInstanceUid = header.getStudyInstanceUid();
    // The UID check inside always passes here, because the UID was just read from this same
    // header.
    updateFromHeader(header);
  }

  /**
   * Throws IllegalArgumentException when the header belongs to another study. Modalities are
   * merged into the existing list, never replaced, so modalities from earlier headers stay.
   */
  void updateFromHeader(final SeriesHeader header) {
    synchronized (this.lock) {
      synchronized (this) {
        // The check runs before any field is written, so a header from another study leaves this
        // study unchanged.
        if (!studyInstanceUid.equals(header.getStudyInstanceUid())) {
          throw new IllegalArgumentException("Study instance UID in SeriesHeader (" + header.getStudyInstanceUid()
              + ") does not match that of Study (" + studyInstanceUid + ")");
        }
        // Each header overwrites the accession number, date, description and ID, so the last
        // header applied decides these fields.
        accessionNumber = header.getStudyAccessionNumber();
        studyDate = DateUtilities.getDate(header.getStudyDate(), header.getStudyTime());
        studyDescription = header.getStudyDescription();
        studyId = header.getStudyId();
        updateModalities(header);
      }
    }
  }

  /**
   * Includes the study instance UID for debug output.
   *
   * @return a string representation of this object
   */
  @Override
  public String toString() {
    return super.toString() + ": " + studyInstanceUid;
  }

  /**
   * Compares one study to another, based on some defined criteria.
   * @param inputObject study to be compared
   * @return returns negativeInt, zero, or positiveInt to indicate less than, equal to, or greater than
   */
  public int compareStudies(final Study inputObject) {
    // Studies with later dates sort first, because the final result is negated. For example, a
    // study on 2 Jan sorts before one on 1 Jan. Ties fall back to the study instance UID and then
    // the study ID, both in descending order.
    Study s1 = this;
    Study s2 = inputObject;
    // The same object is equal to itself at once, before any field is read.
    if (s1 == s2) {
      return 0;
    }
    int returnValue = 0;
    // Dates are compared only when both exist. Otherwise returnValue stays 0 and the null checks
    // below decide the order.
    if (s1.getStudyDate() != null && s2.getStudyDate() != null) {
      returnValue = s1.getStudyDate().compareTo(s2.getStudyDate());
    }
    // These returns skip the negation at the end, so a dated study always sorts before an undated
    // one.
    if (0 == returnValue) {
      if (s1.getStudyDate() != null && s2.getStudyDate() == null) {
        return -1;
      } else if (s1.getStudyDate() == null && s2.getStudyDate() != null) {
        return 1;
      }
    }
    if (0 == returnValue) {
      // The negation below makes this descending. With equal dates, UID "2" sorts before UID "1".
      returnValue = s1.getStudyInstanceUid().compareTo(s2.getStudyInstanceUid());
    }
    if (0 == returnValue) {
      // Reached only for two distinct studies that have the same date state and the same UID.
      returnValue = s1.getStudyId().compareTo(s2.getStudyId());
    }
    return -returnValue;
  }

  /**
   * Adds a series to the study. Note that it is up to the client to handle any SeriesChange events.
   *
   * @param series The new series to be added.
   */
  void addSeries(final Series series) {
    synchronized (this.lock) {
      synchronized (this) {
        // A series that is already present is ignored without an error.
        if (seriesList.contains(series)) {
          return;
        }

        // A series from another study is rejected before the list or the modalities change.
        final String studyInstanceUid2 = series.getHeader().getStudyInstanceUid();
        if (!studyInstanceUid.equals(studyInstanceUid2)) {
          throw new IllegalArgumentException("SeriesHeader study instance UID (" + studyInstanceUid2
              + ")  does not match that of study (" + studyInstanceUid + ")");
        }

        seriesList.add(series);
        // next, previous and first series all rely on this natural order of the series.
        Collections.sort(seriesList); // establish order of series
        // Modalities only grow. Removing the series later does not take its modality back out.
        updateModalities(series.getHeader());
      }
    }
  }

  private void updateModalities(final SeriesHeader header) {
    // The header's modality text is turned into a Modality first, so the registry lookup in
    // mergeModalities receives a typed value.
    final Modality modality2 = Modality.getInstance(header.getSeriesModality());
    modalities = mergeModalities(modalities, modality2);
  }

  /**
   * Combines the current list with the logical modalities registered for the new one. The result
   * is sorted by priority, and duplicates are dropped while keeping the first occurrence. Merging
   * [UNKNOWN] with one specific modality leaves only that one.
   */
  static List<LogicalModality> mergeModalities(final List<LogicalModality> modalities2, final Modality modality) {
    // Sorting by priority before the linked set is built means the ordering of the concatenated
    // list decides which copy of a duplicate survives. The set then keeps that order.
    final Set<LogicalModality> modalities3 = Sets.newLinkedHashSet(LogicalModality.sortByPriority(CollectionUtilities.addAll(modalities2,
        ModalityRegistry.forModality(modality))));
    // If a new modality has been added, remove any UNKNOWN values. This
    // avoids having Unknown in an otherwise specific list.
    if (modalities3.size() > 1) {
      modalities3.remove(LogicalModality.UNKNOWN);
    }
    // Returns a new ArrayList on every merge, and updateModalities assigns it to the field instead
    // of editing the old list.
    return Lists.newArrayList(modalities3);
  }

  /**
   * Removes a series. Note that it is up to the client to handle any SeriesChange events.
   *
   * @param inputObject
   *          series to be removed
   */
  void removeSeries(final Series inputObject) {
    synchronized (this.lock) {
      synchronized (this) {
        // Removing a series that is not in the list does nothing.
        seriesList.remove(inputObject);
      }
    }
  }

  /**
   * Replaces the patient under both locks, with the SeriesSet's monitor taken first as everywhere
   * else in the class.
   */
  void setPatient(final Patient newPatient) {
    synchronized (this.lock) {
      synchronized (this) {
        this.patient = newPatient;
      }
    }
  }

  /**
   * Returns the Patient parent of this study. Refrain from changing any attributes as this could disrupt other pieces of code that rely on this consistency.
   *
   * @return A Patient object representing the patient that holds the current study.
   */
  public Patient getPatient() {
    return patient;
  }

  /**
   * Returns the number of series in this study.
   *
   * @return the number of series in this study
   */
  public int getSeriesCount() {
    // Reads the size without taking either lock.
    return seriesList.size();
  }

  /**
   * Returns series with the given series instance UID.
   *
   * @param seriesInstanceUid
   *          series instance UID of series to be found
   * @return series with given UID or null if none found
   */
  Series findSeries(final String seriesInstanceUid) {
    synchronized (this.lock) {
      synchronized (this) {
        // Linear scan in sorted order. The first series whose UID equals the argument is returned.
        for (final Series series : seriesList) {
          if (series.getSeriesInstanceUid().equals(seriesInstanceUid)) {
            return series;
          }
        }
      }
    }
    // Also reached when the list is empty or when a null UID is passed, because no stored UID
    // equals it.
    return null;
  }

  /**
   * Returns the series after the series parameterized. If the parameter represents the last series, this method will return null.
   *
   * @param series
   *          series to be found
   * @return next series after the given series or null if there isn't one
   */
  public Series getNextSeries(final Series series) {
    synchronized (this.lock) {
      synchronized (this) {
        // indexOf compares with equals, so the lookup depends on how Series defines equality.
        final int index = seriesList.indexOf(series);
        // Returns null both for an unknown series (index -1) and for the last one.
        if (index < 0 || index >= seriesList.size() - 1) {
          return null;
        }
        // Example: with three series, index 1 returns the series at index 2, and index 2 has
        // already returned null above.
        return seriesList.get(index + 1);
      }
    }
  }

  /**
   * Returns the series before the series parameterized. If the parameter represents the first series, this method will return null.
   *
   * @param series
   *          series to be found
   * @return series before the given series or null if there isn't one
   */
  public Series getPreviousSeries(final Series series) {
    synchronized (this.lock) {
      synchronized (this) {
        final int index = seriesList.indexOf(series);
        // Also returns null for a series that is not in this study (index -1).
        if (index <= 0) {
          return null;
        } else {
          // Example: index 2 returns the series at index 1. Index 0 has already returned null
          // above.
          return seriesList.get(index - 1);
        }
      }
    }
  }

  /**
   * Returns the first series in the study.
   *
   * @return first series, or null if there are none.
   */
  public Series getFirstSeries() {
    synchronized (this.lock) {
      synchronized (this) {
        if (seriesList.isEmpty()) {
          return null;
        } else {
          // This is the lowest series in natural order, because the list is re-sorted on every
          // add.
          return seriesList.get(0);
        }
      }
    }
  }

  /**
   * Returns the series list.
   *
   * @return a copy of the list of series in this study
   */
  public List<Series> getSeriesList() {
    final ArrayList<Series> result;
    synchronized (this.lock) {
      synchronized (this) {
        // The copy is taken under both locks, so callers can iterate it without holding them.
        result = new ArrayList<Series>(seriesList);
      }
    }
    return result;
  }

  /**
   * Return a new set of all SeriesUids for the loaded series.
   *
   * @return a new set of all SeriesUids for the loaded series
   */
  public Set<String> getSeriesUids() {
    final Set<String> result;
    synchronized (this.lock) {
      synchronized (this) {
        // A HashSet, so series that share a UID give one entry and the result has no order.
        result = new HashSet<String>();
        for (final Series series : seriesList) {
          result.add(series.getSeriesInstanceUid());
        }
      }
    }
    return result;
  }

  /**
   * Returns the current max series number, taking the cached number and the numbers of all series of this study into account.
   *
   * @return the current max series number
   */
  public int computeMaxSeriesNumber() {
    final int result;
    synchronized (this.lock) {
      synchronized (this) {
        // Starting from the cached value counts numbers already handed out, even when no series
        // carries them yet.
        int max = cachedMaxSeriesNumber;
        for (final Series series : seriesList) {
          max = Math.max(max, series.getSeriesNumber());
        }
        // With no series and no numbers handed out yet, this is the initial cache value of -1.
        result = max;
      }
    }
    return result;
  }

  /**
   * Returns the next series number to use.
   *
   * <p>
   * The returned number is cached, so later calls return a higher number.
   */
  public int nextSeriesNumber() {
    int result;
    synchronized (this.lock) {
      synchronized (this) {
        final int absoluteMinimum = MIN_SERIES_NUMBER; // never below the auto-assigned range
        // The nested call takes the same monitors again, which Java allows. Example: series
        // numbered 1, 2 and 3 with no cache give max(100, 4) = 100, and the next call gives 101.
        result = Math.max(absoluteMinimum, computeMaxSeriesNumber() + 1);
        // Caching makes consecutive calls return different numbers even when no series is added in
        // between.
        cachedMaxSeriesNumber = Math.max(cachedMaxSeriesNumber, result);
      }
    }
    return result;
  }

  /**
   * Gets a unique identifier for this study.
   *
   * @return A string representing the InstanceUID associated with this study.
   */
  public String getStudyInstanceUid() {
    // no synch; this member is final
    return studyInstanceUid;
  }

  /**
   * Returns the accession number for this study, or null if there is none.
   */
  public String getAccessionNumber() {
    return accessionNumber;
  }

  /**
   * Returns the modalities within this study. If there are no modalities represented by this list, this method will return a list with one element - LogicalModality.UNKNOWN.
   *
   * @return A list of modalities contained within this study.
   */
  public List<LogicalModality> getModalities() {
    return modalities;
  }

  public LogicalModality getModality() {
    // Chooses from the same unlocked list that getModalities returns. The rule for the choice
    // lives in LogicalModality.
    return LogicalModality.selectPrimary(getModalities());
  }

  /**
   * Retrieves the study date attached to the current object.
   *
   * @return A date attached to this study.
   */
  public Date getStudyDate() {
    return studyDate;
  }

  /**
   * Retrieves the study description.
   *
   * @return The study description stored in the current study object.
   */
  public String getStudyDescription() {
    return studyDescription;
  }

  /**
   * @return a simplified study description (if possible)
   */
  public String getSimplifiedDescription() {
    // Passes the full trimmed text as the fallback, which is returned when every word is a
    // modality name.
    return simplifyDescription(getStudyDescription().trim(), getStudyDescription().trim());
  }

  /**
   * Drops leading words that name a modality, one per recursion. For example, "CT: HEAD NECK"
   * gives "HEAD NECK". For "CT MR", if both are modality names, the whole original text is
   * returned.
   */
  private static String simplifyDescription(final String description, final String simpleDescription2) {
    // A single word is looked up as it stands, with no upper-casing and no separator trimming. So
    // "CT" alone matches a modality name, while "ct" or "CT:" alone is returned unchanged.
    final int firstSpace = simpleDescription2.indexOf(" ");
    if (firstSpace == -1) {
      if (MODALITY_NAMES.contains(simpleDescription2)) {
        // Returns the whole original text rather than a lone modality word. This way a description
        // made only of modality names is never emptied.
        return description;
      }
      return simpleDescription2;
    }
    // skip separators at the end of the first word
    int pos = firstSpace - 1;
    // Walks left from the character before the space while it is one of the separators. For "CT:
    // HEAD", firstSpace is 3 and pos stops at 1, so the first word is "CT".
    while (pos >= 0 && DESCRIPTION_SEPARATORS.indexOf(simpleDescription2.charAt(pos)) >= 0) {
      pos--;
    }
    // A first word made only of separators, such as "::", is kept whole.
    if (pos < 0) {
      pos = firstSpace - 1;
    }
    // Upper-casing lets "ct: head" match, because the stored names are all upper case.
    final String firstWord = simpleDescription2.substring(0, pos + 1).toUpperCase();
    // The remainder starts at the space and is trimmed, so runs of spaces between words disappear
    // before the next recursion.
    final String rest = simpleDescription2.substring(firstSpace).trim();
    if (MODALITY_NAMES.contains(firstWord)) {
      return simplifyDescription(description, rest);
    }
    // The first word is not a modality name, so the text from this word on is returned in its
    // original case.
    return simpleDescription2;
  }

  /**
   * Names are stored upper-cased. UNKNOWN is removed so that it never counts as a modality word.
   */
  private static List buildModalityNames() {
    // Built once during static initialization. EXTRA_MODALITIES adds names that may not appear
    // among the Modality instances.
    final List modalityNames = new ArrayList();
    for (final Modality m : Modality.getAllModalities()) {
      modalityNames.add(m.toString().toUpperCase());
    }
    modalityNames.addAll(EXTRA_MODALITIES);
    // List.remove(Object) drops only the first entry equal to the UNKNOWN name.
    modalityNames.remove(Modality.UNKNOWN.toString().toUpperCase());
    return modalityNames;
  }

  /**
   * Returns the study id.
   *
   * @return the study ID taken from the series header.
   */
  public String getStudyId() {
    return studyId;
  }

  /**
   * Dumps information about the current object to the specified stream.
   *
   * @param stream
   *          A PrintStream opened for writing.
   * @param indent
   *          The number of spaces to indent statements.
   */
  public void dump(final PrintStream stream, final int indent) {
    // Uses toString, so the heading line shows the study instance UID.
    stream.println(StringPad.getIndentSpaces(indent) + this + ": mSeriesList:");
    // iterate over a copy to avoid a ConcurrentModificationException
    final List seriesListCopy = getSeriesList();
    final String indentString = StringPad.getIndentSpaces(indent + 1);
    for (int i = 0; i < seriesListCopy.size(); i++) {
      final Series series = (Series) seriesListCopy.get(i);
      // Each line gives the series' position in the sorted order, the series itself and its series
      // date.
      stream.println(indentString + i + ": " + series + " (" + series.getSeriesDate() + ")");
    }
  }

  public boolean isComplete() {
    return complete;
  }

  /**
   * Call to mark the study as complete if all its series are complete.
   */
  public void markCompleteIfReady() {
    synchronized (this.lock) {
      synchronized (this) {
        // Once set, complete is never cleared, even if series are added later. A study with no
        // series becomes complete at once.
        if (complete || seriesList == null) {
          return;
        }

        for (final Series s : seriesList) {
          // A single series with unloaded datasets leaves the study incomplete. The method must be
          // called again after loading finishes before complete can be set.
          if (!s.allDatasetsLoaded()) {
            return;
          }
        }

        complete = true;
      }
    }
  }

  /**
   * Returns the sum of getViewReferenceCount() over all series of this study. Takes a blocking exclusive lock.
   *
   * @return the summed count for this study.
   */
  int getImageCount() {
    synchronized (this.lock) {
      synchronized (this) {
        int result = 0;
        // getSeriesList takes the same two monitors again, which is allowed because Java monitors
        // are reentrant.
        for (final Series series : this.getSeriesList()) {
          // Sums each series' view reference count. The copy returned by getSeriesList is
          // iterated, so the live list is not traversed directly.
          result += series.getViewReferenceCount();
        }
        return result;
      }
    }
  }

  /**
   * @return a string for debugging
   */
  public static String toDebugString(final Study inputObject) {
    // Returns the text "null" instead of throwing, so the method can be used in log lines without
    // a check.
    if (inputObject == null) {
      return "null";
    }
    final StringBuilder builder = new StringBuilder();
    builder.append("Study [");
    // The output starts with the modality display names, then the accession number, patient ID and
    // date, all inside "Study [" and "]".
    builder.append(LogicalModality.joinDisplayNames(inputObject.getModalities()));
    String accession = inputObject.getAccessionNumber();
    // Blank accession numbers and patient IDs are shown as "(empty)" so the field stays visible.
    if (StringCheck.isStringBlank(accession)) {
      accession = "(empty)";
    }
    builder.append(" Acc ").append(accession);
    String pid = inputObject.getPatient().getPatientId();
    if (StringCheck.isStringBlank(pid)) {
      pid = "(empty)";
    }
    builder.append(" Pid ").append(pid);
    if (inputObject.getStudyDate() == null) {
      builder.append(" Undated ");
    } else {
      // A dated study shows its date in the ISO form produced by DateUtilities.
      builder.append(" Dated ").append(DateUtilities.formatIsoDate(inputObject.getStudyDate()));
    }
    builder.append("]");
    return builder.toString();
  }

  /**
   * Comparable is used raw here, so the argument arrives as Object and is cast. Sorting studies
   * therefore gives the same newest-first order as compareStudies.
   */
  @Override
  public int compareTo(final Object inputObject) {
    // Throws ClassCastException for anything that is not a Study.
    return compareStudies((Study) inputObject);
  }
}
