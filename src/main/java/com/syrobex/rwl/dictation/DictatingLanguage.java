/*
 * Holds a dictation language code together with whether it equals the default code.
 */
package com.syrobex.rwl.dictation;

import com.google.common.base.Preconditions;

import java.io.Serializable;

public class DictatingLanguage implements Serializable {
    public static final String DEFAULT_DICTATING_LANGUAGE_CODE = "en-us";
    private final String mLanguageCode;
    private final boolean mIsDefault;

    public static DictatingLanguage getDictatingLanguage(String languageCode) {
        // The comparison is exact and case-sensitive, so "en-us" is default and "EN-US" is not; a
        // null code gives false here and then fails the null check in the constructor.
        return new DictatingLanguage(languageCode, DEFAULT_DICTATING_LANGUAGE_CODE.equals(languageCode));
    }

    private DictatingLanguage(String languageCode, boolean isDefault) {
        mLanguageCode = Preconditions.checkNotNull(languageCode);
        mIsDefault = isDefault;
    }

    public String getLanguageCode() {
        return mLanguageCode;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    @Override
    public String toString() {
        return "languageCode: " + mLanguageCode + ", isDefault: " + mIsDefault;
    }
}
