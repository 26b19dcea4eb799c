/*
 * String constants naming the actions that can be applied to studies, including viewing them
 * without dictation and listing a patient's studies.
 */
package MelvaVo;

public class StudyActionNames {

  // Action constants.
  public static final String viewStudiesAction = "VIEW_STUDIES";
  public static final String viewStudiesWithoutDictationAction = "VIEW_STUDIES_WITHOUT_DICTATION";
  public static final String viewStudiesInNewWindowAction = "VIEW_STUDIES_IN_NEW_WINDOW";
  public static final String addStudiesAction = "ADD_STUDIES";
  public static final String listStudiesForPatientAction = "LIST_STUDIES_FOR_PATIENT";
}
