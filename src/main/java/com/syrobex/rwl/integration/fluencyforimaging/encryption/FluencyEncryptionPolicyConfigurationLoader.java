/*
 * Reads the optional FluencyEncryptionPolicy section of a control file and returns the policy
 * object that its policy key names. A missing section gives an empty Optional so the caller can
 * pick a default. A present section must load cleanly, or a ConfigurationException carrying the
 * gathered error messages is thrown. LoadablesExtractor turns the section's entries into Loadable
 * objects grouped by key name, guided by POLICY_CONFIG_KEY.
 */
package com.syrobex.rwl.integration.fluencyforimaging.encryption;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.controlfile.ConfigKey;
import com.syrobex.lib.controlfile.ConfigurationException;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.DefaultLoaderKey;
import com.syrobex.lib.controlfile.Loadable;
import com.syrobex.lib.controlfile.LoadablesExtractor;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class FluencyEncryptionPolicyConfigurationLoader {

    private static final String SECTION_NAME = "FluencyEncryptionPolicy";

    private static final String KEY_POLICY = "policy";
    private static final boolean REQUIRED = true;

    /**
     * This is the only key read from the section; it is marked REQUIRED and tied to the policy
     * interface type.
     */
    private static final ConfigKey POLICY_CONFIG_KEY = new DefaultLoaderKey(
        KEY_POLICY,
        null,
        false,
        REQUIRED,
        FluencyEncryptionPolicyConfiguration.class);

    public static Optional<FluencyEncryptionPolicyConfiguration> loadPolicy(ControlFile controlFile) throws ConfigurationException {
        if (!controlFile.GetSections().containsKey(SECTION_NAME)) {
            DebugUtilities.printTrace("Did not find a FluencyEncryptionPolicy section in the configuration." +
                    " A default encryption policy will be chosen.");
            return Optional.empty();
        }

        LoadablesExtractor loadablesExtractor = new LoadablesExtractor(controlFile);
        // This list is handed to the extractor to gather error messages; any left after extraction
        // are joined with newlines into one ConfigurationException.
        List<String> onError = new ArrayList<>();
        Map<String, List<Loadable>> loadablesByPolicyName =
            loadablesExtractor.getLoadablesByKeyName(
                SECTION_NAME,
                ImmutableList.of(POLICY_CONFIG_KEY),
                onError);

        if (!onError.isEmpty()) {
            throw new ConfigurationException(Joiner.on("\n").join(onError));
        }

        // A map with no entries means no policy object came out of a present section, and that is
        // an error rather than a fallback to a default.
        if (loadablesByPolicyName.isEmpty()) {
            throw new ConfigurationException("policy value is empty");
        }

        // Only the first loadable under the policy key is used, and the cast expects it to
        // implement the policy interface; otherwise a ClassCastException escapes.
        return Optional.of((FluencyEncryptionPolicyConfiguration) loadablesByPolicyName.get(KEY_POLICY).get(0));
    }
}
