/*
 * Single-method callback interface, usable as a lambda, that receives one ThirdPartyDictation per
 * call.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.syrobex.rwl.integration.ThirdPartyDictation;

@FunctionalInterface
public interface AccessionNumbersChangedHandler {
    void handleAccessionNumbersChanged(ThirdPartyDictation dictation);
}
