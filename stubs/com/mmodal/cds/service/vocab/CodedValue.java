/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): a coded value (code, code system, display name) of the document server (a value).
 */
package com.mmodal.cds.service.vocab;

public class CodedValue {

    private final String mCode;
    private final String mCodeSystem;
    private final String mDisplayName;

    public CodedValue(String code, String codeSystem, String displayName) {
        mCode = code;
        mCodeSystem = codeSystem;
        mDisplayName = displayName;
    }

    public String getCode() {
        return mCode;
    }

    public String getCodeSystem() {
        return mCodeSystem;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
