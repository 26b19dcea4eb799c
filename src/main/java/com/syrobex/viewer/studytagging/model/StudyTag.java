/*
 * Immutable study tag record that Jackson builds through its annotated constructor and writes
 * through its annotated getters, with the JSON key names held in the constants. Automatic
 * detection of getters and setters is turned off, so only the annotated getters are serialized,
 * and unknown keys in the input are ignored. Every field must be non-null, so input that lacks any
 * of the six keys fails to construct. fromHashMap turns a generic key/value map into a tag through
 * the same constructor.
 */
package com.syrobex.viewer.studytagging.model;

import java.util.Map;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;

@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class StudyTag
{
    /**
     * These constants are both the JSON property names and the constructor bindings, so changing
     * one changes the serialized form and what input is accepted.
     */
    public static final String STUDY_INSTANCE_UID = "studyInstanceUid";
    public static final String LAYOUT_STATE_UUID = "layoutStateUuid";
    public static final String NOTES = "notes";
    private static final String TAGGED_BY = "taggedBy";
    public static final String CONTAINER_UUID = "containerUuid";
    public static final String UUID = "uuid";

    private final String mUuid;
    private final String mContainerUuid;
    private final String mTaggedBy;
    private final String mNotes;
    private final String mLayoutStateUuid;
    private final String mStudyInstanceUid;

    @JsonCreator
    public StudyTag(@JsonProperty(STUDY_INSTANCE_UID) String studyInstanceUid,
            @JsonProperty(UUID) String uuid,
            @JsonProperty(CONTAINER_UUID) String containerUuid,
            @JsonProperty(TAGGED_BY) String taggedBy,
            @JsonProperty(NOTES) String notes,
            @JsonProperty(LAYOUT_STATE_UUID) String layoutStateUuid)
    {
        // Each argument must be non-null, though an empty string is accepted; a null makes the
        // constructor throw before any field is set.
        mStudyInstanceUid = Objects.requireNonNull(studyInstanceUid);
        mUuid = Objects.requireNonNull(uuid);
        mContainerUuid = Objects.requireNonNull(containerUuid);
        mTaggedBy = Objects.requireNonNull(taggedBy);
        mNotes = Objects.requireNonNull(notes);
        mLayoutStateUuid = Objects.requireNonNull(layoutStateUuid);
    }

    public static StudyTag fromHashMap(Map<String, Object> itemMap)
    {
        // A new mapper is made on each call. convertValue routes the map through the @JsonCreator
        // constructor, so a map lacking, for example, "notes" fails instead of producing a tag
        // with a null field.
        ObjectMapper mapper = new ObjectMapper();
        return mapper.convertValue(itemMap, StudyTag.class);
    }

    @JsonProperty(STUDY_INSTANCE_UID)
    public String getStudyInstanceUid()
    {
        return mStudyInstanceUid;
    }

    @JsonProperty(UUID)
    public String getUuid()
    {
        return mUuid;
    }

    @JsonProperty(CONTAINER_UUID)
    public String getContainerUuid()
    {
        return mContainerUuid;
    }

    @JsonProperty(TAGGED_BY)
    public String getTaggedBy()
    {
        return mTaggedBy;
    }

    @JsonProperty(NOTES)
    public String getNotes()
    {
        return mNotes;
    }

    @JsonProperty(LAYOUT_STATE_UUID)
    public String getLayoutStateUuid()
    {
        return mLayoutStateUuid;
    }

    @Override
    public String toString()
    {
        // Includes the notes and every identifier in full.
        return StudyTag.class.getSimpleName() + " [StudyInstanceUid=" + getStudyInstanceUid() +
                ", Uuid=" + getUuid() +
                ", ContainerUuid=" + getContainerUuid() +
                ", TaggedBy=" + getTaggedBy() +
                ", Notes=" + getNotes() +
                ", LayoutStateUuid=" + getLayoutStateUuid() + "]";
    }
}
