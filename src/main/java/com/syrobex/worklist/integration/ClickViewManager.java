package com.syrobex.worklist.integration;

import static com.syrobex.worklist.integration.WorklistIntegrationLocalization.getString;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorklistOrder;

import java.awt.Component;
import java.util.List;

public interface ClickViewManager
{
    void show(final String patientId, Component parentComponent);

    void close(final String patientId);

    boolean isPresentable(String patientId, String accessionNumber);

    boolean isPresentable(List<WorklistOrder> orderList);

    /**
     * Each constant holds its localized message, which is looked up once when the enum is
     * initialized.
     */
    enum AvailabilityStatus
    {
        AVAILABLE(getString("ClickViewManager.FeatureAvailable.Message")),
        FEATURE_NOT_PRESENT(getString("ClickViewManager.FeatureNotPresent.Message")),
        PREFERENCES_NOT_READ(getString("ClickViewManager.PreferencesNotRead.Message")),
        KEY_SERVER_BASE_URL_NOT_CONFIGURED(getString("ClickViewManager.KeyServerBaseUrlNotConfigured.Message")),
        KEY_DOMAIN_NOT_CONFIGURED(getString("ClickViewManager.KeyDomainNotConfigured.Message")),
        KEY_ACCEPTED_ORGS_NOT_CONFIGURED(getString("ClickViewManager.KeyAcceptedOrgsNotConfigured.Message")),
        KEY_ACCEPTED_MODALITY_NOT_CONFIGURED(getString("ClickViewManager.KeyAcceptedModalityNotConfigured.Message"));

        private AvailabilityStatus(final String guiText)
        {
            mGuiText = guiText;
        }

        private final String mGuiText;

        /**
         * Returns the localized text rather than the constant name, so any code that displays the
         * constant shows the message.
         */
        @Override
        public String toString()
        {
            return mGuiText;
        }

        public String getGuiText()
        {
            return mGuiText;
        }
    }

    AvailabilityStatus getStatus();

    ClickViewPreferences getPreferences();

    interface ClickViewPreferences
    {
        public String getServerBaseUrl();

        public String getClickViewDomain();

        public ImmutableSet<String> getAcceptedOrganizations();

        public String getAcceptedModality();

        /**
         * Reports the result of checking these preferences as one of the AvailabilityStatus
         * values.
         */
        public AvailabilityStatus validate();
    }
}
