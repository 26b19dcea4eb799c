package com.syrobex.viewer.dicomsearch;

import ZentaLia.Client.MoveClient;
import ZentaLia.Pacs.MoveRequest;

import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.viewer.datasource.GenericSeriesSearcher;
import com.syrobex.viewer.datasource.SeriesRetrieverFactory;
import com.syrobex.viewer.dicomstorage.DicomNode;

public class SeriesSearchFactory {

	/**
	 * The study factory, the series factory and the retriever factory are all built from the same
	 * DICOM node. The searcher finds studies with its first factory and their series with its
	 * second.
	 */
	static GenericSeriesSearcher createSearcher(DicomNode dicomNode) {
		return new GenericSeriesSearcher(SearchFactories.studyFactory(dicomNode), SearchFactories.seriesFactory(dicomNode), createCallableFactory(dicomNode));
	}

	public static SeriesRetrieverFactory createCallableFactory(DicomNode dicomNode) {
		return new DicomRetrieverFactory(dicomNode);
	}

	/**
	 * The calling AE comes from the same connection parameters the client connects with.
	 */
	public static MoveClient createMoveClient(DicomConnectionParameters connectionParameters, String studyUid, String seriesUid) {
		MoveRequest request = MoveRequest.createSeriesMoveRequest(studyUid, seriesUid);
		return new MoveClient(request, connectionParameters, connectionParameters.getCallingAe());
	}
}
