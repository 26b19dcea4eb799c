/*
 * Maps each series instance UID to one Series and ties each entry to exactly one view reference.
 * The first insert calls addViewReference. Every removal path takes the entry out under this set's
 * monitor and calls releaseViewReference only after the monitor is let go. Readers build new lists
 * from a snapshot of the values, so callers can iterate without the lock. A listener hears of
 * changes after the lock is released. finalize clears leftover entries and reports a leak, and
 * dump logs one sorted line per series.
 */
package Viewer.StudyInfo;

import DataStructures.CollectionUtilities;

import Viewer.Util.Log;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/**
 * A custom set type used to maintain at most one instance of each series, keyed by series instance UID.
 *
 * Adding a series adds a view reference to it; removing it releases that reference.
 */
public class ReferencedSeriesSet {

  /**
   * At most one entry per series instance UID; guarded by this set's monitor.
   */
  private final Map<String, Series> seriesByUid;

  /**
   * Called with no lock held: after an add that inserted, after every remove, and after every
   * removeAllExcept or clear.
   */
  private final SeriesSetListener listener;

  public ReferencedSeriesSet() {
    // Uses the NO_OP listener, so onChanged can be called without checking for a listener.
    this(SeriesSetListener.NO_OP);
  }

  public ReferencedSeriesSet(final SeriesSetListener listener) {
    // A plain HashMap, made thread-safe only by synchronizing on this set.
    seriesByUid = Maps.newHashMap();
    this.listener = listener;
  }

  public final synchronized int size() {
    return seriesByUid.size();
  }

  /**
   * The listener runs outside the lock, and only when something was actually added.
   */
  public final void add(final Series series) {
    if (addIfAbsent(series)) {
      this.listener.onChanged();
    }
  }

  /**
   * Null and duplicate UIDs are ignored. The view reference is added only on first insert, so each
   * stored series holds exactly one reference from this set.
   */
  private synchronized boolean addIfAbsent(final Series series) {
    if (series != null && !seriesByUid.containsKey(series.getSeriesInstanceUid())) {
      seriesByUid.put(series.getSeriesInstanceUid(), series);
      // addViewReference takes the SeriesSet lock and then the series lock while this monitor is
      // held. The order here is therefore this set, then the SeriesSet, then the series.
      series.addViewReference();
      return true;
    }
    return false;
  }

  /**
   * Null when the UID is absent.
   */
  public final synchronized Series getSeries(final String seriesInstanceUid) {
    return seriesByUid.get(seriesInstanceUid);
  }

  public final synchronized List<Series> getAllSeries() {
    // The copy does not change with later adds and removes, and its order follows HashMap
    // iteration, which is unspecified.
    return Lists.newArrayList(seriesByUid.values());
  }

  public synchronized List<Patient> getPatients() {
    final Set<Patient> patients = new HashSet<Patient>();
    // HashSet removes patients shared by several series; the result order is unspecified.
    for (final Series series : getAllSeries()) {
      // Each series must have a study, because Series.getPatient reads the patient through it.
      final Patient patient = series.getPatient();
      if (!patients.contains(patient)) {
        patients.add(patient);
      }
    }
    return new ArrayList<Patient>(patients);
  }

  public synchronized List<Study> getStudies() {
    // The set collapses studies shared by several series into one entry.
    return new ArrayList<Study>(getAllSeries().stream().map(Series::getStudy).collect(Collectors.<Study>toSet()));
  }

  /**
   * This method is not synchronized; it works on the snapshot from getAllSeries.
   */
  public Study getStudy(final String studyUid) {
    // Returns the study of any series whose study UID equals studyUid, or null. A null studyUid
    // matches nothing, because equals(null) is false.
    return getAllSeries().stream().map(Series::getStudy).filter(study -> study.getStudyInstanceUid().equals(studyUid)).findAny().orElse(null);
  }

