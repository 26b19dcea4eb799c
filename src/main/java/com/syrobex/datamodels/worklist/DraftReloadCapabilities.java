/*
 * Describes which report formats, audio types and audio sample rates a dictation system can reload
 * as a draft. Two shared constants, MMODAL and IMS, are predefined, and
 * getCapabilitiesForDictationSystem picks one of them based on the dictation system. The lists are
 * immutable, so the constants can be shared safely. Equality is by list contents.
 */
package com.syrobex.datamodels.worklist;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;

import java.util.Objects;
import java.util.Optional;

public class DraftReloadCapabilities {

	/**
	 * MULTI_METHOD maps to MMODAL, and MULTI_METHOD_WITH_INTELEDICTATION maps to IMS. Any other
	 * system gives empty, including null, because the constant's equals(null) is false. The return
	 * type is java.util.Optional, not the Guava Optional used elsewhere in this package.
	 */
	public static Optional<DraftReloadCapabilities> getCapabilitiesForDictationSystem(DictationSystemEnum dictationSystem) {
		if (DictationSystemEnum.MULTI_METHOD.equals(dictationSystem)) {
			return Optional.of(MMODAL);
		} else if (DictationSystemEnum.MULTI_METHOD_WITH_INTELEDICTATION.equals(dictationSystem)) {
			return Optional.of(IMS);
		}
		return Optional.empty();
	}

	/**
	 * These rates must stay declared above MMODAL and IMS. Static fields initialize in textual
	 * order, so a rate declared below would still be null when the list builder ran, and
	 * ImmutableList.Builder rejects null.
	 */
	public final static Integer MMODAL_SAMPLE_RATE = 11025;
	public final static Integer IMS_SAMPLE_RATE = 16000;
	/**
	 * Supports one report type (CDA), three audio types and a single rate of 11025.
	 */
	public final static DraftReloadCapabilities MMODAL = new DraftReloadCapabilities(
			ImmutableList.<ReportType>builder().add(ReportType.CDA).build(),
			ImmutableList.<AudioType>builder().add(AudioType.MP3)
			                                  .add(AudioType.MMODAL_EDITSTREAM)
			                                  .add(AudioType.NO_AUDIO)
			                                  .build(),
			ImmutableList.<Integer>builder().add(MMODAL_SAMPLE_RATE).build());
	/**
	 * Supports two report types (IMS_HTML and RIS_HTML), three audio types and a single rate of
	 * 16000.
	 */
	public final static DraftReloadCapabilities IMS = new DraftReloadCapabilities(
			ImmutableList.<ReportType>builder().add(ReportType.IMS_HTML).add(ReportType.RIS_HTML).build(),
			ImmutableList.<AudioType>builder().add(AudioType.MP3)
			                                  .add(AudioType.NO_AUDIO)
			                                  .add(AudioType.WAV)
			                                  .build(),
			ImmutableList.<Integer>builder().add(IMS_SAMPLE_RATE).build());

	private final ImmutableList<ReportType> mSupportedReportTypes;
	private final ImmutableList<AudioType> mSupportedAudioTypes;
	private final ImmutableList<Integer> mSupportedSampleRates;

	/**
	 * Public, so callers can describe other capability sets. Any null list throws
	 * NullPointerException.
	 */
	public DraftReloadCapabilities(ImmutableList<ReportType> supportedReportTypes, ImmutableList<AudioType> supportedAudioTypes,
			ImmutableList<Integer> supportedSampleRates) {
		mSupportedReportTypes = Objects.requireNonNull(supportedReportTypes);
		mSupportedAudioTypes = Objects.requireNonNull(supportedAudioTypes);
		mSupportedSampleRates = Objects.requireNonNull(supportedSampleRates);
	}

	public ImmutableList<ReportType> getSupportedReportTypes() {
		return mSupportedReportTypes;
	}

	public ImmutableList<AudioType> getSupportedAudioTypes() {
		return mSupportedAudioTypes;
	}

	public ImmutableList<Integer> getSupportedAudioSampleRates() {
		return mSupportedSampleRates;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mSupportedAudioTypes == null) ? 0 : mSupportedAudioTypes.hashCode());
		result = prime * result + ((mSupportedReportTypes == null) ? 0 : mSupportedReportTypes.hashCode());
		result = prime * result + ((mSupportedSampleRates == null) ? 0 : mSupportedSampleRates.hashCode());
		return result;
	}

	/**
	 * List equality depends on order. The same audio types listed in a different order make two
	 * instances unequal, for example MMODAL's types versus a reordered copy.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DraftReloadCapabilities other = (DraftReloadCapabilities) obj;
		if (mSupportedAudioTypes == null) {
			if (other.mSupportedAudioTypes != null)
				return false;
		} else if (!mSupportedAudioTypes.equals(other.mSupportedAudioTypes))
			return false;
		if (mSupportedReportTypes == null) {
			if (other.mSupportedReportTypes != null)
				return false;
		} else if (!mSupportedReportTypes.equals(other.mSupportedReportTypes))
			return false;
		if (mSupportedSampleRates == null) {
			if (other.mSupportedSampleRates != null)
				return false;
		} else if (!mSupportedSampleRates.equals(other.mSupportedSampleRates))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "DraftReloadCapabilities [mSupportedReportTypes=" + mSupportedReportTypes + ", mSupportedAudioTypes="
				+ mSupportedAudioTypes + ", mSupportedSampleRates=" + mSupportedSampleRates + "]";
	}

}
