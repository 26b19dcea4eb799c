/*
 * Declares the editing contract for a report waiting to be signed, along with the labels for its
 * sign buttons. SIGNATURE_TYPE_LABEL_MAP picks the button text for a signature type:
 * BY_DICTATION_OWNER maps to "Sign" and BY_PROXY maps to "Proxy Sign".
 */
package com.syrobex.rwl.tosign;

import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.signing.ReportToSign;
import com.syrobex.datamodels.signing.SignatureType;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;

import java.util.Map;

public interface ToSignReportEditor extends Editor {

    public static final String SIGN_BUTTON_LABEL = "Sign";
    public static final String PROXY_SIGN_BUTTON_LABEL = "Proxy Sign";
    /**
     * Only these two types have entries, so looking up any other SignatureType returns null.
     */
    public static final Map<SignatureType, String> SIGNATURE_TYPE_LABEL_MAP =
            ImmutableMap.of(SignatureType.BY_DICTATION_OWNER, SIGN_BUTTON_LABEL, SignatureType.BY_PROXY,
                    PROXY_SIGN_BUTTON_LABEL);
    public static final String SIGN_AND_SEND_FEEDBACK_BUTTON_LABEL = "Sign + Send Feedback";
    public static final String SIGN_AND_DISCARD_FEEDBACK_BUTTON_LABEL = "Sign + Discard Feedback";

    boolean setReportToSign(SigningItem signingItem, ReportToSign report, SignatureType signatureType);

    String getReportVersion();

    void addEventListener(ToSignReportEditorEventListener listener);

    SelectedDiagnosticCodes getDiagnosticCodes();
}
