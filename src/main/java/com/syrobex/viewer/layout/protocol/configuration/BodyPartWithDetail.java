/*
 * Immutable value pairing a body part with a detail string, read from and written to JSON under
 * the keys "bodyPart" and "bodyPartDetail" through the Jackson annotations on the constructor and
 * getters. equals and hashCode both compare the two fields and accept nulls, so two instances with
 * the same strings are interchangeable as set members or map keys.
 */
package com.syrobex.viewer.layout.protocol.configuration;

import com.syrobex.jxbrowser.EventBusDataModel;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public class BodyPartWithDetail implements EventBusDataModel {
    private static final String BODY_PART = "bodyPart";
    private static final String BODY_PART_DETAIL = "bodyPartDetail";
    private final String mBodyPart;
    private final String mBodyPartDetail;

    /**
     * Jackson builds instances through this constructor, matching each argument to its JSON key;
     * values, null included, are stored as given.
     */
    @JsonCreator
    public BodyPartWithDetail(@JsonProperty(BODY_PART) String bodyPart, @JsonProperty(BODY_PART_DETAIL) String bodyPartDetail) {
        mBodyPart = bodyPart;
        mBodyPartDetail = bodyPartDetail;
    }

    /**
     * The detail defaults to the empty string rather than null, so new BodyPartWithDetail("Chest")
     * equals ("Chest", "") but not ("Chest", null).
     */
    public BodyPartWithDetail(String bodyPart) {
        this(bodyPart, "");
    }

    @JsonProperty(BODY_PART)
    public String getBodyPart() {
        return mBodyPart;
    }

    @JsonProperty(BODY_PART_DETAIL)
    public String getBodyPartDetail() {
        return mBodyPartDetail;
    }

    @Override
    public String toString() {
        return "BodyPartWithDetail [mBodyPart=" + mBodyPart + ", mBodyPartDetail=" + mBodyPartDetail + "]";
    }

    @Override
    public int hashCode() {
        // Each field adds its own hash to a running total multiplied by 31, and a null field adds
        // 0. This stays consistent with equals, where two nulls count as equal.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mBodyPart == null) ? 0 : mBodyPart.hashCode());
        result = prime * result + ((mBodyPartDetail == null) ? 0 : mBodyPartDetail.hashCode());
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
        // An exact class comparison is used instead of instanceof, so a subclass instance never
        // equals a plain BodyPartWithDetail.
        if (getClass() != obj.getClass()) {
            return false;
        }
        BodyPartWithDetail other = (BodyPartWithDetail) obj;
        if (mBodyPart == null) {
            if (other.mBodyPart != null) {
                return false;
            }
        } else if (!mBodyPart.equals(other.mBodyPart)) {
            return false;
        }
        if (mBodyPartDetail == null) {
            if (other.mBodyPartDetail != null) {
                return false;
            }
        } else if (!mBodyPartDetail.equals(other.mBodyPartDetail)) {
            return false;
        }
        return true;
    }
}
