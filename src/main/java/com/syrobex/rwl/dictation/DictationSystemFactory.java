package com.syrobex.rwl.dictation;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.rwl.integration.SimpleTcpDictationSystem;
import com.syrobex.rwl.integration.Voice2Dox.Voice2DoxDictationSystem;
import com.syrobex.rwl.integration.comdic.ComdicDictationSystem;
import com.syrobex.rwl.integration.comrad.ComradDictationSystem;
import com.syrobex.rwl.integration.crescendo.CrescendoDictationSystem;
import com.syrobex.rwl.integration.dolbey.DolbeyDictationSystem;
import com.syrobex.rwl.integration.fluencyforimaging.FluencyForImagingDictationSystemBuilder;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodDictationSystemBuilder;
import com.syrobex.rwl.integration.powerscribe.PowerScribeDictationSystem;
import com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystem;
import com.syrobex.rwl.integration.rMan.RManDictationSystem;
import com.syrobex.rwl.integration.radwhere.RadWhereBridgeDictationSystem;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereBasedDictationSystem;
import com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360.clickview.PowerScribe360ClickViewDictationSystem;
import com.syrobex.rwl.integration.winscribe.WinscribeDictationSystem;

import java.util.Collection;
import java.util.Map;

/**
 * Picks a builder by the dictation system type in the preferences. The builder set is fixed once
 * the factory is constructed.
 */
public class DictationSystemFactory {

	private final DictationSystemFactory$DictationSystemParameters mDictationSystemParameters;
	private final Map<DictationSystemEnum, DictationSystemBuilder<?>> mDictationSystemBuilders;

	/**
	 * The parameters are stored without a null check and are handed unchanged to whichever builder
	 * is picked.
	 */
	public DictationSystemFactory(final DictationSystemFactory$DictationSystemParameters dictationSystemParameters,
			final DictationSystemBuilder<?>... dictationSystemBuilder) {
		this.mDictationSystemParameters = dictationSystemParameters;
		this.mDictationSystemBuilders = createDictationSystemBuildersMap(dictationSystemBuilder);
	}

	public DictationSystem buildDictationSystem(final DictationSystemPreferenceParameters prefParams)
			throws DictationSystemFactory$DictationSystemInitializationException, UnsupportedDictationSystemException {
		final DictationSystemEnum dictationSystemType = prefParams.getDictationSystem();

		// A type with no registered builder, default or supplied, gives null here.
		final DictationSystemBuilder<?> builder = this.mDictationSystemBuilders.get(dictationSystemType);
		if (builder == null) {
			throw new UnsupportedDictationSystemException("Unknown dictation system: " + dictationSystemType);
		}

		return builder.buildDictationSystem(this.mDictationSystemParameters, prefParams);
	}

	// Builders passed in by the caller replace the default builder of the same dictation system type.
	private static Map<DictationSystemEnum, DictationSystemBuilder<?>> createDictationSystemBuildersMap(
			final DictationSystemBuilder<?>... dictationSystemBuilders) {
		// Only one builder per type is kept. buildMap walks this set in insertion order, so a
		// later entry for the same type wins. A null entry throws NullPointerException.
		final ImmutableSet<DictationSystemBuilder<?>> defaultBuilders = ImmutableSet.<DictationSystemBuilder<?>>builder().add(
				NoDictationSystem.NO_DICTATION_SYSTEM_BUILDER,
				InteleDictation.INTELEDICTATION_BUILDER,
				PowerScribeDictationSystem.POWERSCRIBE_BUILDER,
				RadWhereBridgeDictationSystem.RADWHERE_BRIDGE_BUILDER,
				SimpleTcpDictationSystem.IDS_BUILDER,
				SimpleTcpDictationSystem.MEDINFORMATIX_BUILDER,
				DolbeyDictationSystem.DOLBEY_BUILDER,
				ComradDictationSystem.COMRAD_BUILDER,
				WinscribeDictationSystem.WINSCRIBE_BUILDER,
				BiDirectionalPowerscribeDictationSystem.BI_DIRECTIONAL_POWERSCRIBE_BUILDER,
				BiDirectionalRadWhereBasedDictationSystem.BI_DIRECTIONAL_RADWHERE_BUILDER,
				BiDirectionalRadWhereBasedDictationSystem.POWERSCRIBE_360_BUILDER,
				PowerScribe360ClickViewDictationSystem.POWERSCRIBE_360_CLICKVIEW_BUILDER,
				MultiMethodDictationSystemBuilder.MULTIMETHOD_BUILDER_WITH_MULTI_MODAL,
				MultiMethodDictationSystemBuilder.MULTIMETHOD_BUILDER_WITH_INTELEDICTATION,
				RManDictationSystem.RMAN_BUILDER,
				Voice2DoxDictationSystem.VOICE2DOX_BUILDER,
				CrescendoDictationSystem.CRESCENDO_BUILDER,
				ComdicDictationSystem.COMDIC_BUILDER,
				FluencyForImagingDictationSystemBuilder.FLUENCY_FOR_IMAGING_BUILDER
				).build();

		final Map<DictationSystemEnum, DictationSystemBuilder<?>> builderMap = buildMap(defaultBuilders);
		// Putting the caller's builders after the defaults lets them override. Among the caller's
		// builders, a later one beats an earlier one of the same type.
		builderMap.putAll(buildMap(Lists.newArrayList(dictationSystemBuilders)));

		// copyOf throws NullPointerException if a builder reports a null type.
		return ImmutableMap.copyOf(builderMap);
	}

	private static Map<DictationSystemEnum, DictationSystemBuilder<?>> buildMap(
			final Collection<DictationSystemBuilder<?>> defaultBuilders) {
		final Map<DictationSystemEnum, DictationSystemBuilder<?>> builderMap = Maps.newHashMap();

		// Each builder's type is read once here, so a builder whose type changes later stays under
		// its first key.
		for (final DictationSystemBuilder<?> dictationSystemBuilder : defaultBuilders) {
			builderMap.put(dictationSystemBuilder.getDictationSystemType(), dictationSystemBuilder);

		}
		return builderMap;
	}

}
