package DataModels.PatientModels;

import java.util.Map;

/***
 * Interface that indicates this can be a merger of data from one object into another.
 */
public interface StudyMergeable {
    /**
     * Objects with equal identifiers are the ones merged together.
     */
    String getIdentifierForMerge();

    /**
     * Series to merge, keyed by string.
     */
    Map<String, ?> getSeriesForMerge();
}
