package MelvaVo;

import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableList;

/**
 * This class is used to differentiate a {@code List} of reformatted objects from other objects. Since there
 * is no guarantee the list will contain at least one of either objects, either list may be empty.
 */
class ObjectListPair {
    /**
     * Both lists are immutable and may be empty; the pair never changes after construction.
     */
    private final ImmutableList<DicomObject> reformatted;
    private final ImmutableList<DicomObject> others;

    /**
     * Creates a single, immutable instance of this class that will contain the two lists passed to this
     * constructor.
     *
     * @param others the objects that do not represent reformatted objects.
     * @param reformatted the objects that do represent reformatted objects
     *                    (as decided by {@link FoviaDatasetUtils#isReformatted(DicomObject)}).
     */
    public ObjectListPair(ImmutableList<DicomObject> others,
                          ImmutableList<DicomObject> reformatted) {
        // The constructor takes others first and reformatted second, the reverse of the field
        // order. Both share a type, so swapped arguments still compile.
        this.others = others;
        this.reformatted = reformatted;
    }


    /**
     * Fetches the list of objects that represent reformatted views that was passed to the constructor of this
     * instance.
     *
     * @return the described immutable list.
     */
    public ImmutableList<DicomObject> getReformatted() {
        return reformatted;
    }

    /**
     * Fetches the list of objects that represent non-reformatted views that was passed to the constructor of
     * this instance.
     *
     * @return the described immutable list.
     */
    public ImmutableList<DicomObject> getOthers() {
        return others;
    }
}
