/*
 * Fluent builder for ProtocolConfigurationData. It starts from empty strings, empty lists and a
 * false editing flag, so build() has a valid value for every constructor argument even when no
 * setter was called. Setters reject null with NullPointerException. Each collection setter
 * replaces the current contents instead of appending. build() may be called more than once,
 * because the built object copies the lists.
 */
package com.syrobex.viewer.layout.protocol.configuration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public final class ProtocolConfigurationDataBuilder {
    private String mProtocolName = "";
    private String mProtocolDescription = "";
    private final List<StudyDescriptionWithOperator> mStudyDescriptionsWithOperators = new ArrayList<>();
    private final List<String> mProcedureCodes = new ArrayList<>();
    private final List<String> mSelectedPlugins = new ArrayList<>();
    private final List<BodyPartWithDetail> mBodyPartWithDetails = new ArrayList<>();
    private boolean mEditingProtocol = false;

    /**
     * Instances are obtained only through builder().
     */
    private ProtocolConfigurationDataBuilder() {
        // private constructor to hide the implicit public constructor
    }

    public ProtocolConfigurationDataBuilder setProtocolName(String protocolName) {
        // The empty-string default is kept unless a non-null name is supplied.
        mProtocolName = Objects.requireNonNull(protocolName);
        return this;
    }

    public ProtocolConfigurationDataBuilder setProtocolDescription(String protocolDescription) {
        mProtocolDescription = Objects.requireNonNull(protocolDescription);
        return this;
    }

    public ProtocolConfigurationDataBuilder setBodyPartWithDetails(Collection<BodyPartWithDetail> bodyPartWithDetails) {
        // Clearing first makes a repeat call replace the contents: setBodyPartWithDetails([A, B])
        // followed by setBodyPartWithDetails([C]) leaves [C].
        mBodyPartWithDetails.clear();
        mBodyPartWithDetails.addAll(Objects.requireNonNull(bodyPartWithDetails));
        return this;
    }

    public ProtocolConfigurationDataBuilder setProcedureCodes(Collection<String> procedureCodes) {
        mProcedureCodes.clear();
        // The same replace-not-append rule applies: codes [X, Y] then [Z] leave only [Z].
        mProcedureCodes.addAll(Objects.requireNonNull(procedureCodes));
        return this;
    }

    public ProtocolConfigurationDataBuilder setStudyDescriptionsWithOperators(
            Collection<StudyDescriptionWithOperator> studyDescriptionsWithOperators) {
        mStudyDescriptionsWithOperators.clear();
        mStudyDescriptionsWithOperators.addAll(Objects.requireNonNull(studyDescriptionsWithOperators));
        return this;
    }

    public ProtocolConfigurationDataBuilder setSelectedPlugins(Collection<String> selectedPlugins) {
        mSelectedPlugins.clear();
        mSelectedPlugins.addAll(Objects.requireNonNull(selectedPlugins));
        return this;
    }

    /**
     * The editing flag defaults to false, so only an explicit call marks the data as an edit.
     */
    public ProtocolConfigurationDataBuilder setEditingProtocol(boolean isEditingProtocol) {
        mEditingProtocol = isEditingProtocol;
        return this;
    }

    public static ProtocolConfigurationDataBuilder builder() {
        return new ProtocolConfigurationDataBuilder();
    }

    /**
     * The builder's internal lists are passed directly, and the constructor copies them. Changing
     * the builder after build() therefore leaves earlier results unchanged.
     */
    public ProtocolConfigurationData build() {
        return new ProtocolConfigurationData(mProtocolName, mProtocolDescription, mBodyPartWithDetails, mProcedureCodes,
                mStudyDescriptionsWithOperators, mSelectedPlugins, mEditingProtocol);
    }

}
