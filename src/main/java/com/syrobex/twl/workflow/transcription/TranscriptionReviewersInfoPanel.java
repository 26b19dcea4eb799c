/*
 * Builds a small Swing panel that lists each signing level's configured label beside the name of
 * the user at that level on a transcription worklist item. create returns a hidden empty panel
 * when the resident workflow is disabled. Otherwise it returns a grid with one row each for
 * resident, fellow and attending. A row's name comes from the dictation author when the author's
 * signing level matches, otherwise from the item's reviewer map, and falls back to a localized
 * "none" text. Names prefer the full name, then the username, then a localized not-available text.
 */
package com.syrobex.twl.workflow.transcription;

import static StringUtilities.StringCheck.isStringBlank;
import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem.DictationAuthorPersonName;
import static com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem.DictationAuthorSigningLevel;
import static com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem.DictationAuthorUserName;
import static com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem.Reviewers;
import static com.syrobex.lib.guiutilities.KeyValuePanelFactory.DEFAULT_METADATA_LABEL_SCHEME;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowType;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.residentworkflow.ResidentWorkflowConfiguration;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Class used to generate the view responsible to display the users information.
 */
public final class TranscriptionReviewersInfoPanel {

	/**
	 * Localized text shown for a level with no user, resolved once when the class loads.
	 */
	private static final String NONE = WorkflowTranscriptionLocalization
			.getString("TranscriptionReviewersInfoPanel.User.None.Name");

	public static JComponent create(TranscriptionistWorklistItem aWorklistItem,
			ResidentWorkflowConfiguration aResidentWorkflowConfiguration) {
		checkNotNull(aWorklistItem);
		checkNotNull(aResidentWorkflowConfiguration);
		
		JComponent component;
		// A disabled workflow still yields a component, just an invisible one, so the result is
		// never null.
		if (aResidentWorkflowConfiguration.getResidentWorkflowType().equals(ResidentWorkflowType.DISABLED)) {
			component = createEmptyComponent();
		} else {
			// The list order is the row order, top to bottom.
			component = createComponent(Lists.newArrayList(SigningLevel.RESIDENT, SigningLevel.FELLOW,
					SigningLevel.ATTENDING), aWorklistItem, aResidentWorkflowConfiguration);
		}
		
		return component;
	}

	public static JComponent createEmptyComponent() {
		JPanel userInfoPanel = new JPanel();
		userInfoPanel.setVisible(false);
		return userInfoPanel;
	}

	private static JComponent createComponent(Collection<SigningLevel> aSigningLevelsToDisplay,
			TranscriptionistWorklistItem aWorklistItem,
			ResidentWorkflowConfiguration aResidentWorkflowConfiguration) {
		JPanel userInfoPanel = new JPanel(new GridBagLayout());
		// Empty 10-pixel margin on the right edge only.
		userInfoPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
		// Both builders are reused for every row. The label column takes the extra horizontal
		// space with weight 1.0, so the right-aligned labels sit against the value column.
		GridBagBuilder labelCons = new GridBagBuilder()
								.setInsets(0, 5, 5, 0)
								.setAnchor(GridBagConstraints.EAST)
								.setFill(
										GridBagConstraints.HORIZONTAL,
										1.0, 0.0);
		GridBagBuilder valueCons = new GridBagBuilder()
								.setInsets(0, 5, 5, 5)
								.setAnchor(GridBagConstraints.WEST);

		for (SigningLevel signingLevel : aSigningLevelsToDisplay) {
			String signingLevelString = getSigningLevelString(signingLevel, aResidentWorkflowConfiguration);
			addKeyValueRow(signingLevelString, labelCons,
					getUserFullnameForSigningLevel(signingLevel, aWorklistItem), 
					valueCons, userInfoPanel);
		}
		

		return userInfoPanel;
	}

