/*
 * Resolves per-organization viewer settings for one feature from the site configuration. The
 * constructor loads two maps: one from integration name to key/value settings, and one from
 * organization to integration name. It logs an error when an organization points at an integration
 * that has no settings. A lookup by organization goes through both maps, while a lookup by name
 * uses only the settings map, and each wraps the found settings in a feature configuration. That
 * object reads values with an empty-string default and turns two keys into enum behaviors, falling
 * back to a default when the stored text is not a constant name.
 */
package com.syrobex.rwl.thirdpartyviewer.mckesson;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;
import com.google.common.collect.Sets.SetView;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.util.SiteConfiguration;

import java.util.Arrays;
import java.util.Optional;

class McKessonViewerMetaConfiguration {

	private final ImmutableMap<String, ImmutableMap<String, String>> mConfigByIntegrationName;
	private final ImmutableMap<String, String> mIntegrationNameByOrg;

	McKessonViewerMetaConfiguration(final SiteConfiguration siteConfiguration, final String featureName) {
		mConfigByIntegrationName = siteConfiguration.get3rdPartyConfigForFeature(featureName);
		mIntegrationNameByOrg = siteConfiguration.get3rdPartyIntegrationPolicyForFeature(featureName);

		// A mismatch is only logged and construction still succeeds, so an organization mapped to
		// an undefined integration later gets an empty result from getConfigurationForOrg.
		if (!mConfigByIntegrationName.keySet().containsAll(mIntegrationNameByOrg.values())) {
			// Example: organizations mapped to integrations {A, B} with only A defined give a
			// difference of [B], which is printed along with both full maps.
			SetView<String> missingIntegrations = Sets
					.difference(Sets.newHashSet(mIntegrationNameByOrg.values()), mConfigByIntegrationName.keySet());
			DebugUtilities.printError("McKesson - Invalid configuration detected, some orgs are mapped to an inexistent integration."
					+ "\nCases for that org will not open in McKesson."
					+ "\nThe following integrations are undefined [" + missingIntegrations
					+ "]."
					+ "\nFull configuration follows"
					+ "\n" + mIntegrationNameByOrg
					+ "\n" + mConfigByIntegrationName);
		}
	}

	Optional<McKessonViewerFeatureConfiguration> getConfigurationForOrg(final String org) {
		// An unmapped organization gives an empty name here, and the map step below also gives
		// empty when the name has no settings, so both failures end in Optional.empty().
		final Optional<String> configName = Optional.ofNullable(mIntegrationNameByOrg.get(org));
		final Optional<ImmutableMap<String, String>> featureConfig = configName.map(mConfigByIntegrationName::get);
		if (!featureConfig.isPresent()) {
			return Optional.empty();
		}
		return Optional.of(new McKessonViewerFeatureConfiguration(featureConfig.get(), configName.get()));
	}

	/**
	 * Skips the organization mapping entirely, so any defined integration can be reached directly
	 * by its name.
	 */
	Optional<McKessonViewerFeatureConfiguration> getConfigurationByName(final String configName) {
		return Optional.ofNullable(mConfigByIntegrationName.get(configName))
				.map(config -> new McKessonViewerFeatureConfiguration(config, configName));
	}

	static class McKessonViewerFeatureConfiguration {
		public static final String CONFIG_KEY_MCKESSON_CONTEXT_BEHAVIOR = "mcKessonContextBehavior";
		public static final String CONFIG_KEY_STATIC_MCKESSON_CONTEXT = "staticMcKessonContext";

		public static final String CONFIG_KEY_POSTFIX_STRIP_BEHAVIOR = "stripPostfixBehavior";
		public static final String CONFIG_KEY_POSTFIXES_TO_STRIP = "postfixesToStrip";

		private final ImmutableMap<String, String> mBackendConfiguration;
		private final String mConfigName;

		public McKessonViewerFeatureConfiguration(
				ImmutableMap<String, String> backendConfiguration, String configName) {
			mBackendConfiguration = backendConfiguration;
			mConfigName = configName;
		}

		String getConfigName() {
			return mConfigName;
		}

		/**
		 * An absent key reads as "", so behavior keys that are not set fall through to each enum's
		 * default instead of failing.
		 */
		public String getValue(final String key) {
			return mBackendConfiguration.getOrDefault(key, "");
		}