  /**
   * Each requested UID appears at most once, because it is removed once found. An empty input
   * returns an immutable empty list.
   */
  public List<Study> getStudies(final Collection<String> studyUids) {
    // studyUids must not be null, because isEmpty is called on it directly.
    if (studyUids.isEmpty()) {
      return Collections.emptyList();
    }
    // A mutable copy lets found UIDs be crossed off. Example: asking for A and B when three series
    // belong to study A adds A once, because A leaves uidList after the first hit.
    final List<String> uidList = new ArrayList<String>(studyUids);
    final List<Study> studyList = new ArrayList<Study>();
    for (final Series series : getAllSeries()) {
      final Study study = series.getStudy();
      if (!uidList.contains(study.getStudyInstanceUid())) {
        continue;
      }
      studyList.add(study);
      uidList.remove(study.getStudyInstanceUid());
      if (uidList.isEmpty()) {
        // we've found 'em all
        break;
      }
    }
    // The order follows series iteration, not the input. Requested UIDs with no series are simply
    // missing from the result.
    return studyList;
  }

  public Map<String, Study> getStudyMap() {
    // toMap throws IllegalStateException if two distinct study objects share a UID.
    return getStudies().stream().collect(Collectors.toMap(Study::getStudyInstanceUid, Function.identity()));
  }

  /**
   * Removes the specified series and releases its view reference.
   */
  public final void remove(final Series seriesIndex) {
    // A null series is ignored, and in that case the listener is not called.
    if (seriesIndex == null) {
      return;
    }
    removeByUid(seriesIndex.getSeriesInstanceUid());
    // The listener is notified even if the UID was not present.
    this.listener.onChanged();
  }

  /**
   * Does not notify the listener; remove and removeAllExcept do that themselves.
   */
  public final void removeByUid(final String seriesInstanceUid) {
    Series removed = null;
    synchronized (this) {
      // The entry is read and removed under the monitor. Only one caller can therefore obtain the
      // Series and release the single reference this set held.
      removed = seriesByUid.get(seriesInstanceUid);
      seriesByUid.remove(seriesInstanceUid);
    }
    if (removed != null) {
      // The reference is released after this set's monitor is let go.
      removed.releaseViewReference();
    }
  }

  /**
   * Removes all series from the set, except those specified.
   *
   * @param exceptSeriesInstanceUids series instance UIDs that should not be removed
   */
  public final void removeAllExcept(final Collection exceptSeriesInstanceUids) {
    // Series are collected under the monitor and released after it. releaseViewReference, which
    // takes the SeriesSet and series locks, therefore never runs while this set is locked.
    final List<Series> removed = Lists.newArrayList();
    synchronized (this) {
      final Iterator<Map.Entry<String, Series>> it = seriesByUid.entrySet().iterator();
      while (it.hasNext()) {
        final Series series = it.next().getValue();
        // A null collection removes every series.
        if (exceptSeriesInstanceUids == null || !exceptSeriesInstanceUids.contains(series.getSeriesInstanceUid())) {
          removed.add(series);
          // Iterator.remove deletes the entry without breaking the ongoing iteration.
          it.remove();
        }
      }
    }
    for (final Series removedSeries : removed) {
      removedSeries.releaseViewReference();
    }
    // The listener is called even when nothing was removed.
    this.listener.onChanged();
  }

  /**
   * Removes all series from the set.
   */
  public final void clear() {
    removeAllExcept(null);
  }

  /**
   * Whenever this object is destroyed, it should be empty. If it is not, potential memory leakage is likely to have occurred.
   */
  @Override
  protected void finalize() throws Throwable {
    // Releases any leftover view references before reporting the leak.
    if (this.seriesByUid.size() > 0) {
      // clear releases the references and calls the listener, here on the finalizer thread.
      clear();
      DebugManager.getDefault().printError("AssociatedSeriesSet is not empty at finalize: " + "potential reference leakage");
    }
    super.finalize();
  }

  /**
   * Writes the contents of this set to the log.
   */
  public void dump() {
    Log.debug("Dump of all data in AssociatedSeriesSet:\n");

    final SeriesDumpTransformer transformer = new SeriesDumpTransformer(this);
    // collect maps each series to a text entry through the transformer. The sort makes the logged
    // order independent of map iteration.
    final List outputList = CollectionUtilities.collect(getAllSeries(), transformer);
    Collections.sort(outputList);
    Log.debug(StringUtils.join(outputList.iterator(), "\n"));
  }
}
