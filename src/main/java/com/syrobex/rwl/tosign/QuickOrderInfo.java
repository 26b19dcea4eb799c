/*
 * Shows a summary of one worklist order in a panel that switches between four cards: a "select a
 * report" prompt, a loading message, a load-error message, and the order details. Callers drive it
 * through the load lifecycle: handleLoadStarted shows the loading card, handleLoadFailed shows the
 * error card, and handleLoadSuccessful shows the detail card and fills it. Filling the detail card
 * reads the leading order's patient data and its modality or study descriptions. It also works out
 * a priority colour from the site configuration. It then rebuilds two grid panels, demographics
 * and order info, from scratch on each load.
 */
package com.syrobex.rwl.tosign;

import GuiUtilities.Layouts.GridBagBuilder;

import HtmlUtilities.HtmlUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.util.DefaultPriorityHighlightColorProvider;
import com.syrobex.lib.desktoputilities.util.PriorityColorStrategy;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.ModalityStudyDescriptionExtractor;
import com.syrobex.worklist.integration.extractors.PatientAgeExtractor;
import com.syrobex.worklist.integration.extractors.PatientNameExtractor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.apache.commons.lang.StringUtils;

/**
 * Every Swing field is created once in the constructor and reused on each load, and only the
 * contents of the two grid panels are replaced.
 */
public class QuickOrderInfo implements OrderInfo {

	private static final String CANNOT_OPEN_THE_REPORT = "Cannot open the report.";

	private static final Icon MAN_ICON = DesktopUtilitiesGuiCache.loadImage("man.png");
	private static final Icon WOMAN_ICON = DesktopUtilitiesGuiCache.loadImage("woman.png");
	private static final Icon OTHER_ICON = DesktopUtilitiesGuiCache.loadImage("unknownGender.png");

	/**
	 * The tags name the cards of the root CardLayout, and flipLayout must be given one of these
	 * exact strings.
	 */
	private static final String DEFAULT_PANEL_TAG = "default";
	private static final String NOMINAL_PANEL_TAG = "nominal";
	private static final String LOADING_PANEL_TAG = "loading";
	private static final String ERROR_LOADING_PANEL_TAG = "error loading";

	private final JPanel mRootComponent;
	private final JPanel mPatientDemographicInfoPanel;
	private final JPanel mOrderInfoPanel;
	private final JLabel mPatientSexIcon;
	/**
	 * Four spaces give the label a fixed width, so with an opaque background it acts as a small
	 * priority colour swatch rather than showing text.
	 */
	private final JLabel mOrderPriorityLabel = new JLabel("    ");
	private final DateTimeFormatter mDateTimeFormatter;

