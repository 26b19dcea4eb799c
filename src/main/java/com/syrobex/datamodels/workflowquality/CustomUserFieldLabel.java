/*
 * Mutable, serializable bean for one piece of display text for a custom field in one language,
 * with an optional field name. CustomUserField.getLabel finds a label by matching getLanguage, and
 * builds one with the two-argument constructor when none matches.
 */
package com.syrobex.datamodels.workflowquality;

import java.io.Serializable;

public class CustomUserFieldLabel implements Serializable {

    private String mFieldName;
    private String mLanguage;
    private String mText;

    /**
     * Leaves all three fields null.
     */
    public CustomUserFieldLabel() {}

    /**
     * Leaves the field name null, so under equals such a label differs from one with the same
     * language and text but a field name set.
     */
    public CustomUserFieldLabel(String language, String text) {
        mLanguage = language;
        mText = text;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String language) {
        this.mLanguage = language;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public String getFieldName() {
        return mFieldName;
    }

    public void setFieldName(String fieldName) {
        this.mFieldName = fieldName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CustomUserFieldLabel that = (CustomUserFieldLabel) o;

        // All three fields are compared null-safely, so two labels whose fields are all null are
        // equal.
        if (mFieldName != null ? !mFieldName.equals(that.mFieldName) : that.mFieldName != null) return false;
        if (mLanguage != null ? !mLanguage.equals(that.mLanguage) : that.mLanguage != null) return false;
        if (mText != null ? !mText.equals(that.mText) : that.mText != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, with a null field counting as 0.
        int result = mFieldName != null ? mFieldName.hashCode() : 0;
        result = 31 * result + (mLanguage != null ? mLanguage.hashCode() : 0);
        result = 31 * result + (mText != null ? mText.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CustomUserFieldLabel{");
        sb.append("mFieldName='").append(mFieldName).append('\'');
        sb.append(", mLanguage='").append(mLanguage).append('\'');
        sb.append(", mText='").append(mText).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
