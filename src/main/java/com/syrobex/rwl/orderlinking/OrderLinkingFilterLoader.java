/*
 * Picks the order-linking filter policy from a control file. It falls back to the no-filter policy
 * when the section is missing, when PolicyLoader returns nothing, or when a ConfigurationException
 * is thrown.
 */
package com.syrobex.rwl.orderlinking;

import com.syrobex.datamodels.policy.PolicyLoader;
import com.syrobex.lib.controlfile.ConfigurationException;
import com.syrobex.lib.controlfile.ControlFile;

import java.util.Optional;

public class OrderLinkingFilterLoader {
    private static final String SECTION_NAME = "OrderLinkingFilterPolicy";
    private static final String KEY_POLICY = "policy";
    /**
     * One shared instance serves every fallback, which works because this policy holds no fields.
     */
    private static final OrderLinkingFilterPolicy DEFAULT_POLICY = new OrderLinkingNoFilterPolicy();

    public static OrderLinkingFilterPolicy loadPolicy(ControlFile controlFile) {
        try {
            // Checking for the section first means PolicyLoader is never called when the control
            // file does not configure filtering.
            if (!controlFile.GetSections().containsKey(SECTION_NAME)) {
                return DEFAULT_POLICY;
            }
            Optional<OrderLinkingFilterPolicy> policy =
                PolicyLoader.loadPolicy(
                    controlFile,
                    SECTION_NAME,
                    KEY_POLICY,
                    OrderLinkingFilterPolicy.class);
            return policy.isPresent()
                ? policy.get()
                : DEFAULT_POLICY;
        } catch (ConfigurationException e) {
            // use the default
            return DEFAULT_POLICY;
        }
    }
}
