package Viewer.Load;

/**
 * An interface for a filter that selects based on the value of tags
 * in a dicom file
 *
 */
public interface TagMatcher {

    /**
     * Function called to ask the acceptability of a given tag value
     * @return          Whether this value is acceptable
     */
    public boolean accepts(String tagValue, int tagNumber, boolean isVr);
}
