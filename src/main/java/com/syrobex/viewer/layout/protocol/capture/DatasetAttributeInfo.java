/*
 * An immutable value that Jackson maps to and from JSON. It carries a message, a chronology
 * modality, a grouper, ordered lists of available and captured attribute infos, extra
 * configurations, and captured display and reformat options. On reading, Jackson calls the
 * @JsonCreator constructor, which turns the modality code into a LogicalModality through
 * ModalityRegistry and then hands everything to the main constructor. On writing, only the
 * @JsonProperty getters are emitted, and the modality is written as its display name. The string
 * constants keep the JSON names and the toString labels in step.
 */
package com.syrobex.viewer.layout.protocol.capture;

import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.jxbrowser.EventBusDataModel;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsData;
import com.syrobex.viewer.layout.protocol.capture.reformat.ReformatOptionsData;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class DatasetAttributeInfo implements EventBusDataModel {

    /**
     * Each name serves as a JSON property name and as a toString label; "extraConfigurations" is
     * written out as a literal wherever it is used.
     */
    private static final String MESSAGE = "message";
    private static final String CHRONOLOGY_MODALITY = "chronologyModality";
    private static final String GROUPER = "grouper";
    private static final String AVAILABLE_ATTRIBUTE_INFOS = "availableAttributeInfos";
    private static final String CAPTURED_ATTRIBUTE_INFOS = "capturedAttributeInfos";
    private static final String CAPTURED_DISPLAY_OPTIONS = "capturedDisplayOptions";
    private static final String CAPTURED_REFORMAT_OPTIONS = "capturedReformatOptions";

    private final String mMessage;
    private final LogicalModality mChronologyModality;
    private final AttributeGrouper mGrouper;
    private final ImmutableList<AttributeInfo> mAvailableAttributeInfos;
    private final ImmutableList<AttributeInfo> mCapturedAttributeInfos;
    private final ExtraConfigurations mExtraConfigurations;
    private final DisplayOptionsData mCapturedDisplayOptions;
    private final ReformatOptionsData mCapturedReformatOptions;

    /**
     * Only the modality is null-checked. The other references may be null; for example, the
     * builder passes null reformat options when none were set. Both lists are copied into
     * ImmutableLists, so later changes to the caller's lists do not show here; a null list or a
     * null element throws NullPointerException.
     */
    public DatasetAttributeInfo(String message,
                                LogicalModality modality,
                                AttributeGrouper grouper,
                                List<AttributeInfo> availableAttributeInfos,
                                List<AttributeInfo> capturedAttributeInfos,
                                ExtraConfigurations extraConfigurations,
                                DisplayOptionsData capturedDisplayOptions,
                                ReformatOptionsData reformatOptions
                                ) {
        mMessage = message;
        mGrouper = grouper;
        // A null modality throws NullPointerException here, including a null coming back from the
        // registry lookup in the JSON constructor.
        mChronologyModality = Preconditions.checkNotNull(modality);
        mAvailableAttributeInfos = ImmutableList.copyOf(availableAttributeInfos);
        mCapturedAttributeInfos = ImmutableList.copyOf(capturedAttributeInfos);
        mExtraConfigurations = extraConfigurations;
        mCapturedDisplayOptions = capturedDisplayOptions;
        mCapturedReformatOptions = reformatOptions;
    }

    /**
     * JSON gives the modality as a code string, which the registry singleton resolves before
     * delegation, so the null check above also applies to deserialized input.
     */
    @JsonCreator
    public DatasetAttributeInfo(@JsonProperty(MESSAGE) String message,
                                @JsonProperty(CHRONOLOGY_MODALITY) String modalityCode,
                                @JsonProperty(GROUPER) AttributeGrouper grouper,
                                @JsonProperty(AVAILABLE_ATTRIBUTE_INFOS) List<AttributeInfo> availableAttributeInfos,
                                @JsonProperty(CAPTURED_ATTRIBUTE_INFOS) List<AttributeInfo> capturedAttributeInfos,
                                @JsonProperty("extraConfigurations") ExtraConfigurations extraConfigurations,
                                @JsonProperty(CAPTURED_DISPLAY_OPTIONS) DisplayOptionsData capturedDisplayOptions,
                                @JsonProperty(CAPTURED_REFORMAT_OPTIONS) ReformatOptionsData reformatOptions
                                ) {
        this(
            message,
            ModalityRegistry.getInstance().findByCode(modalityCode),
            grouper,
            availableAttributeInfos,
            capturedAttributeInfos,
            extraConfigurations,
            capturedDisplayOptions,
            reformatOptions);
    }

    @JsonProperty(MESSAGE)
    public String getMessage() {
        return mMessage;
    }

    /**
     * Writes the modality's display name under "chronologyModality" in place of the modality
     * object.
     */
    @JsonProperty(CHRONOLOGY_MODALITY)
    public String getChronologyModalityName() {
        return mChronologyModality.getDisplayName();
    }

    /**
     * Has no annotation, so it is hidden from JSON; Java callers get the resolved object.
     */
    public LogicalModality getChronologyModality() {
        return mChronologyModality;
    }

    @JsonProperty(GROUPER)
    public AttributeGrouper getGrouper() {
        return mGrouper;
    }

    @JsonProperty(AVAILABLE_ATTRIBUTE_INFOS)
    public ImmutableList<AttributeInfo> getAvailableAttributeInfos() {
        return mAvailableAttributeInfos;
    }

    @JsonProperty(CAPTURED_ATTRIBUTE_INFOS)
    public ImmutableList<AttributeInfo> getCapturedAttributeInfos() {
        return mCapturedAttributeInfos;
    }

    @JsonProperty("extraConfigurations")
    public ExtraConfigurations getExtraConfigurations() {
        return mExtraConfigurations;
    }

    @JsonProperty(CAPTURED_DISPLAY_OPTIONS)
    public DisplayOptionsData getCapturedDisplayOptions() {
        return mCapturedDisplayOptions;
    }

    @JsonProperty(CAPTURED_REFORMAT_OPTIONS)
    public ReformatOptionsData getCapturedReformatOptions() {
        return mCapturedReformatOptions;
    }

    /**
     * Joins the elements' toString values with ", "; the ImmutableLists passed here cannot hold
     * nulls, so Joiner never meets one.
     */
    private static String printList(List<? extends Object> list) {
        return Joiner.on(", ").join(list);
    }

    /**
     * Uses the same labels as the JSON names but prints the modality object's toString, not its
     * display name, e.g. "DatasetAttributeInfo [message=..., chronologyModality=..., ...]".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(DatasetAttributeInfo.class.getSimpleName())
            .append(" [");
        sb.append(MESSAGE).append("=").append(getMessage()).append(", ")
            .append(CHRONOLOGY_MODALITY).append("=").append(getChronologyModality()).append(", ")
            .append(GROUPER).append("=").append(getGrouper()).append(", ")
            .append(AVAILABLE_ATTRIBUTE_INFOS).append("=").append(printList(getAvailableAttributeInfos())).append(", ")
            .append(CAPTURED_ATTRIBUTE_INFOS).append("=").append(printList(getCapturedAttributeInfos())).append(", ")
            .append("extraConfigurations").append("=").append(getExtraConfigurations()).append(", ")
            .append(CAPTURED_DISPLAY_OPTIONS).append("=").append(mCapturedDisplayOptions).append(",")
            .append(CAPTURED_REFORMAT_OPTIONS).append("=").append(mCapturedReformatOptions)
            .append("]");
        return sb.toString();
    }
}