	private static void addKeyValueRow(String aSigningLevel, GridBagBuilder aLabelGridBagConstraints,
			String aUserName, GridBagBuilder aValueGridBagConstraints, JPanel aUserInfoPanel) {
		// Rows are placed with GridBag constraints, so a panel with any other layout is rejected
		// with IllegalArgumentException.
		checkArgument(aUserInfoPanel.getLayout() instanceof GridBagLayout);

		JLabel label = new JLabel(aSigningLevel + ":", SwingConstants.RIGHT);
		label.setForeground(DEFAULT_METADATA_LABEL_SCHEME.getForegroundColor());
		// The label goes in column 0. A row of -1 equals GridBagConstraints.RELATIVE, so each call
		// stacks a new row below the previous one in insertion order.
		aUserInfoPanel.add(label, aLabelGridBagConstraints.setLocation(0, -1).getConstraints());

		JLabel value = new JLabel(aUserName);
		// The value goes in column 1 and also fills horizontally, so the name starts at the left
		// edge of its cell.
		aUserInfoPanel.add(value, aValueGridBagConstraints.setLocation(1, -1).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
						.getConstraints());
	}

	private static String getSigningLevelString(SigningLevel aSigningLevel,
												ResidentWorkflowConfiguration aResidentWorkflowConfiguration) {
		// Maps each supported level to its configured display label. Any other level throws
		// IllegalStateException, so a level added to the list in create needs a branch here too.
		if (SigningLevel.RESIDENT.equals(aSigningLevel)) {
			return aResidentWorkflowConfiguration.getResidentLabel();
		}
		if (SigningLevel.FELLOW.equals(aSigningLevel)) {
			return aResidentWorkflowConfiguration.getFellowLabel();
		}
		if (SigningLevel.ATTENDING.equals(aSigningLevel)) {
			return aResidentWorkflowConfiguration.getAttendingLabel();
		}
		throw new IllegalStateException("Unsupported signing level[" + aSigningLevel + "]. Fix the code asap.");
	}

	private static String getUserFullnameForSigningLevel(SigningLevel aSigningLevel,
			TranscriptionistWorklistItem anItem) {
		// The dictation author is shown at their own level even if the reviewer map also has an
		// entry for it, because this check comes first.
		if (aSigningLevel.equals(anItem.getProperty(DictationAuthorSigningLevel))) {
			return getDictatingAuthorSafeUsername(anItem);
		} else {
			ImmutableMap<SigningLevel, Optional<SigningUser>> reviewers = anItem.getProperty(Reviewers);
			// A null map, a missing key or an empty Optional all give NONE. For example, a map
			// holding only RESIDENT yields NONE for FELLOW and ATTENDING unless the author holds
			// one of those levels.
			if (reviewers != null && reviewers.containsKey(aSigningLevel)) {
				Optional<SigningUser> signingUserOpt = reviewers.get(aSigningLevel);
				if (!signingUserOpt.isPresent()) {
					return NONE;
				}
				SigningUser signingUser = signingUserOpt.get();
				return getSafeUsername(signingUser.getPersonName().getFullName(), signingUser.getPacsUsername());
			}
		}
		return NONE;
	}

	private static String getDictatingAuthorSafeUsername(TranscriptionistWorklistItem anItem) {
		return getSafeUsername(anItem.<WorklistPersonName>getProperty(DictationAuthorPersonName).getFullName(),
				anItem.getProperty(DictationAuthorUserName));
	}

	private static String getSafeUsername(String aFullName, String aUsername) {
		String safeUsername = isStringBlank(aUsername)
				? WorkflowTranscriptionLocalization
						.getString("TranscriptionReviewersInfoPanel.SafeUsername.NotAvailable.Name")
				: aUsername;
		// Example: a blank full name with username "u42" gives "u42", and both blank gives the
		// not-available text. A non-blank full name always wins.
		return isStringBlank(aFullName) ? safeUsername : aFullName;
	}

	/**
	 * Only static factories are offered.
	 */
	private TranscriptionReviewersInfoPanel() {
		// Not meant to be instantiated
	}

}
