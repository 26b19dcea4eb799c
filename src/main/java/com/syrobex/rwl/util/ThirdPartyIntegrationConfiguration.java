package com.syrobex.rwl.util;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Hashtable;
import java.util.Map;

/**
 * Immutable snapshot of the third-party integration sections and the integration policy, read once
 * from the control file when constructed.
 */
public class ThirdPartyIntegrationConfiguration {

	/**
	 * Trims each entry and drops empty ones, so "A, ,B," yields only A and B.
	 */
	private static final Splitter COMMA_SPLITTER = Splitter.on(',').trimResults().omitEmptyStrings();
	private static final String DESKTOP_3RDPARTY_INTEGRATION = "Desktop3rdPartyIntegration";
	private static final String DESKTOP_3RDPARTY_INTEGRATION_POLICY = "Desktop3rdPartyIntegrationPolicy";

	private final ImmutableMap<String /*section name*/, ImmutableMap<String /*section key*/, String /* section value*/>> mFeatureSections;
	private final ImmutableListMultimap<String /* key */, String /* value */> mIntegrationPolicy;

	public ThirdPartyIntegrationConfiguration(ControlFile controlFile) {

		checkNotNull(controlFile);

		mFeatureSections = read3rdPartyConfig(controlFile);
		mIntegrationPolicy = read3rdPartyIntegrationPolicy(controlFile);
	}

	public ImmutableMap<String /*section name*/, ImmutableMap<String /*section key*/, String /* section value*/>> get3rdPartyConfigForFeature(
			final String featureId) {

		return get3rdPartyConfigForFeature(featureId, mFeatureSections);
	}

	public ImmutableMap<String,String> get3rdPartyIntegrationPolicyForFeature(final String featureId) {

		ImmutableMap.Builder<String,String> builder = ImmutableMap.builder();

		// Each policy key gives at most one entry: its first value naming a configuration of
		// featureId, such as "Epic.site2" for "Epic". The value is the configuration name. The
		// second dot part of the key becomes the entry key, so two keys sharing it, such as "X.p"
		// and "Y.p", make build() throw.
		for (String policyName : mIntegrationPolicy.keySet()) {
			for (String featureIds : mIntegrationPolicy.get(policyName)) {
				if (featureIds.startsWith(featureId + ".")) {
					// Policy key is expected to have exactly two dot-separated parts; the second part is the policy name
					String[] policyComponents = policyName.split("\\.");
					
					if(policyComponents.length!=2) {						
						DebugUtilities.printError("3rd party integration policy key misconfiguration: " + policyName);
						// Skips only the rest of this malformed key's values; other keys are still
						// checked.
						break;
					}
					
					builder.put(policyComponents[1], featureIds); 
					break;
				}
			}
		}

		return builder.build();
	}

	private static ImmutableListMultimap<String, String> read3rdPartyIntegrationPolicy(final ControlFile controlFile) {
		
		ImmutableListMultimap.Builder<String,String> policy = ImmutableListMultimap.builder();
		// A missing policy section yields an empty policy.
		Map<String, String> policyConfig = safeReadSection(DESKTOP_3RDPARTY_INTEGRATION_POLICY, controlFile);
		
		for (String key: policyConfig.keySet()) {
			Iterable<String> featureIds = COMMA_SPLITTER.split(policyConfig.get(key));
			for (String featureId : featureIds) {
				policy.put(key, featureId);
			}
		}
		
		return policy.build();
	}
	
	private static ImmutableMap<String, ImmutableMap<String, String>> get3rdPartyConfigForFeature(
			final String featureId,
			final ImmutableMap<String, ImmutableMap<String, String>> allFeatures) {

		ImmutableMap.Builder<String, ImmutableMap<String, String>> builder = ImmutableMap.builder();

		for (String sectionName : allFeatures.keySet()) {
			String[] sectionComponents = sectionName.split("\\.");
			// "Desktop3rdPartyIntegrationPolicy" also passes the prefix filter, but its name has
			// one part, so only names like "Desktop3rdPartyIntegration.F1.Partner" get through.
			// Its key becomes "F1.Partner": the 26-character prefix plus the dot, 27 characters,
			// is dropped.
			if (sectionComponents.length == 3 && sectionComponents[1].equals(featureId)) {
				// Strip the "Desktop3rdPartyIntegration." prefix, keeping FeatureIds.PartnerName
				String partnerName = sectionName.substring(DESKTOP_3RDPARTY_INTEGRATION.length() + 1);

				// Map the stripped section name to the underlying configuration line items i.e. key-value pairs
				builder.put(partnerName, allFeatures.get(sectionName));
			}
		}

		return builder.build();
	}

	private static ImmutableMap<String, ImmutableMap<String, String>> read3rdPartyConfig(ControlFile controlFile) {

		ImmutableMap.Builder<String, ImmutableMap<String, String>> builder = ImmutableMap.builder();

		Map<String, Hashtable<String, String>> sections = controlFile.GetSections();
		for (String sectionName: sections.keySet()) {
			if (sectionName.startsWith(DESKTOP_3RDPARTY_INTEGRATION)) {
				// Copied so later changes to the control file's tables are not seen here.
				builder.put(sectionName, ImmutableMap.copyOf(sections.get(sectionName)));
			}
		}

		return builder.build();
	}
	
	private static ImmutableMap<String, String> safeReadSection(String sectionName, ControlFile controlFile) {
		
		checkNotNull(controlFile);		
		Hashtable<String,String> section = controlFile.GetSection(sectionName);

		// A missing section reads as empty, never null.
		return section == null ? ImmutableMap.<String, String>of() : ImmutableMap.copyOf(section);
	}	
}
