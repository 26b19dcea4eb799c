/*
 * Converts a modality term into one ModalityX=1 flag per requested modality, joined by '&'. Each X
 * is the label configured for that modality value, and an unmapped value is sent as it stands. It
 * is registered under the ModalitiesInStudy name, so QueryStringBuilder sends it every term on
 * that attribute.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import GuiUtilities.Util.LabelValuePair;

import StringUtilities.StringEncoder;

import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ModalityTermConverter
implements TermConverter {
    /**
     * Maps a modality value to its display label. If two pairs share a value, the later label
     * wins.
     */
    private Map labelMap = new LinkedHashMap();

    public ModalityTermConverter(List modalities) {
        for (LabelValuePair modality : (List<LabelValuePair>)modalities) {
            this.labelMap.put(modality.getValue(), modality.getLabel());
        }
    }

    private String labelFor(String modality) {
        String label = (String)this.labelMap.get(modality);
        if (label != null) {
            return label;
        }
        return modality;
    }

    @Override
    public String convert(Term term) {
        Operator operator = term.getOperator();
        ArrayList<String> searchModalities = new ArrayList<String>();
        if (operator.equals(Operator.EQUALS)) {
            searchModalities.add(term.getValue());
        } else if (operator.equals(Operator.EXACTLYIN)) {
            searchModalities.addAll(Operator.splitOperand(term.getValue()));
        } else {
            // For any other operator the list stays empty, so the result is an empty string, which
            // the builder skips.
            QueryStringBuilder.logUnknownOperator(term);
        }
        StringBuffer buffer = new StringBuffer(100);
        Debug log = DebugManager.getDefault();
        for (String modality : searchModalities) {
            String label = this.labelFor(modality);
            if (buffer.length() > 0) {
                buffer.append("&");
            }
            // Example: values CT and MR with labels CT and MR give ModalityCT=1&ModalityMR=1, and
            // the separator is added only between entries.
            buffer.append("Modality" + StringEncoder.urlEncodeISO_8859_1(label, log) + "=1");
        }
        return buffer.toString();
    }

    @Override
    public String getPatientIdColumns() {
        return DicomAttribute.ModalitiesInStudy.getName();
    }
}
