/*
 * Keeps the search pane in step with local DICOM storage events, ignoring any event that lacks
 * either a study or a series UID. A series deletion removes that series from the study's detail
 * list and drops the study row once it has no series left. Any other storage event repaints the
 * tables and, if the study is already listed, adds its UID to the search service.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Event.EventListener;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.dicomstorage.event.DicomStorageEvent;
import com.syrobex.viewer.dicomstorage.event.SeriesDeletedEvent;

import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

class StorageEventListener implements EventListener {
	final DicomSearchPane pane;

	StorageEventListener(DicomSearchPane pane) {
		this.pane = pane;
	}

	@Override
	public void eventReceived(EventObject e) {
		if (!(e instanceof DicomStorageEvent)) {
			return;
		}
		DicomStorageEvent dse = (DicomStorageEvent) e;
		String eventSUID = dse.getSeriesUid();
		String suid = dse.getStudyUid();
		if (suid == null) {
			return;
		}
		if (eventSUID == null) {
			return;
		}
		if (e instanceof SeriesDeletedEvent) {
			removeSeriesFromModel(eventSUID, suid);
		} else {
			pane.repaintTables();
			if (pane.searchModel.getModelsForStudy(suid).size() == 0) {
				return;
			}
			pane.searchService.addStudyUid(suid);
		}
	}

	private void removeSeriesFromModel(String eventSUID, String suid) {
		DataModel master = pane.searchModel.findModel(suid, pane.dataSource.getLocalDataSource());
		if (master == null) {
			return;
		}
		List<DataModel> models = pane.searchModel.getDetailModels(master);
		if (models == null) {
			return;
		}
		// Removing through the iterator lets several matching entries be dropped during the loop;
		// a series whose UID is null never matches.
		Iterator<DataModel> iter = models.iterator();
		while(iter.hasNext()) {
			DataModel series = iter.next();
			Object seriesUid = series.getProperty(DicomAttribute.SeriesInstanceUID);
			if (eventSUID.equals(seriesUid)) {
				iter.remove();
			}
		}
		pane.searchModel.updateSeries(master, models);
		if (models.isEmpty()) {
			pane.searchModel.removeModel(master);
			pane.refreshMasterTable();
		} else {
			pane.refreshDetailSeries();
		}
	}
}
