/*
 * Callback that receives the UID of a changed study, and NO_OP ignores every call.
 */
package Viewer.StudyInfo;

public interface StudyChangeListener {

  public static final StudyChangeListener NO_OP = new StudyChangeListener() {

    @Override
    public void onStudyChanged(final String studyUid) {
    }
  };

  void onStudyChanged(String studyUid);
}
