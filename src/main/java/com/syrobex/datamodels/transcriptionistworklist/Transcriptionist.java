/*
 * Pairs a username with a WorklistPersonName. hashCode and equals use both fields through Objects,
 * so either field may be null, and the person-name part relies on WorklistPersonName's own equals
 * and hashCode. toString shows only the username.
 */
package com.syrobex.datamodels.transcriptionistworklist;

import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.util.Objects;

/**
 * A user who transcribes dictations. Equality uses the username and the person name.
 */
public class Transcriptionist {
    private final String mUsername;
    private final WorklistPersonName mPersonName;

    public Transcriptionist(String username, WorklistPersonName personName) {
        mUsername = username;
        mPersonName = personName;
    }

    public String getUsername() {
        return mUsername;
    }

    public WorklistPersonName getPersonName() {
        return mPersonName;
    }

    @Override
    public int hashCode() {
        // Hashes both fields so that it agrees with equals: the same username with a different
        // person name gives an unequal object and, usually, a different hash.
        return Objects.hash(mUsername, mPersonName);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes, so a subclass instance is never equal to a plain
        // Transcriptionist.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Transcriptionist other = (Transcriptionist) obj;
        return Objects.equals(mUsername, other.mUsername) && Objects.equals(mPersonName, other.mPersonName);
    }

    @Override
    public String toString() {
        // Example: username "u1" gives "Transcriptionist[u1]". A subclass prints its own simple
        // name.
        return getClass().getSimpleName() + "[" + mUsername + "]";
    }
}
