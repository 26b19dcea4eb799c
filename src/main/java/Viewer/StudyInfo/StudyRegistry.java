/*
 * Keeps study records in a hash map keyed by study UID. Every public method first checks that it
 * runs on the event dispatch thread, and adding or removing a study then notifies the listener.
 */
package Viewer.StudyInfo;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

/**
 * Stores study records by study UID. All access must happen on the event dispatch thread.
 */
public class StudyRegistry {

  private final Map<String, StudyRecord> studiesByUid = Maps.newHashMap();
  private final StudyChangeListener listener;

  public StudyRegistry() {
    this(StudyChangeListener.NO_OP);
  }

  public StudyRegistry(final StudyChangeListener listener) {
    this.listener = listener;
  }

  public Collection<StudyRecord> getStudies() {
    assertEventThread();
    // This is the map's live values view, so later adds and removes show through it.
    return studiesByUid.values();
  }

  public StudyRecord getStudy(final String studyUid) {
    assertEventThread();
    return studiesByUid.get(studyUid);
  }

  public StudyRecord removeStudy(final String studyUid) {
    assertEventThread();
    final StudyRecord existing = studiesByUid.remove(studyUid);
    // The listener is notified even when no study was stored under that UID.
    listener.onStudyChanged(studyUid);
    return existing;
  }

  public void addStudy(final StudyRecord study) {
    assertEventThread();
    // A record whose UID is already present replaces the earlier one.
    studiesByUid.put(study.getStudyUid(), study);
    listener.onStudyChanged(study.getStudyUid());
  }

  public void clear() {
    assertEventThread();
    // Unlike add and remove, clearing does not notify the listener.
    studiesByUid.clear();
  }

  public boolean containsStudy(final String studyUid) {
    assertEventThread();
    return studiesByUid.containsKey(studyUid);
  }

  private static void assertEventThread() {
    EventQueueUtilities.ensureEventDispatcherThread();
  }

}
