/*
 * Adds the order summary panel to two hosts, the preview panel and the patient record panel,
 * through the two extenders it creates. Preview panels get no image-availability manager, so they
 * are built once and never refreshed; the to-sign variant always uses the default colors. The
 * patient record extender looks up a manager using the workflow item id captured in init, so its
 * panel rebuilds on availability updates. It also wraps the single order in a LinkedOrders. Both
 * paths go through addOrderSummaryComponent, which builds the color schemes, creates the panel
 * with no toolbar actions and adds it to the container.
 */
package com.syrobex.rwl.orderinfo;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.util.ColorSchemeUtils;
import com.syrobex.lib.guiutilities.color.UiColorScheme;
import com.syrobex.lib.guiutilities.color.UiColorSchemeFactory;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.AbstractPreviewPanelExtender;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.feature.PatientRecordPanelContext;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.feature.PreviewPanelExtender;
import com.syrobex.rwl.orderinfo.OrderSummaryPanel.SummaryPanelContext;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.ui.WorklistColorSchemeUtils;
import com.syrobex.worklist.integration.ImageAvailabilityStatusManager;
import com.syrobex.worklist.integration.ImageAvailabilityStatusManagerProvider;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;

import java.awt.Color;
import java.util.Collections;
import java.util.Objects;

import javax.swing.Action;

public class OrderSummaryWorklistFeature extends InteleWorklistFeature {
	private static final String FEATURE_NAME = "Order Summary";

	final SiteConfiguration mSiteConfiguration;
	final ImageAvailabilityStatusManagerProvider mImageAvailabilityStatusManagerProvider;
	final DateTimeFormatter mDateTimeFormatter;

	public OrderSummaryWorklistFeature(
			SiteConfiguration siteConfiguration,
			ImageAvailabilityStatusManagerProvider imageAvailabilityStatusManagerProvider, DateTimeFormatter dateTimeFormatter) {
		super(FEATURE_NAME);
		// Null arguments fail here, at construction, instead of later inside an extender callback.
		mSiteConfiguration = Objects.requireNonNull(siteConfiguration);
		mImageAvailabilityStatusManagerProvider = Objects.requireNonNull(imageAvailabilityStatusManagerProvider);
		mDateTimeFormatter = Objects.requireNonNull(dateTimeFormatter);
	}

	@Override
	public PreviewPanelExtender createPreviewPanelExtender() {
		return new AbstractPreviewPanelExtender () {
			@Override
			public void extendPatientOrderDisplay(LinkedOrders<WorklistOrder> procedure, boolean defaultColorScheme, OrderDisplayContainer container) {
				// Passing Optional.absent() means the panel never registers a listener, so this
				// preview shows the order as it was when built.
				addOrderSummaryComponent(mSiteConfiguration, procedure, defaultColorScheme, Optional.absent(),
						container, SummaryPanelContext.PRT, false, mDateTimeFormatter);
			}

			@Override
			public void extendPatientOrderDisplayForToSign(LinkedOrders<WorklistOrder> order, OrderDisplayContainer container) {
				// To-sign displays are always drawn in the default color scheme, whatever the
				// caller's scheme would be.
				addOrderSummaryComponent(mSiteConfiguration, order, true, Optional.absent(), container, SummaryPanelContext.TO_SIGN, false, mDateTimeFormatter);
			}
		};
	}

	@Override
	public PatientRecordPanelExtender createPatientRecordPanelExtender(PatientRecordPanelSharedState state,
																	   WorkflowPatientRecordControl recordPanelControl) {
		return new AbstractPatientRecordPanelExtender() {
			// Set by init. init must run before extendPatientOrderDisplay, so the manager lookup
			// uses this record's workflow item.
			private UniversalWorkflowItemId mUwii;

			@Override
			public void init(PatientRecordPanelContext context) {
				mUwii = context.getUniversalWorkflowItemId();
			}

			@Override
			public void extendPatientOrderDisplay(WorklistOrder order, boolean defaultColorScheme,
				boolean newOrderSet, OrderDisplayContainer container, boolean deidentify) {
				ImageAvailabilityStatusManager imageAvailabilityStatusManager = mImageAvailabilityStatusManagerProvider.getImageAvailabilityStatusManager(mUwii);
				// A new order set forces the default color scheme. Guava's Optional.of throws if
				// the provider returns null, so this path requires a manager.
				addOrderSummaryComponent(mSiteConfiguration, new LinkedOrders<WorklistOrder>(order), defaultColorScheme || newOrderSet,
						Optional.of(imageAvailabilityStatusManager), container, SummaryPanelContext.PRT, deidentify, mDateTimeFormatter);
			}
		};
	}

	static void addOrderSummaryComponent(SiteConfiguration siteConfiguration, LinkedOrders<WorklistOrder> procedure,
			boolean defaultColorScheme, Optional<ImageAvailabilityStatusManager> imageAvailabilityStatusManager, 
			OrderDisplayContainer container, SummaryPanelContext context, boolean deIdentify, DateTimeFormatter dateTimeFormatter) {

		OrderSummaryPanel summaryPanel = new OrderSummaryPanel(procedure,
				Collections.<Action>emptyList(),
				siteConfiguration,
				WorklistColorSchemeUtils.createLabelColorScheme(defaultColorScheme),
				WorklistColorSchemeUtils.createValueColorScheme(defaultColorScheme),
				imageAvailabilityStatusManager,
				context,
				deIdentify,
				dateTimeFormatter
				);
		container.addComponent(summaryPanel, "", createBoxUIColorScheme(defaultColorScheme));
	}

	/**
	 * The default scheme returns the shared box scheme. Otherwise it uses the theme's overlay
	 * background, or gray when the theme lacks that key, with a darkened related-order foreground.
	 * The theme color is looked up even when the default scheme is returned.
	 */
	private static UiColorScheme createBoxUIColorScheme(boolean defaultColorScheme) {
		Color defaultBackground = ThemeUtils.getThemeColor("Prior.Overlay.Background.Color", Color.GRAY);
		return defaultColorScheme ? ColorSchemeUtils.DEFAULT_BOX_SCHEME :
			UiColorSchemeFactory.createScheme(null, defaultBackground, WorklistColorSchemeUtils.getRelatedOrderForegroundColor().darker());
	}
}
