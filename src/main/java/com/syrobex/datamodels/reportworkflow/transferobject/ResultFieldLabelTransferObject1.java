/*
 * Stores a label's id, text and language name, and rebuilds a ResultFieldLabel through setters.
 */
package com.syrobex.datamodels.reportworkflow.transferobject;

import com.syrobex.datamodels.reportworkflow.ResultFieldLabel;

/**
 * Transfer form of a ResultFieldLabel; the language travels by name.
 */
public class ResultFieldLabelTransferObject1 {

    private Long mLabelId;
    private String mText;
    private String mLanguage;

    public ResultFieldLabelTransferObject1() {
    }

    public ResultFieldLabelTransferObject1(ResultFieldLabel source) {
        mLabelId = source.getLabelId();
        mText = source.getText();
        // The language is read as an object with name(), stored as that string; a null language
        // stays null.
        mLanguage = source.getLanguage() == null ? null : source.getLanguage().name();
    }

    public ResultFieldLabel readResolve() {
        ResultFieldLabel label = new ResultFieldLabel();
        label.setLabelId(mLabelId);
        label.setText(mText);
        // setLanguage is given the string itself; turning it back into a language is left to that
        // setter.
        label.setLanguage(mLanguage);
        return label;
    }
}