	public QuickOrderInfo(DateTimeFormatter dateTimeFormatter) {
		this.mOrderPriorityLabel.setOpaque(true);
		this.mOrderPriorityLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		// MAN_ICON is only a starting value, and each successful load replaces it with the icon
		// chosen from the patient's sex.
		this.mPatientSexIcon = new JLabel(MAN_ICON);
		this.mPatientSexIcon.setOpaque(false);
		this.mPatientSexIcon.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		JPanel panel = new JPanel(new BorderLayout());
		this.mPatientDemographicInfoPanel = new JPanel(new GridBagLayout());
		this.mPatientDemographicInfoPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
		this.mOrderInfoPanel = new JPanel(new GridBagLayout());
		this.mOrderInfoPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 0));
		this.mDateTimeFormatter = dateTimeFormatter;

		JPanel centerPanel = new JPanel(new BorderLayout());
		JPanel patientInfoPane = new JPanel(new BorderLayout());
		patientInfoPane.add(this.mPatientSexIcon, BorderLayout.WEST);
		patientInfoPane.add(this.mPatientDemographicInfoPanel, BorderLayout.CENTER);
		patientInfoPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		centerPanel.add(patientInfoPane, BorderLayout.NORTH);
		centerPanel.add(new JSeparator(), BorderLayout.CENTER);
		centerPanel.add(this.mOrderInfoPanel, BorderLayout.SOUTH);
		panel.add(centerPanel, BorderLayout.NORTH);
		panel.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));

		JLabel mDefaultPanel = new JLabel("Please select a report");
		mDefaultPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));

		JLabel mLoadingPanel = new JLabel("Loading report...");
		mLoadingPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));

		String errorLoadingLabelText = MessageFormat.format("<html>{0}</html>", CANNOT_OPEN_THE_REPORT);
		JLabel mErrorLoadingPanel = new JLabel(errorLoadingLabelText, JLabel.LEFT);
		mErrorLoadingPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));

		// The detail panel is added first, so CardLayout would show it at first, which is why the
		// constructor ends by calling reset.
		JPanel rootPanel = new JPanel(new CardLayout());
		rootPanel.add(panel, NOMINAL_PANEL_TAG);
		rootPanel.add(mDefaultPanel, DEFAULT_PANEL_TAG);
		rootPanel.add(mLoadingPanel, LOADING_PANEL_TAG);
		rootPanel.add(mErrorLoadingPanel, ERROR_LOADING_PANEL_TAG);
		this.mRootComponent = rootPanel;

		// This shows the "Please select a report" card until the first load event arrives.
		this.reset();
	}

	@Override
	public void handleLoadSuccessful(LinkedOrders<WorklistOrder> linkedOrders) {
		// The detail card is shown before its contents are rebuilt, so the user sees the previous
		// order's values until update finishes on this same call.
		Preconditions.checkNotNull(linkedOrders);

		this.flipLayout(NOMINAL_PANEL_TAG);

		WorklistOrder order = linkedOrders.getLeadingOrder();

		// The defaults stay as "-" with the unknown-gender icon when the order has no patient, so
		// the panels always get non-null text.
		String patientAge = "-";
		String sexDescription = "-";
		String patientName = "-";
		Icon sexIcon = OTHER_ICON;

		WorklistPropertyKey highestPriority = WorklistOrderUtils.getOrderHighestPriorityKey(order);

		// Patient information
		String patientId = "-";
		String dob = "-";
		WorklistPatient patient = order.getProperty(WorklistOrder.Patient);
		if (patient != null) {
			Date dobDate = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractDateOfBirth(patient);
			String sex = toStringOrAlternate(patient.getProperty(WorklistPatient.PatientSex), "?");
			// The match ignores case, so "f" and "F" both select the woman icon, and any other
			// value, including the "?" fallback, keeps OTHER_ICON.
			if ("F".equalsIgnoreCase(sex)) {
				sexIcon = WOMAN_ICON;
			} else if ("M".equalsIgnoreCase(sex)) {
				sexIcon = MAN_ICON;
			}
			if (dobDate != null) {
				dob = mDateTimeFormatter.formatDate(dobDate);
			}
			patientId = patient.getPatientId();
			Object patientAgeObj = PatientAgeExtractor.extractPatientAge(false, order);
			// Age and sex are combined, so a 45-year-old female shows as "45 (F)", and a patient
			// with neither value shows as "? (?)".
			patientAge = toStringOrAlternate(patientAgeObj, "?") + " (" + sex + ")";
			patientName = toStringOrAlternate(PatientNameExtractor.extractPatientName(order), "-");
		}

		List<String> descriptions = ModalityStudyDescriptionExtractor
				.extractModalityStudyDescriptions(order);
		Color priorityColor = this.getOrderPriorityColor(order, highestPriority);
		this.update(patientName, patientAge, patientId, dob, sexIcon, descriptions, priorityColor);
	}

	/**
	 * Any non-null object becomes its toString(), and null becomes the given fallback, which must
	 * itself be non-null.
	 */
	private static String toStringOrAlternate(Object object, String alternate) {
		Preconditions.checkNotNull(alternate);

		if (object == null) {
			return alternate;
		}

		return object.toString();
	}

	@Override
	public JComponent getComponent() {
		return this.mRootComponent;
	}

	@Override
	public void reset() {
		this.flipLayout(DEFAULT_PANEL_TAG);
	}

	@Override
	public void handleLoadStarted() {
		this.flipLayout(LOADING_PANEL_TAG);
	}

	@Override
	public void handleLoadFailed() {
		this.flipLayout(ERROR_LOADING_PANEL_TAG);
	}

	/**
	 * The cast holds because the constructor gives mRootComponent a CardLayout, and show() with an
	 * unknown tag leaves the current card in place.
	 */
	private void flipLayout(String tag) {
		((CardLayout) this.mRootComponent.getLayout()).show(this.mRootComponent, tag);
	}

	private void update(String patientName, String patientAge, String patientId, String patientDob,
			Icon patientSex, List<String> descriptions, Color priorityColor) {
		this.mOrderPriorityLabel.setBackground(priorityColor);
		this.mPatientSexIcon.setIcon(patientSex);
		this.updatePatientDemographicPanel(patientName, patientAge, patientId, patientDob);
		this.updateOrderInfoPanel(descriptions);
	}

	private void updatePatientDemographicPanel(String patientName, String patientAge, String patientId,
			String patientDob) {
		// The builder anchors cells WEST, and each setLocation moves the same builder, so the fill
		// set for the glue cells stays on the constraints produced after them.
		GridBagBuilder builder = QuickOrderInfo.createGridBagBuilder();

		// row
		int row = 0;

		// column
		int col = 0;

		JPanel namePanel = KeyValuePanelFactory.buildTitlePanel(patientName);
		JPanel agePanel = KeyValuePanelFactory.buildKeyValuePanel("Age", patientAge, false);
		JPanel dobPanel = KeyValuePanelFactory.buildKeyValuePanel("DOB", patientDob, false);
		JPanel mrnPanel = KeyValuePanelFactory.buildKeyValuePanel("PID", patientId, false);

		// The panel is emptied before re-adding, otherwise each load would stack new components
		// beside the old ones.
		this.mPatientDemographicInfoPanel.removeAll();

		this.mPatientDemographicInfoPanel.add(namePanel, builder.setLocation(col, row).getConstraints());
		this.mPatientDemographicInfoPanel.add(Box.createHorizontalGlue(),
				builder.setLocation(col++, row).setFill(GridBagConstraints.HORIZONTAL, 1.0, 1.0).getConstraints());
		this.mPatientDemographicInfoPanel.add(agePanel, builder.setLocation(col++, row).getConstraints());
		row++;
		col = 0;
		this.mPatientDemographicInfoPanel.add(mrnPanel, builder.setLocation(col, row).getConstraints());
		this.mPatientDemographicInfoPanel.add(Box.createHorizontalGlue(),
				builder.setLocation(col++, row).setFill(GridBagConstraints.HORIZONTAL, 1.0, 1.0).getConstraints());
		this.mPatientDemographicInfoPanel.add(dobPanel, builder.setLocation(col++, row).getConstraints());

		// revalidate and repaint are needed because components were added after the panel was
		// already displayed.
		this.mPatientDemographicInfoPanel.revalidate();
		this.mPatientDemographicInfoPanel.repaint();
	}

	private void updateOrderInfoPanel(List<String> descriptions) {
		// After normalising there are always at least two entries, so the get(0) and get(1) calls
		// below cannot go out of range.
		descriptions = normalizedDescriptions(descriptions);

		GridBagBuilder builder = QuickOrderInfo.createGridBagBuilder();

		// column
		int col = 0;

		// row
		int row = 0;

		// The layout is a priority swatch in column 0, the first description in column 1, and glue
		// in column 2 that absorbs extra width. The second row starts at column 1, so its text
		// lines up under the first description.
		this.mOrderInfoPanel.removeAll();
		this.mOrderInfoPanel.add(this.mOrderPriorityLabel, builder.setLocation(col++, row).getConstraints());
		String desc1 = descriptions.get(0);
		this.mOrderInfoPanel.add(createDescriptionPanel(formatDescription(desc1)),
				builder.setLocation(col++, row).getConstraints());
		this.mOrderInfoPanel.add(Box.createHorizontalGlue(),
				builder.setLocation(col, row).setFill(GridBagConstraints.HORIZONTAL, 1.0, 1.0).getConstraints());

		row++;

		col = 1;
		String descForPanel2 = formatDescription(descriptions.get(1));
		// With more than two descriptions the second row shows a count instead: four descriptions
		// give "3 more linked procedures...". The full list except the first goes into the
		// tooltip.
		boolean hasAdditionalOrders = descriptions.size() > 2;
		if (hasAdditionalOrders) {
			descForPanel2 = (descriptions.size() - 1) + " more linked procedures...";
		}
		JComponent descPanel2 = createDescriptionPanel(descForPanel2);
		if (hasAdditionalOrders) {
			// Removing the first entry only changes the copy made by normalizedDescriptions, so
			// the caller's list is untouched. It leaves exactly the procedures counted on the
			// second row.
			descriptions.remove(0);
			descPanel2.setToolTipText(buildToolTip(descriptions));
		}
		this.mOrderInfoPanel.add(descPanel2, builder.setLocation(col++, row).getConstraints());
		this.mOrderInfoPanel.add(Box.createHorizontalGlue(),
				builder.setLocation(col, row).setFill(GridBagConstraints.HORIZONTAL, 1.0, 1.0).getConstraints());

		this.mOrderInfoPanel.revalidate();
		this.mOrderInfoPanel.repaint();
	}

	/**
	 * Blank text is returned unchanged, so the single-space padding stays plain text, and any
	 * other text is bolded and wrapped as HTML so the JLabel renders the markup.
	 */
	private static String formatDescription(String desc) {
		if (StringUtils.isBlank(desc)) {
			return desc;
		}
		StringBuilder formattedDescBuilder = new StringBuilder();
		formattedDescBuilder.append("<b>").append(desc).append("</b>");
		return HtmlUtilities.addHtmlAndBodyTags(formattedDescBuilder.toString());
	}

	private static GridBagBuilder createGridBagBuilder() {
		return new GridBagBuilder().setAnchor(GridBagConstraints.WEST);
	}

	private static JComponent createDescriptionPanel(String description) {
		JComponent panel = new JLabel(description);
		panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		panel.setOpaque(false);

		return panel;
	}

	/**
	 * Copies the list and pads it with single spaces up to two entries, so an empty list becomes
	 * [" ", " "] and ["CT HEAD"] becomes ["CT HEAD", " "].
	 */
	private static List<String> normalizedDescriptions(List<String> descriptions) {
		List<String> normalizedDescriptions = Lists.newArrayList(descriptions);

		String blank = " ";
		if (normalizedDescriptions.isEmpty()) {
			normalizedDescriptions.add(blank);
			normalizedDescriptions.add(blank);
		} else if (normalizedDescriptions.size() == 1) {
			normalizedDescriptions.add(blank);
		}

		return normalizedDescriptions;
	}

	/**
	 * Joins the entries with HTML line breaks: ["B", "C"] becomes "B<br>C<br>", which
	 * formatDescription then bolds and wraps in HTML tags.
	 */
	private static String buildToolTip(List<String> descriptions) {
		String tooltip = "";
		for (String desc : descriptions) {
			tooltip += desc + "<br>";
		}

		return formatDescription(tooltip);
	}

	/**
	 * The colour comes from the site configuration of this order's data service. Highlight colour
	 * maps feed the colour provider, the priority key set feeds the strategy, and the background
	 * colour for the order's highest priority key is returned.
	 */
	private static Color getOrderPriorityColor(WorklistOrder worklistOrders, WorklistPropertyKey highestPriority) {
		SiteConfiguration config = WorklistDataServiceRegistry.lookupSiteConfiguration(worklistOrders);
		config.getPriorityKeyMap();

		DefaultPriorityHighlightColorProvider priorityColorProvider = new DefaultPriorityHighlightColorProvider(
				config.getPriorityHighlightColorMaps());
		PriorityColorStrategy priorityColorStrategy = new PriorityColorStrategy(
				config.getPriorityKeyMap().values(), priorityColorProvider);
		return priorityColorStrategy.getPriorityColor(highestPriority).getBackgroundColor();
	}
}
