/*
 * Indexes a pane's search results in two maps. The first maps each study UID to the study models,
 * one per source. The second maps each study model to its loaded series. Replacing or removing a
 * study model also drops its series, so the two maps stay consistent, and a model with no series
 * entry counts as pending. Reads return copies, so callers cannot change the index through them.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.datasource.DataSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The results of a pane's search: the study models found for each study UID, one per source, in
 * the order they arrived, and the series loaded for each study model. A study model whose series
 * have not been loaded yet is pending.
 */
class SearchResultIndex {

	/**
	 * LinkedHashMap keeps first-seen order, so getStudyUids lists UIDs in the order their first
	 * model arrived.
	 */
	private final Map<String, List<DataModel>> studiesByUid = new LinkedHashMap<String, List<DataModel>>();
	/**
	 * Keyed by the model itself, so lookups depend on DataModel equality; an absent key is what
	 * makes a model pending.
	 */
	private final Map<DataModel, List<DataModel>> seriesByStudy = new LinkedHashMap<DataModel, List<DataModel>>();

	void clear() {
		studiesByUid.clear();
		seriesByStudy.clear();
	}

	/**
	 * Replaces what the given sources found before with their new study models. Studies from
	 * other sources are kept.
	 */
	void updateStudies(List studies, List sources) {
		// Explicit iterators are used because entries are removed while iterating; removing
		// through the map would throw ConcurrentModificationException.
		for (Iterator<List<DataModel>> it = studiesByUid.values().iterator(); it.hasNext();) {
			List<DataModel> models = it.next();
			for (Iterator<DataModel> modelIt = models.iterator(); modelIt.hasNext();) {
				DataModel model = modelIt.next();
				if (sources.contains(DicomSearchUtilities.getDataSource(model))) {
					modelIt.remove();
					// The series of a removed model go too, so no series stays tied to a model the
					// index no longer lists.
					seriesByStudy.remove(model);
				}
			}
			if (models.isEmpty()) {
				// A UID left with no models is dropped, so getStudyUids never lists an empty
				// study.
				it.remove();
			}
		}
		// Old models are cleared first, so the new models are added without meeting stale ones
		// from the same sources.
		for (Object study : studies) {
			addStudy((DataModel) study);
		}
	}

	/**
	 * Adds a study model, in place of the one the same source gave for the same study. The
	 * replaced model's series are dropped, so the new one is pending.
	 */
	void addStudy(DataModel model) {
		String uid = studyUidOf(model);
		// A null UID becomes a key of its own, since LinkedHashMap accepts null keys.
		List<DataModel> models = studiesByUid.get(uid);
		if (models == null) {
			models = new ArrayList<DataModel>();
			studiesByUid.put(uid, models);
		}
		DataSource source = DicomSearchUtilities.getDataSource(model);
		for (int i = 0; i < models.size(); i++) {
			// Sources are compared by identity, so an equal but distinct source instance counts as
			// a different source and adds a second model.
			if (DicomSearchUtilities.getDataSource(models.get(i)) == source) {
				// The replaced model's series are dropped before the swap, which leaves the new
				// model pending.
				seriesByStudy.remove(models.get(i));
				models.set(i, model);
				return;
			}
		}
		models.add(model);
	}

	void removeModel(DataModel study) {
		String uid = studyUidOf(study);
		List<DataModel> models = studiesByUid.get(uid);
		if (models != null) {
			models.remove(study);
			if (models.isEmpty()) {
				studiesByUid.remove(uid);
			}
		}
		// Runs even when the UID was not indexed, so a model's series are always dropped.
		seriesByStudy.remove(study);
	}

	List<String> getStudyUids() {
		return new ArrayList<String>(studiesByUid.keySet());
	}

	/** The study models found for the UID; empty when there are none. */
	List<DataModel> getStudies(String studyUid) {
		List<DataModel> models = studiesByUid.get(studyUid);
		// A fresh list each call, so callers may change it freely.
		return models == null ? new ArrayList<DataModel>() : new ArrayList<DataModel>(models);
	}

	List<DataModel> getModelsForStudy(String studyUid) {
		return getStudies(studyUid);
	}

	/** The study model that the source found for the UID, or null. */
	DataModel findModel(String studyUid, DataSource source) {
		for (DataModel model : getStudies(studyUid)) {
			if (DicomSearchUtilities.getDataSource(model) == source) {
				return model;
			}
		}
		return null;
	}

	boolean isPending(DataModel study) {
		// A model given an empty series list counts as loaded, not pending.
		return !seriesByStudy.containsKey(study);
	}

	void addSeriesToStudy(DataModel study, List series) {
		List<DataModel> list = seriesByStudy.get(study);
		// Calling again appends, so adding the same series twice stores it twice; updateSeries
		// replaces instead.
		if (list == null) {
			list = new ArrayList<DataModel>();
			seriesByStudy.put(study, list);
		}
		for (Object model : series) {
			list.add((DataModel) model);
		}
	}

	/** A copy of the series loaded for the study model, or null while it is pending. */
	List<DataModel> getDetailModels(DataModel study) {
		List<DataModel> series = seriesByStudy.get(study);
		return series == null ? null : new ArrayList<DataModel>(series);
	}

	void updateSeries(DataModel study, List<DataModel> series) {
		// Stores a copy, so later changes to the caller's list do not reach the index.
		seriesByStudy.put(study, new ArrayList<DataModel>(series));
	}

	/** The series loaded for every model of the study, or null when none are loaded. */
	List<DataModel> getSeriesForStudyUid(String studyUid) {
		// null and empty differ: null means no model of the study has series, while an empty list
		// means at least one was loaded with none. With two models, one holding 3 series and one
		// pending, the result has 3 entries.
		List<DataModel> result = null;
		for (DataModel study : getStudies(studyUid)) {
			List<DataModel> series = seriesByStudy.get(study);
			if (series != null) {
				if (result == null) {
					result = new ArrayList<DataModel>();
				}
				result.addAll(series);
			}
		}
		return result;
	}

	List<DataModel> getModelsBySeriesUid(String seriesUid) {
		List<DataModel> result = new ArrayList<DataModel>();
		// Scans every loaded series of every study, so the cost grows with the whole index.
		for (List<DataModel> series : seriesByStudy.values()) {
			for (DataModel model : series) {
				if (seriesUid.equals(model.getProperty(DicomAttribute.SeriesInstanceUID))) {
					result.add(model);
				}
			}
		}
		return result;
	}

	private static String studyUidOf(DataModel model) {
		// A non-String property throws ClassCastException here.
		return (String) model.getProperty(DicomAttribute.StudyInstanceUID);
	}
}
