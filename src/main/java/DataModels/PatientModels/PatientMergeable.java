/*
 * Lets a merge step read a patient's merge key and studies.
 */
package DataModels.PatientModels;

import java.util.Map;

public interface PatientMergeable {

    String getIdentifierForMerge();

    Map<String, ? extends StudyMergeable> getStudiesForMerge();

}
