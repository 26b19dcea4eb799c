/*
 * Reads one policy entry from a section of a control file and turns it into a loaded object. The
 * public method first checks whether the entry's raw string is the disabled marker and returns an
 * empty Optional in that case. Otherwise it wraps the key name and class in a loader key flagged
 * with REQUIRED and hands it to the private overload. That overload runs the extractor and turns
 * any error messages it collected into one exception.
 */
package com.syrobex.datamodels.policy;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.controlfile.ConfigKey;
import com.syrobex.lib.controlfile.ConfigurationException;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.DefaultLoaderKey;
import com.syrobex.lib.controlfile.LoadablesExtractor;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public class PolicyLoader {

    private static final String DISABLED_POLICY_VALUE = "disabled";
    private static final boolean REQUIRED = true;

    public static <T> Optional<T> loadPolicy(final ControlFile pPolicy,
                                             final String pSection,
                                             final String pKeyName,
                                             final Class<?> pRawClass) throws ConfigurationException {
        if (isPolicyDisabled(pPolicy, pSection, pKeyName)) {
            return Optional.empty();
        }
        final DefaultLoaderKey key = new DefaultLoaderKey(pKeyName, null, false,
            REQUIRED, pRawClass);
        return loadPolicy(pPolicy, pSection, key);
    }

    private static <T> Optional<T> loadPolicy(final ControlFile pPolicy,
                                              final String pSection,
                                              final ConfigKey pKey) throws ConfigurationException {
        final LoadablesExtractor extractor = new LoadablesExtractor(pPolicy);
        final List<String> errorMessageBuffer = Lists.newArrayList();
        final Map<String, List<T>> parseResult = extractor.<T>getLoadablesByKeyName(pSection,
            ImmutableList.of(pKey), errorMessageBuffer);

        // The extractor reports problems by appending to the buffer rather than throwing, so every
        // message it gathered is joined with newlines into a single ConfigurationException.
        if (!errorMessageBuffer.isEmpty()) {
            throw new ConfigurationException(Joiner.on("\n").join(errorMessageBuffer));
        }

        // Only the first loadable parsed for the key is returned; any further entries under the
        // same key name are ignored.
        return Optional.of(parseResult.get(pKey.getKeyName()).get(0));
    }

    private static boolean isPolicyDisabled(final ControlFile pPolicy,
                                            final String pSection,
                                            final String pKeyName) {
        // The constant is the receiver of equals, so a null value from the lookup counts as not
        // disabled rather than failing.
        return DISABLED_POLICY_VALUE.equals(pPolicy.GetStringValue(pSection, pKeyName));
    }

}
