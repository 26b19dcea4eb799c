/*
 * Adds an image availability column to a patient record panel's order table and repaints the table
 * when statuses change. init must run first: it stores the table interface, gets a status manager
 * for the panel's workflow item, and registers a listener whose updates call refresh. The column's
 * extractor asks that same manager for each order's status. The cell renderer shows the status as
 * a centered icon with a tooltip instead of text. close removes the listener again.
 */
package com.syrobex.rwl.workflow.imageavailability;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelContext;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableInterface;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure.PatientOrderColumn;
import com.syrobex.worklist.integration.ImageAvailabilityStatus;
import com.syrobex.worklist.integration.ImageAvailabilityStatusInfo;
import com.syrobex.worklist.integration.ImageAvailabilityStatusListener;
import com.syrobex.worklist.integration.ImageAvailabilityStatusManager;
import com.syrobex.worklist.integration.ImageAvailabilityStatusManagerProvider;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class ImageAvailabilityPatientRecordPanelExtender extends AbstractPatientRecordPanelExtender {

	public static class ImageAvailabilityPatientOrderColumn {
		public static final GenericTableColumn IMAGE_AVAILABILITY_COLUMN = PatientOrderColumn
				.create("IMAGE_AVAILABILITY");
	}

	private final ImageAvailabilityStatusManagerProvider mImageAvailabilityStatusManagerProvider;
	/**
	 * Null until init runs, and the column's status provider reads this field on each lookup, so
	 * init must come before any value is extracted for the column.
	 */
	ImageAvailabilityStatusManager mImageAvailabilityStatusManager = null;
	private PatientOrderTableInterface mPatientOrderTableInterface;
	/**
	 * Kept so that close can remove the same listener instance that init registered.
	 */
	private ImageAvailabilityStatusListener mImageAvailabilityUpateListener = null;

	public ImageAvailabilityPatientRecordPanelExtender(
			ImageAvailabilityStatusManagerProvider imageAvailabilityStatusManagerProvider) {
		mImageAvailabilityStatusManagerProvider = imageAvailabilityStatusManagerProvider;
	}

	@Override
	public void init(PatientRecordPanelContext patientRecordPanelContext) {
		mPatientOrderTableInterface = patientRecordPanelContext.getPatientOrderTableInterface();
		mImageAvailabilityStatusManager = mImageAvailabilityStatusManagerProvider.getImageAvailabilityStatusManager(
				patientRecordPanelContext.getUniversalWorkflowItemId());

		mImageAvailabilityUpateListener = createImageAvailabilityUpdateListener();
		// From here on, every status update from the manager calls refresh on this extender.
		mImageAvailabilityStatusManager.addImageAvailabilityStatusListener(mImageAvailabilityUpateListener);
	}

	private ImageAvailabilityStatusListener createImageAvailabilityUpdateListener() {
		return new ImageAvailabilityStatusListener() {
			@Override
			public void imageAvailabilityStatusUpdated() {
				refresh();
			}
		};
	}

	@Override
	public void extendPatientOrderTableStructure(PatientOrderTableStructure patientOrderTableStructure) {
		// Checks that the caller is on the event dispatch thread before the table structure is
		// changed.
		EventQueueUtilities.ensureEventDispatcherThread();

		// The provider reads the manager field on every call rather than capturing it, so it uses
		// whichever manager init stored.
		ImageAvailabilityStatusProvider imageAvailabilityProvider = new ImageAvailabilityStatusProvider() {
			@Override
			public ImageAvailabilityStatus getImageAvailabilityStatus(OrderId orderId) {
				return mImageAvailabilityStatusManager.retrieveImageAvailability(orderId);
			}
		};
		ComparableExtractor imageAvailabilityStatusExtractor = new ImageAvailabilityStatusExtractor(
				imageAvailabilityProvider);

		// The column holds ImageAvailabilityStatus values taken from each row's order by the
		// extractor, is drawn by the renderer below, and starts hidden and unsorted.
		patientOrderTableStructure.createColumn(ImageAvailabilityPatientOrderColumn.IMAGE_AVAILABILITY_COLUMN, ImageAvailabilityLocalization
				.getString("ImageAvailabilityPatientRecordPanelExtender.ImageAvailability.Column.Name"), ImageAvailabilityStatus.class,
				new IdentityExtractorFactory(imageAvailabilityStatusExtractor), null,
				new ImageAvailabilityCellRenderer(), null, new ColumnDefault(DefaultColumnVisibility.NOT_VISIBLE,
						TernarySortOrder.NOT_SORTED, 70), null);

	}

	@Override
	public void refresh() {
		// Only repaints the order table; the column structure is left as it is.
		mPatientOrderTableInterface.repaintTable();
	}

	@Override
	public void close() {
		// Both fields are still null if init never ran, so close is then a no-op.
		if (mImageAvailabilityStatusManager != null && mImageAvailabilityUpateListener != null) {
			mImageAvailabilityStatusManager.removeImageAvailabilityStatusListener(mImageAvailabilityUpateListener);
		}
	}

	/**
	 * Draws each status cell as a centered icon with a tooltip, with the default text cleared.
	 */
	static class ImageAvailabilityCellRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// The superclass call applies the selection and focus styling. The text it sets from
			// the value is then blanked so that only the icon shows.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			setText("");
			setHorizontalAlignment(SwingConstants.CENTER);

			// The cast relies on the column having been created with ImageAvailabilityStatus as
			// its value class.
			ImageAvailabilityStatus imageAvailabilityStatus = (ImageAvailabilityStatus)value;
			setIcon(ImageAvailabilityStatusInfo.getIcon(imageAvailabilityStatus));
			setToolTipText(ImageAvailabilityStatusInfo.getDescription(imageAvailabilityStatus));

			return this;
		}
	}
}
