/*
 * Builds a Swing panel that summarizes a group of linked worklist orders. The layout has a
 * procedure header across the top, two columns of label/value rows below it, and an optional
 * toolbar. The constructor stores its settings, registers a listener with the image-availability
 * manager when one is given, and then calls displayOrder. displayOrder clears every child and
 * rebuilds the whole layout. Each availability update calls displayOrder again, so every value,
 * including the image count, is extracted afresh. All placement goes through GridBagBuilder: each
 * add sets the location, fill and size it needs before taking the constraints.
 */
package com.syrobex.rwl.orderinfo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Layouts.GridBagBuilder;

import StringUtilities.StringJoin;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.lib.guiutilities.color.UiColorScheme;
import com.syrobex.rwl.orderlinking.ui.AccessionNumbersScrollPane;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.CCPhysicianExtractor;
import com.syrobex.rwl.util.extractors.FieldDescription;
import com.syrobex.rwl.util.extractors.ModalityStudyDescriptionExtractor;
import com.syrobex.rwl.util.extractors.OrderingDoctorExtractor;
import com.syrobex.rwl.util.extractors.OrganizationNameExtractor;
import com.syrobex.rwl.util.extractors.RemoteImageCountOrderExtractor;
import com.syrobex.rwl.util.extractors.TechnicianExtractor;
import com.syrobex.rwl.util.extractors.WorklistOrderExtractor;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.worklist.integration.ImageAvailabilityStatusListener;
import com.syrobex.worklist.integration.ImageAvailabilityStatusManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class OrderSummaryPanel extends JPanel {
	/**
	 * Looked up once, when the class loads, and shared by every instance.
	 */
	private static final String NUMBER_OF_IMAGES = OrderInfoLocalization.getString("OrderSummaryPanel.NumberOfImages.Label");

	private final List<Action> mToolbarActions;
	private final OrganizationNameExtractor mOrganizationNameExtractor;
	private final Optional<ImageAvailabilityStatusManager> mImageAvailabilityStatusManager;
	private final LinkedOrders<WorklistOrder> mLinkedOrders;
	private final UiColorScheme mLabelColorScheme;
	private final UiColorScheme mValueColorScheme;
	private final String mTechnicianLabel;
	private final String mResultCopiesToLabel;
	/**
	 * Used only when building the accession numbers panel; no other row reads it.
	 */
	private final boolean mDeIdentify;
	private final boolean mIsDisplayOrderingDoctor;
	private final DateTimeFormatter mDateTimeFormatter;
	/**
	 * The manager holds its listeners weakly, so the panel keeps its own for as long as it lives.
	 */
	private final ImageAvailabilityStatusListener mImageAvailabilityStatusListener;

	public OrderSummaryPanel(LinkedOrders<WorklistOrder> currentOrder, List<Action> toolbarActions,
			SiteConfiguration siteConfiguration, UiColorScheme labelColorScheme,
			UiColorScheme valueColorScheme, Optional<ImageAvailabilityStatusManager> imageAvailabilityStatusManager,
			SummaryPanelContext context, boolean deIdentify, DateTimeFormatter dateTimeFormatter) {
		mLinkedOrders = currentOrder;
		mLabelColorScheme = labelColorScheme;
		mValueColorScheme = valueColorScheme;
		mTechnicianLabel = siteConfiguration.getTechnicianLabel();
		mResultCopiesToLabel = siteConfiguration.getResultCopiesToLabel();
		mImageAvailabilityStatusManager = imageAvailabilityStatusManager;
		mDeIdentify = deIdentify;
		// The ordering doctor row appears only in the PRT context, and only when the site
		// configuration enables it; TO_SIGN never shows it.
		mIsDisplayOrderingDoctor = context.equals(SummaryPanelContext.PRT) && siteConfiguration.isDisplayOrderingDoctor();
		
		// Without a manager the listener is never registered, so the panel is built once and never
		// refreshed.
		mImageAvailabilityStatusListener = createImageAvailabilityStatusListener();
		if (mImageAvailabilityStatusManager.isPresent()) {
			mImageAvailabilityStatusManager.get().addImageAvailabilityStatusListener(mImageAvailabilityStatusListener);
		}

		mOrganizationNameExtractor = new OrganizationNameExtractor(siteConfiguration);
		// Copied, so later changes to the caller's list do not change which actions a rebuild puts
		// on the toolbar.
		mToolbarActions = new ArrayList<>(toolbarActions);

		setLayout(new GridBagLayout());
		// Must be set before displayOrder, because the procedure header formats the study date
		// with it.
		mDateTimeFormatter = dateTimeFormatter;
		displayOrder();
	}
	
	private ImageAvailabilityStatusListener createImageAvailabilityStatusListener() {
		return new ImageAvailabilityStatusListener() {
			@Override
			public void imageAvailabilityStatusUpdated() {
				displayOrder();
			}
		};
	}

	/**
	 * Rebuilds every child from the stored orders. The outer grid puts the procedure header at
	 * (0,0) spanning two columns, the column panels at (0,1) and (1,1), and the toolbar in row 2.
	 * removeAll first keeps a refresh from stacking a second copy under the first.
	 */
	final void displayOrder() {
		removeAll();
		GridBagBuilder bagBuilder = new GridBagBuilder()
			.setSize(1, 1)
			.setAnchor(GridBagConstraints.NORTHWEST)
			.setFill(GridBagConstraints.NONE, 0.0, 0.0);

		// Only the leading order feeds the header; the other linked orders appear only through
		// their accession numbers.
		addProcedurePanel(mLinkedOrders.getLeadingOrder(), bagBuilder, mLabelColorScheme, mValueColorScheme);
		
		GridBagBuilder child = bagBuilder.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);

		// The first column takes the whole linked group, since its accession numbers row lists
		// every linked order; the second column reads only the leading order.
		addFirstColumn(mLinkedOrders, child, mLabelColorScheme, mValueColorScheme, mResultCopiesToLabel);
		addSecondColumn(mLinkedOrders.getLeadingOrder(), child, mLabelColorScheme, mValueColorScheme, mTechnicianLabel);

		if (!mToolbarActions.isEmpty()) {
			addButtonsToolbar(child);
		}
		// A rebuild of a panel already on screen must be laid out and painted again.
		revalidate();
		repaint();
	}

	private void addProcedurePanel(
			WorklistOrder procedure,
			GridBagBuilder bagBuilder,
			UiColorScheme labelColorScheme,
			UiColorScheme valueColorScheme) {
		add(createProcedurePanel(procedure, labelColorScheme, valueColorScheme), 
				bagBuilder.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setSize(2, 1).getConstraints());
	}

	/**
	 * Fills column 0 with the accession numbers, referring doctor and result-copies rows, plus the
	 * ordering doctor row when enabled. The closing 200-pixel strut goes into the outer panel
	 * rather than keyValuePanel, so it holds column 0 at a minimum width. It lands in outer row 3,
	 * or row 4 when the ordering doctor row is shown, which is below the toolbar row.
	 */
	private void addFirstColumn(LinkedOrders<WorklistOrder> procedure, GridBagBuilder bagBuilder, UiColorScheme labelColorScheme, UiColorScheme valueColorScheme,
			String resultCopiesToLabel) {
		int verticalPosition = 0;
		JPanel keyValuePanel = createMetaKeyValuePanel(0, bagBuilder);
		
		keyValuePanel.add(OrderSummaryPanel.createAccessionNumbersPanel(procedure, mDeIdentify),
				bagBuilder.setLocation(0, verticalPosition++).getConstraints());
		
		keyValuePanel.add(buildKeyValuePanel(
				new FieldDescription<>(new ReferringDoctorInfoExtractor(), OrderInfoLocalization.getString("OrderSummaryPanel.ReferredBy.Label")),
				                       procedure.getLeadingOrder(), labelColorScheme, valueColorScheme),
		                  bagBuilder.setLocation(0, verticalPosition++).getConstraints());
		
		keyValuePanel.add(getCCPhysicianPanel(procedure.getLeadingOrder(), labelColorScheme, valueColorScheme, resultCopiesToLabel),
				bagBuilder.setLocation(0, verticalPosition++).getConstraints());

		// When shown, this row moves verticalPosition from 3 to 4, which also moves the width
		// strut down one row.
		if (mIsDisplayOrderingDoctor) {
			keyValuePanel.add(buildKeyValuePanel(
					new FieldDescription<>(OrderingDoctorExtractor::extractValue, OrderInfoLocalization.getString("OrderSummaryPanel.OrderedBy.Label")),
	                procedure.getLeadingOrder(), labelColorScheme, valueColorScheme),
	                bagBuilder.setLocation(0, verticalPosition++).getConstraints());
		}
		
		//set minimum width
		add(Box.createHorizontalStrut(200), bagBuilder.setLocation(0, verticalPosition++).setSize(1, 1).getConstraints());
	}

	/**
	 * Fills column 1 with organization, image count and technician rows, all read from the leading
	 * order.
	 */
	private void addSecondColumn(WorklistOrder procedure,
			GridBagBuilder bagBuilder,
			UiColorScheme labelColorScheme,
			UiColorScheme valueColorScheme,
			String technicianLabel) {
		int verticalPosition = 0;
		JPanel keyValuePanel = createMetaKeyValuePanel(1, bagBuilder);
		
		keyValuePanel.add(buildKeyValuePanel(
				new FieldDescription<>(mOrganizationNameExtractor, OrderInfoLocalization.getString("OrderSummaryPanel.Organization.Label")), procedure, labelColorScheme, valueColorScheme), 
				bagBuilder.setLocation(0, verticalPosition++).getConstraints());
		
		// The extractor receives the Optional manager as is, so it also runs when the panel has no
		// manager.
		final FieldDescription<WorklistOrder> numImagesDescription = new FieldDescription<WorklistOrder>(
				new RemoteImageCountOrderExtractor(mImageAvailabilityStatusManager),
				NUMBER_OF_IMAGES);
		keyValuePanel.add(buildKeyValuePanel(numImagesDescription, procedure, labelColorScheme, valueColorScheme), 
				bagBuilder.setLocation(0, verticalPosition++).getConstraints());
		
		keyValuePanel.add(getTechnicianPanel(procedure, labelColorScheme, valueColorScheme, technicianLabel),
				bagBuilder.setLocation(0, verticalPosition++).getConstraints());
	}

	/**
	 * Multiple technicians are stacked one per line, so names A and B show as "A\nB"; an empty
	 * collection shows "-" instead of a blank value.
	 */
	private static JPanel getTechnicianPanel(WorklistOrder procedure, UiColorScheme labelColorScheme, UiColorScheme valueColorScheme, String technicianLabel) {
		Collection<String> technicianNames = TechnicianExtractor.extractTechnicianNames(procedure);
		return KeyValuePanelFactory.buildKeyValuePanel(technicianLabel, technicianNames.isEmpty() ? "-" : StringJoin.collectionJoin(technicianNames, "\n"), labelColorScheme, valueColorScheme, false);
	}

	/**
	 * Follows the same rule as the technician row: names are joined by newlines, or "-" when there
	 * are none.
	 */
	private static JPanel getCCPhysicianPanel(WorklistOrder procedure, UiColorScheme labelColorScheme, UiColorScheme valueColorScheme, String resultCopiesToLabel) {
		Collection<String> ccPhysicianNames = CCPhysicianExtractor.extractCCPhysicianNames(procedure);
		return KeyValuePanelFactory.buildKeyValuePanel(resultCopiesToLabel, ccPhysicianNames.isEmpty() ? "-" : StringJoin.collectionJoin(ccPhysicianNames, "\n"), labelColorScheme, valueColorScheme, false);
	}

	private void addButtonsToolbar(GridBagBuilder bagBuilder) {
		// A size of 0 equals GridBagConstraints.REMAINDER. If the builder passes it through as the
		// grid width and height, the toolbar fills the rest of row 2.
		addButtonPanel(bagBuilder.setLocation(0, 2).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setSize(0, 0));
	}

	/**
	 * Places a transparent GridBag sub-panel in row 1 of the given column and returns it. Callers
	 * then add rows to it from position 0, independent of the outer grid.
	 */
	private JPanel createMetaKeyValuePanel(int column, GridBagBuilder bagBuilder) {
		JPanel keyValuePanel = new JPanel();
		keyValuePanel.setOpaque(false);
		keyValuePanel.setLayout(new GridBagLayout());
		add(keyValuePanel, bagBuilder.setLocation(column, 1).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setSize(1, 1).getConstraints());
		return keyValuePanel;
	}

	private void addButtonPanel(GridBagBuilder bagBuilder) {
		// Not floatable, so the user cannot drag it out of the panel; not opaque, so the summary's
		// background shows through.
		JToolBar toolbar = new JToolBar(SwingConstants.HORIZONTAL);
		toolbar.setFloatable(false);
		toolbar.setOpaque(false);
		for (Action toolbarAction : mToolbarActions) {
			toolbar.add(toolbarAction);
		}

		add(toolbar, bagBuilder.getConstraints());
	}

	/**
	 * Takes the label from the description and the value from running its extractor on the order.
	 */
	private static JPanel buildKeyValuePanel(FieldDescription<WorklistOrder> fieldDescription, WorklistOrder procedure,
			UiColorScheme labelColorScheme, UiColorScheme valueColorScheme) {
		return KeyValuePanelFactory.buildKeyValuePanel(fieldDescription.getLabel(), fieldDescription.extractStringValue(procedure), labelColorScheme,
				valueColorScheme, false);
	}

	/**
	 * Builds the header: the study date sits at the top right, and each modality/study description
	 * is a title row down column 0. The date does not advance verticalPosition, so the first title
	 * shares row 0 with it. With two descriptions, the titles take rows 0 and 1 and the 15-pixel
	 * spacer takes row 2.
	 */
	private JPanel createProcedurePanel(WorklistOrder procedure,
			UiColorScheme labelColorScheme,
			UiColorScheme valueColorScheme) {
		int verticalPosition = 0;
		JPanel procedurePanel = new JPanel();
		procedurePanel.setOpaque(false);
		procedurePanel.setLayout(new GridBagLayout());
		GridBagBuilder bagBuilder = new GridBagBuilder()
			.setSize(1, 1)
			.setAnchor(GridBagConstraints.NORTHWEST)
			.setFill(GridBagConstraints.NONE, 0.0, 0.0);

		Collection<?> studyDescriptions = procedure.getRequestedProcedures();
		// With no requested procedures the header stays empty; even the study date is skipped.
		if (studyDescriptions == null || studyDescriptions.size() == 0) {
			return procedurePanel;
		}
		Date orderStudyDate = WorklistOrderUtils.getOrderStudyDate(procedure);
		JPanel studyDateKeyValuePanel = KeyValuePanelFactory.buildKeyValuePanel("", mDateTimeFormatter.formatDateTime(orderStudyDate), labelColorScheme, valueColorScheme, false);
		// A weight of 1.0 with a NORTHEAST anchor pushes the date to the right edge, however short
		// the titles are.
		procedurePanel.add(studyDateKeyValuePanel, bagBuilder.setLocation(2, verticalPosition).setInsets(1, 8, 0, 0).setAnchor(GridBagConstraints.NORTHEAST).setFill(GridBagConstraints.NONE, 1.0, 0.0).getConstraints());

		for (final String studyDescription : ModalityStudyDescriptionExtractor.extractModalityStudyDescriptions(procedure)) {
			JPanel procedurePanelFromRule = KeyValuePanelFactory.buildTitlePanel(studyDescription, labelColorScheme, valueColorScheme);
			procedurePanel.add(procedurePanelFromRule, bagBuilder.setLocation(0, verticalPosition++).getConstraints());
		}
		procedurePanel.add(Box.createVerticalStrut(15), bagBuilder.setLocation(0, verticalPosition++).getConstraints());

		return procedurePanel;
	}

	/**
	 * Wraps a single getProperty lookup as an extractor, so order properties can be passed
	 * wherever an extractor is expected.
	 */
	static WorklistOrderExtractor buildOrderPropertyExtractor(final WorklistOrder.OrderProperty property) {
		return new WorklistOrderExtractor() {

			@Override
			public Object extractValue(WorklistOrder worklistOrder) {
				return worklistOrder.getProperty(property);
			}
		};
	}

	/**
	 * Gives the referring doctor's title-cased name, followed by the phone number in parentheses
	 * when one is present, as in "<name> (<phone>)". Returns null when there is no name, even if a
	 * phone number exists.
	 */
	public static class ReferringDoctorInfoExtractor implements WorklistOrderExtractor {
		
		WorklistOrderExtractor mReferringDoctorPhoneNumberExtractor = buildOrderPropertyExtractor(WorklistOrder.ReferringDoctorPhoneNumber);
		WorklistOrderExtractor mReferringDoctorNameExtractor = buildOrderPropertyExtractor(WorklistOrder.ReferringDoctor);

		@Override
		public String extractValue(WorklistOrder worklistOrder) {
			WorklistPersonName referringDoctorName = (WorklistPersonName) mReferringDoctorNameExtractor.extractValue(worklistOrder);
			if (referringDoctorName == null) {
				return null;
			}
			String doctorFullName = ExtractorUtilities.toTitleCase(referringDoctorName);
			String phoneNumber = (String) mReferringDoctorPhoneNumberExtractor.extractValue(worklistOrder);
			if (phoneNumber != null) {
				return doctorFullName + " (" + phoneNumber + ")";
			} else {
				return doctorFullName;
			}
		}
	}

	/**
	 * Uses the singular label only when getAllOrders holds exactly one order; zero or several
	 * orders get the plural. The leading order's number is passed on its own, and the linked
	 * orders' numbers go in as a set, so duplicates collapse.
	 */
	private static JPanel createAccessionNumbersPanel(LinkedOrders<WorklistOrder> procedure, boolean deIdentify) {
		final String labelText = procedure.getAllOrders().size() == 1 ? 
				OrderInfoLocalization.getString("OrderSummaryPanel.AccessionNumber.Label") :
				OrderInfoLocalization.getString("OrderSummaryPanel.AccessionNumbers.Label");
		AccessionNumbersScrollPane accStringPane = new AccessionNumbersScrollPane(() -> false);
		JPanel boxPanel = AccessionNumbersScrollPane.createAccessionNumberPanel(accStringPane, labelText);
		List<String> accessionNumbers = CollectionUtilities.collect(procedure.getLinkedOrders(), WorklistOrderUtils.EXTRACT_ACCESSION_NUMBER);
		accStringPane.setAccessionNumbers(procedure.getLeadingOrder().getAccessionNumber(),
				ImmutableSet.copyOf(accessionNumbers));
		accStringPane.setDeIdentify(deIdentify);
		return boxPanel;
	}

	/**
	 * Chosen by the caller; only PRT can enable the ordering doctor row.
	 */
	enum SummaryPanelContext {
		TO_SIGN, PRT
	}
}