		public String getMcKessonContext(final String organization) {
			// With None as the default, a missing or misspelled behavior yields an empty context.
			final McKessonContextBehavior behavior = McKessonContextBehavior.fromConfig(this, McKessonContextBehavior.None);
			switch (behavior) {
				case Organization:
					return organization;
				case Static:
					return getValue(CONFIG_KEY_STATIC_MCKESSON_CONTEXT);
				case None:
					return "";
				default:
					// fromConfig always returns a constant, so this branch is hit only if a
					// constant is added to the enum without a matching case.
					throw new IllegalStateException("Unknown McKesson Context Behavior [" + getValue(CONFIG_KEY_MCKESSON_CONTEXT_BEHAVIOR) + "]");
			}
		}

		public String getPostfixesToStrip(final String organization, final String hl7Postfixes) {
			// With NoStripping as the default, a missing or unknown value yields "". Hl7Zap passes
			// the caller's hl7Postfixes back unchanged, and Organization returns the organization
			// itself.
			final PostFixStrippingBehavior behavior = PostFixStrippingBehavior.fromConfig(this, PostFixStrippingBehavior.NoStripping);
			switch (behavior) {
				case Organization:
					return organization;
				case Hl7Zap:
					return hl7Postfixes;
				case ConfiguredList:
					return getValue(CONFIG_KEY_POSTFIXES_TO_STRIP);
				case NoStripping:
					return "";
				default:
					throw new IllegalStateException("Unknown postfix stripping behavior configured [" + getValue(CONFIG_KEY_POSTFIX_STRIP_BEHAVIOR) + "]");
			}
		}

		enum McKessonContextBehavior {
			None,
			Organization,
			Static;

			static McKessonContextBehavior fromConfig(McKessonViewerFeatureConfiguration config, McKessonContextBehavior defaultBehavior) {
				String contextMode = config.getValue(CONFIG_KEY_MCKESSON_CONTEXT_BEHAVIOR);
				Optional<McKessonContextBehavior> behavior = parseMcKessonContextBehavior(contextMode);
				if (!behavior.isPresent()) {
					// The message names the integration and lists every constant so the bad
					// setting can be located.
					DebugUtilities.printError("McKesson - Unknown McKesson Context Behavior [" + contextMode + "] for integration named [" + config.getConfigName() + "]- Supported behaviors are " + Arrays.asList(McKessonContextBehavior.values()) + ". Defaulting to " + defaultBehavior);
					behavior = Optional.of(defaultBehavior);
				}
				return behavior.get();
			}

			private static Optional<McKessonContextBehavior> parseMcKessonContextBehavior(String behavior) {
				try {
					// valueOf needs an exact, case-sensitive constant name, so "static" or ""
					// throws and becomes empty.
					return Optional.of(McKessonContextBehavior.valueOf(behavior));
				} catch (Exception exception) {
					return Optional.empty();
				}
			}
		}

		enum PostFixStrippingBehavior {
			NoStripping,
			ConfiguredList,
			Organization,
			Hl7Zap;

			/**
			 * Same fallback as the context behavior: unknown text is logged and replaced by the
			 * given default.
			 */
			static PostFixStrippingBehavior fromConfig(McKessonViewerFeatureConfiguration config, PostFixStrippingBehavior defaultBehavior) {
				String postFixStrippingMode = config.getValue(CONFIG_KEY_POSTFIX_STRIP_BEHAVIOR);
				Optional<PostFixStrippingBehavior> behavior = parsePostFixStrippingBehavior(postFixStrippingMode);
				if (!behavior.isPresent()) {
					DebugUtilities.printError("McKesson - Unknown Postfix Stripping Behavior [" + postFixStrippingMode + "] for integration named [" + config.getConfigName() + "]- Supported behaviors are " + Arrays.asList(PostFixStrippingBehavior.values()) + ". Defaulting to " + defaultBehavior);
					behavior = Optional.of(defaultBehavior);
				}
				return behavior.get();
			}

			private static Optional<PostFixStrippingBehavior> parsePostFixStrippingBehavior(String behavior) {
				try {
					// Matching is exact and case-sensitive, so "hl7zap" or an empty value falls
					// back to the default.
					return Optional.of(PostFixStrippingBehavior.valueOf(behavior));
				} catch (Exception exception) {
					return Optional.empty();
				}
			}
		}
	}
}
