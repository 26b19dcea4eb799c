/*
 * Immutable form data for a protocol: name, description, body parts, procedure codes, study
 * descriptions with operators, selected plugin names and an editing flag, mapped to JSON through
 * Jackson. The constructor copies every incoming list, and every list getter returns a fresh copy.
 * Neither the caller's lists nor the returned lists share storage with the instance, so changing
 * one never changes the other.
 */
package com.syrobex.viewer.layout.protocol.configuration;

import com.syrobex.jxbrowser.EventBusDataModel;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public class ProtocolConfigurationData implements EventBusDataModel {
    private static final String PROTOCOL_DESCRIPTION = "protocolDescription";
    private static final String PROTOCOL_NAME = "protocolName";
    private static final String BODY_PARTS_WITH_DETAILS = "bodyPartsWithDetails";
    private static final String PROCEDURE_CODES = "procedureCodes";
    private static final String STUDY_DESCRIPTIONS_WITH_OPERATORS = "studyDescriptionsWithOperators";
    private static final String EDITING_PROTOCOL = "editingProtocol";
    private static final String SELECTED_PLUGINS = "selectedPlugins";
    private final String mProtocolName;
    private final String mProtocolDescription;
    private final List<BodyPartWithDetail> mBodyPartsWithDetails;
    private final List<String> mProcedureCodes;
    private final List<StudyDescriptionWithOperator> mStudyDescriptionsWithOperators;
    private final List<String> mSelectedPlugins;
    private final boolean mEditingProtocol;

    /**
     * Each list argument must be non-null, because ArrayList's copy constructor throws
     * NullPointerException on null. The two strings are stored without a check and may be null.
     */
    @JsonCreator
    public ProtocolConfigurationData(@JsonProperty(PROTOCOL_NAME) String protocolName, @JsonProperty(PROTOCOL_DESCRIPTION) String protocolDescription,
            @JsonProperty(BODY_PARTS_WITH_DETAILS) List<BodyPartWithDetail> bodyPartsWithDetails,
            @JsonProperty(PROCEDURE_CODES) List<String> procedureCodes,
            @JsonProperty(STUDY_DESCRIPTIONS_WITH_OPERATORS) List<StudyDescriptionWithOperator> studyDescriptionsWithOperators,
            @JsonProperty(SELECTED_PLUGINS) List<String> selectedPlugins,
            @JsonProperty(EDITING_PROTOCOL) boolean isEditingProtocol) {
        mProtocolName = protocolName;
        mProtocolDescription = protocolDescription;
        // Copying keeps later changes to the caller's list, such as the builder's own lists, out
        // of this instance.
        mBodyPartsWithDetails = new ArrayList<>(bodyPartsWithDetails);
        mProcedureCodes = new ArrayList<>(procedureCodes);
        mStudyDescriptionsWithOperators = new ArrayList<>(studyDescriptionsWithOperators);
        mEditingProtocol = isEditingProtocol;
        mSelectedPlugins = new ArrayList<>(selectedPlugins);
    }

    @JsonProperty(PROTOCOL_NAME)
    public String getProtocolName() {
        return mProtocolName;
    }

    @JsonProperty(PROTOCOL_DESCRIPTION)
    public String getProtocolDescription() {
        return mProtocolDescription;
    }

    /**
     * The JSON key comes from the annotation, "bodyPartsWithDetails", not from the method name
     * getBodyParts.
     */
    @JsonProperty(BODY_PARTS_WITH_DETAILS)
    public List<BodyPartWithDetail> getBodyParts() {
        // A new list on every call means a caller may sort or change the result without affecting
        // the data.
        return new ArrayList<>(mBodyPartsWithDetails);
    }

    @JsonProperty(PROCEDURE_CODES)
    public List<String> getProcedureCodes() {
        return new ArrayList<>(mProcedureCodes);
    }

    @JsonProperty(SELECTED_PLUGINS)
    public List<String> getSelectedPlugins() {
        return new ArrayList<>(mSelectedPlugins);
    }

    @JsonProperty(STUDY_DESCRIPTIONS_WITH_OPERATORS)
    public List<StudyDescriptionWithOperator> getStudyDescriptionsWithOperators() {
        return new ArrayList<>(mStudyDescriptionsWithOperators);
    }

    /**
     * With no name given, Jackson derives "editingProtocol" from the getter name. That matches the
     * EDITING_PROTOCOL key the constructor reads, so the flag survives a write and read back.
     */
    @JsonProperty
    public boolean getEditingProtocol() {
        return mEditingProtocol;
    }

}
