/*
 * Holds the ClickView configuration read from a preference node, exposed through
 * ClickViewPreferences and checked by validate before use. fromPreferences reads four keys, each
 * falling back to an empty string, and turns the comma-separated organization list into an
 * immutable set. empty() hands out one shared instance with every value blank. validate reports
 * the first missing setting, and equals and hashCode compare all four values. getPreferenceKeys
 * lists the same four key names for callers that need them.
 */
package MelvaVo;

import StringUtilities.StringCheck;
import StringUtilities.StringSplit;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.worklist.integration.ClickViewManager.AvailabilityStatus;
import com.syrobex.worklist.integration.ClickViewManager.ClickViewPreferences;

import java.util.Objects;

public class ClickViewSettings implements ClickViewPreferences {

    private static final String DOMAIN_KEY = "Domain";
    private static final String MODALITY_KEY = "AcceptedModality";
    private static final String ORG_CODE_LIST_KEY = "OrganizationCodeList";
    /**
     * Shared blank instance: validate on it returns KEY_ACCEPTED_ORGS_NOT_CONFIGURED because the
     * organization set is checked first.
     */
    private static final ClickViewPreferences EMPTY = new ClickViewSettings("", "", "", ImmutableSet.of());

    private final String acceptedModality;
    private final String clickViewDomain;
    private final String serverBaseUrl;
    /**
     * Organization codes split from a comma-separated preference; the set may be empty but is
     * never null.
     */
    private final ImmutableSet<String> acceptedOrganizations;

    /**
     * Private, so instances come only from fromPreferences or the EMPTY constant; every argument
     * must be non-null or a NullPointerException is thrown here.
     */
    private ClickViewSettings(String accModality, String domain, String serverUrl, ImmutableSet<String> acceptedOrganizations) {
        this.acceptedModality = Objects.requireNonNull(accModality);
        this.clickViewDomain = Objects.requireNonNull(domain);
        this.serverBaseUrl = Objects.requireNonNull(serverUrl);
        this.acceptedOrganizations = Objects.requireNonNull(acceptedOrganizations);
    }

    public static ClickViewPreferences fromPreferences(PreferenceNodeManager preferences) {
        String organizationCodeStr = preferences.get(ORG_CODE_LIST_KEY, "");
        // Splits the comma-separated codes and copies them into an immutable set, so a repeated
        // code is kept only once.
        ImmutableSet<String> organizationSet = ImmutableSet.copyOf(StringSplit.setSplit(organizationCodeStr, ",", true, true));
        // The server URL key is written inline on the next line and must stay equal to the first
        // entry of getPreferenceKeys.
        return new ClickViewSettings(preferences.get(MODALITY_KEY, ""), preferences.get(DOMAIN_KEY, ""),
                preferences.get("ServerBaseURL", ""), organizationSet);
    }

    public static ClickViewPreferences empty() {
        return EMPTY;
    }

    @Override
    public String getAcceptedModality() {
        return acceptedModality;
    }

    @Override
    public String getClickViewDomain() {
        return clickViewDomain;
    }

    @Override
    public String getServerBaseUrl() {
        return serverBaseUrl;
    }

    @Override
    public ImmutableSet<String> getAcceptedOrganizations() {
        return acceptedOrganizations;
    }

    /**
     * Checks run in a fixed order and the first failure wins: with no organizations and a blank
     * URL the result is KEY_ACCEPTED_ORGS_NOT_CONFIGURED, not the URL status. AVAILABLE is
     * returned only when all four checks pass.
     */
    @Override
    public AvailabilityStatus validate() {
        if (getAcceptedOrganizations().isEmpty()) {
            return AvailabilityStatus.KEY_ACCEPTED_ORGS_NOT_CONFIGURED;
        }

        if (StringCheck.isStringBlank(getServerBaseUrl())) {
            return AvailabilityStatus.KEY_SERVER_BASE_URL_NOT_CONFIGURED;
        }

        if (StringCheck.isStringBlank(getAcceptedModality())) {
            return AvailabilityStatus.KEY_ACCEPTED_MODALITY_NOT_CONFIGURED;
        }

        if (StringCheck.isStringBlank(getClickViewDomain())) {
            return AvailabilityStatus.KEY_DOMAIN_NOT_CONFIGURED;
        }

        return AvailabilityStatus.AVAILABLE;
    }

    /**
     * Combines the same four fields that equals compares, using the usual multiply-by-31 scheme,
     * so equal settings hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((acceptedModality == null) ? 0 : acceptedModality.hashCode());
        result = prime * result + ((acceptedOrganizations == null) ? 0 : acceptedOrganizations.hashCode());
        result = prime * result + ((clickViewDomain == null) ? 0 : clickViewDomain.hashCode());
        result = prime * result + ((serverBaseUrl == null) ? 0 : serverBaseUrl.hashCode());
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
        // Requires an exact class match, so another ClickViewPreferences implementation with
        // identical values is not equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ClickViewSettings other = (ClickViewSettings) obj;
        if (acceptedModality == null) {
            if (other.acceptedModality != null) {
                return false;
            }
        } else if (!acceptedModality.equals(other.acceptedModality)) {
            return false;
        }
        if (acceptedOrganizations == null) {
            if (other.acceptedOrganizations != null) {
                return false;
            }
        } else if (!acceptedOrganizations.equals(other.acceptedOrganizations)) {
            return false;
        }
        if (clickViewDomain == null) {
            if (other.clickViewDomain != null) {
                return false;
            }
        } else if (!clickViewDomain.equals(other.clickViewDomain)) {
            return false;
        }
        if (serverBaseUrl == null) {
            if (other.serverBaseUrl != null) {
                return false;
            }
        } else if (!serverBaseUrl.equals(other.serverBaseUrl)) {
            return false;
        }
        return true;
    }

    /**
     * Package-private list of the four preference keys that fromPreferences reads, in the order
     * URL, domain, modality, organizations.
     */
    static String[] getPreferenceKeys() {
        return new String[] { "ServerBaseURL", DOMAIN_KEY, MODALITY_KEY, ORG_CODE_LIST_KEY };
    }
}
