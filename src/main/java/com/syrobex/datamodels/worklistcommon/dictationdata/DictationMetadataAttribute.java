/*
 * Defines a fixed set of typed metadata keys, each pairing the string key a value is stored under
 * with a serializer and a deserializer. A caller writes a value by storing serialize(value) under
 * getKey(), and reads it by passing the text found under that key to deserialize; the type
 * parameter keeps the value's type and the attribute in step, so a Date cannot be handed to a name
 * attribute.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.util.Date;
import java.util.function.Function;

/**
 * A typed key of the dictation metadata. Values are stored as strings: serialize and deserialize
 * convert between the two forms, and deserialize(serialize(v)) gives back an equal value.
 */
public final class DictationMetadataAttribute<T> {

    /**
     * Shared pass-through for the plain string attributes, used in both directions.
     */
    private static final Function<String, String> IDENTITY = value -> value;
    /**
     * Example: accession numbers A1 and A2 are stored as "A1,A2"; on reading, empty pieces are
     * dropped, so "A1,,A2" gives [A1, A2] and an empty string gives an empty list, the same as an
     * empty list is stored.
     */
    private static final String LIST_SEPARATOR = ",";

    /**
     * Stored as the type's getName text and read back through DictationType.fromString.
     */
    public static final DictationMetadataAttribute<DictationType> DICTATION_TYPE =
            new DictationMetadataAttribute<>("DictationType", DictationType::getName, DictationType::fromString);
    /** Stored as milliseconds since the epoch. */
    public static final DictationMetadataAttribute<Date> DICTATION_DATE =
            new DictationMetadataAttribute<>("DictationDate", date -> Long.toString(date.getTime()), text -> new Date(Long.parseLong(text)));
    /** Stored in the "Last, First Middle" form that WorklistPersonName.createPersonName reads. */
    public static final DictationMetadataAttribute<WorklistPersonName> DICTATING_RADIOLOGIST =
            new DictationMetadataAttribute<>("DictatingRadiologist", WorklistPersonName::getFullName, WorklistPersonName::createPersonName);
    /**
     * Plain string attributes pass through IDENTITY, so serialize and deserialize return the text
     * unchanged, null included.
     */
    public static final DictationMetadataAttribute<String> DICTATING_RADIOLOGIST_USERNAME =
            new DictationMetadataAttribute<>("DictatingRadiologistUsername", IDENTITY, IDENTITY);
    public static final DictationMetadataAttribute<String> PATIENT_ID =
            new DictationMetadataAttribute<>("PatientId", IDENTITY, IDENTITY);
    /**
     * Converted like DICTATING_RADIOLOGIST: getFullName going out,
     * WorklistPersonName.createPersonName coming back.
     */
    public static final DictationMetadataAttribute<WorklistPersonName> PATIENT_NAME =
            new DictationMetadataAttribute<>("PatientName", WorklistPersonName::getFullName, WorklistPersonName::createPersonName);
    /** Stored comma separated. */
    public static final DictationMetadataAttribute<ImmutableList<String>> ACCESSION_NUMBERS =
            new DictationMetadataAttribute<>("AccessionNumbers", list -> Joiner.on(LIST_SEPARATOR).join(list),
                    text -> ImmutableList.copyOf(Splitter.on(LIST_SEPARATOR).omitEmptyStrings().split(text)));
    /**
     * Typed as String, so the caller turns an AudioType or a duration into text itself before
     * serialize.
     */
    public static final DictationMetadataAttribute<String> AUDIO_TYPE =
            new DictationMetadataAttribute<>("AudioType", IDENTITY, IDENTITY);
    /** The audio length in whole seconds. */
    public static final DictationMetadataAttribute<String> AUDIO_DURATION =
            new DictationMetadataAttribute<>("AudioDuration", IDENTITY, IDENTITY);
    public static final DictationMetadataAttribute<String> AUDIO_FILENAME =
            new DictationMetadataAttribute<>("AudioFilename", IDENTITY, IDENTITY);
    public static final DictationMetadataAttribute<String> REPORT_TYPE =
            new DictationMetadataAttribute<>("ReportType", IDENTITY, IDENTITY);
    public static final DictationMetadataAttribute<String> REPORT_FILENAME =
            new DictationMetadataAttribute<>("ReportFilename", IDENTITY, IDENTITY);

    /**
     * The text the value is stored under; toString returns it too.
     */
    private final String mKey;
    private final Function<T, String> mSerializer;
    private final Function<String, T> mDeserializer;

    /**
     * Private, so the constants declared above are the only attributes.
     */
    private DictationMetadataAttribute(String key, Function<T, String> serializer, Function<String, T> deserializer) {
        mKey = key;
        mSerializer = serializer;
        mDeserializer = deserializer;
    }

    public String getKey() {
        return mKey;
    }

    /**
     * Example: under DICTATION_DATE a Date 1500 ms after the epoch serializes to "1500". A null
     * value reaches the serializer as is: the IDENTITY attributes return null, the others throw
     * NullPointerException.
     */
    public String serialize(T value) {
        return mSerializer.apply(value);
    }

    /**
     * Can throw on bad text: under DICTATION_DATE, text that is not a whole number makes
     * Long.parseLong throw NumberFormatException.
     */
    public T deserialize(String value) {
        return mDeserializer.apply(value);
    }

    /**
     * An attribute prints as its storage key, e.g. DictationDate.
     */
    @Override
    public String toString() {
        return mKey;
    }
}
