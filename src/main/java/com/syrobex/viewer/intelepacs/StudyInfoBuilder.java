package com.syrobex.viewer.intelepacs;

import MelvaVo.DataRecord;
import MelvaVo.SeriesRecord;
import MelvaVo.StudyRecord;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.ivservice.protocol.queryservice.SeriesInfo;
import com.syrobex.tools.lib.functional.CollectorsUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Optional;
import java.util.function.Function;

public class StudyInfoBuilder {

	/**
	 * Keys must match the keys the extractors read, e.g. PName and Mod; ImmutableMap.build throws
	 * on duplicate keys.
	 */
	private static final ImmutableMap<String, Function<ImmutableList<SeriesInfo>, Object>> studyFunctions = ImmutableMap
			.<String, Function<ImmutableList<SeriesInfo>, Object>>builder()
			.put("PatID", StudyInfoBuilder::patientIdOf)
			.put("StuInsUID", StudyInfoBuilder::studyUidOf)
			.put("PName", StudyInfoBuilder::patientNameOf)
			.put("PatSex", StudyInfoBuilder::patientSexOf)
			.put("DateOfBirth", StudyInfoBuilder::patientBirthDateOf)
			.put("AccNum", StudyInfoBuilder::accessionNumberOf)
			.put("Mod", StudyInfoBuilder::modalitiesOf)
			.put("StuDes", StudyInfoBuilder::studyDescriptionOf)
			.put("StuDate", StudyInfoBuilder::studyDateOf)
			.put("AlternatePatIDs", StudyInfoBuilder::alternatePatientIdsOf)
			.put("Ser%", StudyInfoBuilder::seriesCountOf)
			.build();

	/**
	 * Any value may be null for an absent field, and HashMap stores it. Numbers stay strings so
	 * IntegerValueExtractor can parse them.
	 */
	private static final ImmutableMap<String, Function<SeriesInfo, String>> seriesFunctions = ImmutableMap
			.<String, Function<SeriesInfo, String>>builder()
			.put("SerInsUID", SeriesInfo::getSeriesInstanceUid)
			.put("PName", info -> info.getPatientName().orElse(null))
			.put("PatSex", info -> info.getPatientSex().orElse(null))
			.put("PatID", info -> info.getPatientId().orElse(null))
			.put("SerDate", info -> info.getSeriesDateTime()
					.map(Date::from)
					.map(DataRecord::formatDate)
					.orElse(null))
			.put("Mod", info -> info.getModality().orElse(null))
			.put("SerNum", info -> info.getSeriesNumber().orElse(null))
			.put("Image%", info -> info.getSeriesImageCount()
					.map(integer -> "" + integer)
					.orElse(null))
			.put("SerDes", info -> info.getSeriesDescription().orElse(null))
			.build();

	/**
	 * seriesList must be non-empty, because the per-study values read element 0 and would throw
	 * IndexOutOfBoundsException.
	 */
	public static StudyRecord buildStudy(ImmutableList<SeriesInfo> seriesList) {
		HashMap<String, Object> studyRawData = new HashMap<>();
		// Each study function sees the whole list.
		studyFunctions.entrySet().forEach(entry -> studyRawData.put(entry.getKey(), entry.getValue().apply(seriesList)));

		// The study record is created before the series, because each series record is built with
		// it.
		StudyRecord studyRecord = new StudyRecord(studyRawData);
		seriesList.forEach(seriesInfo -> studyRecord.addSeries(buildSeries(seriesInfo, studyRecord)));

		return studyRecord;
	}

	private static SeriesRecord buildSeries(SeriesInfo seriesInfo, StudyRecord studyRecord) {
		HashMap<String, String> seriesRawData = new HashMap<>();
		seriesFunctions.entrySet().forEach(entry -> seriesRawData.put(entry.getKey(), entry.getValue().apply(seriesInfo)));

		return new SeriesRecord(seriesRawData, studyRecord);
	}

	private static String patientIdOf(ImmutableList<SeriesInfo> seriesList) {
		// all serieses in a study will have the same patient; take it from the first
		return seriesList.get(0).getPatientId().orElse(null);
	}

	private static String studyUidOf(ImmutableList<SeriesInfo> seriesList) {
		// all serieses in a study will have the same study UID; take it from the first
		return seriesList.get(0).getStudyInstanceUid();
	}

	private static String patientNameOf(ImmutableList<SeriesInfo> seriesList) {
		// all serieses in a study will have the same patient; take the name from the first
		return seriesList.get(0).getPatientName().orElse(null);
	}

	private static String patientSexOf(ImmutableList<SeriesInfo> seriesList) {
		// all serieses in a study will have the same patient; take the sex from the first
		return seriesList.get(0).getPatientSex().orElse(null);
	}

	/**
	 * The instant is converted to a Date and formatted with DataRecord.formatDate; an absent date
	 * gives null.
	 */
	private static String patientBirthDateOf(ImmutableList<SeriesInfo> seriesList) {
		// all serieses in a study will have the same patient; take the birth date from the first
		return seriesList.get(0).getPatientDateOfBirth()
				.map(Date::from)
				.map(DataRecord::formatDate)
				.orElse(null);
	}

	private static String accessionNumberOf(ImmutableList<SeriesInfo> seriesList) {
		// all serieses in a study will have the same accession number; take it from the first
		return seriesList.get(0).getAccessionNumber().orElse(null);
	}

	private static String studyDescriptionOf(ImmutableList<SeriesInfo> seriesList) {
		// all serieses in a study will have the same study description; take it from the first
		return seriesList.get(0).getStudyDescription().orElse(null);
	}

	/**
	 * Distinct modalities in first-seen order, with absent ones skipped, so CT, MR, CT gives CT
	 * and MR before joining.
	 */
	private static String modalitiesOf(ImmutableList<SeriesInfo> seriesList) {
		return StudyRecord.joinUids(seriesList.stream()
				.map(SeriesInfo::getModality)
				.filter(Optional::isPresent)
				.map(Optional::get)
				.distinct()
				.collect(CollectorsUtils.toImmutableList()));
	}

	private static String studyDateOf(ImmutableList<SeriesInfo> seriesList) {
		// all serieses in a study will have the same study date; take it from the first
		return seriesList.get(0).getStudyDateTime()
				.map(Date::from)
				.map(DataRecord::formatDate)
				.orElse(null);
	}

	/**
	 * Stored as a string, e.g. three series give "3".
	 */
	private static String seriesCountOf(ImmutableList<SeriesInfo> seriesList) {
		return Integer.toString(seriesList.size());
	}

	/**
	 * Absent alternate IDs give an empty list rather than null.
	 */
	private static ImmutableList<String> alternatePatientIdsOf(ImmutableList<SeriesInfo> seriesList) {
		// all serieses in a study will have the same alternate patient IDs; take them from the first
		return seriesList.get(0).getAlternatePatientIds().orElse(ImmutableList.of());
	}
}
