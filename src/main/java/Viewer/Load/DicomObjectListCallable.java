/*
 * Gathers DicomObjects for a list of series sources as a cancellable task. call() delegates to
 * collectDicomObjects, which walks the sources in order, asks DicomObjectSupplierLoader for each
 * source's suppliers and adds every supplier's object. cancel() sets a flag that is checked before
 * each source.
 */
package Viewer.Load;

import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomObject;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducer;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.datasource.SeriesSource;

import java.util.Collections;
import java.util.List;

class DicomObjectListCallable implements CancellableCallable {

	private final List<SeriesSource> locations;
	private final ViewerSession session;
	private final DicomObjectSupplierListProducer producer;
	/**
	 * Volatile so that a cancel() from another thread is seen by the loop running in call().
	 */
	private volatile boolean cancelled = false;

	DicomObjectListCallable(ViewerSession session, List<SeriesSource> locations, DicomObjectSupplierListProducer producer) {
		this.session = session;
		this.locations = locations;
		this.producer = producer;
	}

	public List<DicomObject> collectDicomObjects() throws Exception {
		List<DicomObject> objects = Lists.newArrayList();
		for (SeriesSource location : locations) {
			if (cancelled) {
				// Cancellation discards objects already collected and returns an empty list; a
				// source already in progress still finishes.
				return Collections.emptyList();
			}

			// A null SOP Instance UID requests every object of the source.
			for (DicomObjectSupplier supplier : DicomObjectSupplierLoader.getSuppliersForLocation(session, location, null, producer)) {
				objects.add(supplier.get());
			}
		}
		return objects;
	}

	@Override
	public void cancel() {
		cancelled = true;
	}

	@Override
	public Object call() throws Exception {
		return collectDicomObjects();
	}
}
