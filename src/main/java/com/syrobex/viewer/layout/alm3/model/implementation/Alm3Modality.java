/*
 * Wraps a single modality persistence identifier, read from and written to JSON under the
 * modalityPersistenceId key, with value-based equality on that string.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3Modality {

    private static final String MODALITY_PERSISTENCE_ID = "modalityPersistenceId";
    /**
     * Not checked for null, so a JSON object without the key yields a modality whose identifier is
     * null; equals and hashCode treat two null identifiers as equal.
     */
    private String mModalityPersistenceId;

    @JsonCreator
    public Alm3Modality(
            @JsonProperty(MODALITY_PERSISTENCE_ID) String modalityPersistenceId) {
        mModalityPersistenceId = modalityPersistenceId;
    }

    @JsonProperty(MODALITY_PERSISTENCE_ID)
    public String getModalityPersistenceId() {
        return mModalityPersistenceId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null identifier contributes 0, so such an instance hashes to 31 (31 * 1 + 0).
        result = prime * result + ((mModalityPersistenceId == null) ? 0 : mModalityPersistenceId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Alm3Modality other = (Alm3Modality) obj;
        if (mModalityPersistenceId == null) {
            if (other.mModalityPersistenceId != null) {
                return false;
            }
        } else if (!mModalityPersistenceId.equals(other.mModalityPersistenceId)) {
            return false;
        }
        return true;
    }
}
