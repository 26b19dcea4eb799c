/*
 * Builds the Swing container for one protocol step: a row of monitor panels, stacked with an
 * optional step-options layer by an overlap layout. Each monitor panel comes from MonitorView,
 * which is given that monitor's layout, the shared overlay renderers and the view panel factory.
 */
package com.syrobex.viewer.layout.protocol.ui;

import GuiUtilities.Layouts.OverlapLayout;

import Viewer.Layout.GridLayoutManager;

import com.syrobex.viewer.layout.protocol.StepOption;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public final class StepPanelBuilder {
	/**
	 * Width-to-height factor for one monitor, multiplied by the monitor count to scale the options
	 * layer, so two monitors give 1.5.
	 */
	public static final float STEP_PER_MONITOR_ASPECT_RATIO = 0.75f;
	private static final Color MONITOR_BORDER_COLOR = new Color(125, 125, 125);

	private StepPanelBuilder() {}

	public static JPanel buildStepContainer(BasicProtocolStepModel model, List<OverlayRenderer> overlayRenderers,
			ViewPanelFactory factory) {
		JPanel container = new JPanel();
		JPanel monitorPanel = new JPanel();
		// With SINGLE_MONITOR only the first monitor layout is shown, even when the model holds
		// more.
		int monitorCount =
				model.getStepOptions().contains(StepOption.SINGLE_MONITOR) ? 1 : model.getMonitorLayouts().size();
		monitorPanel.setLayout(new GridLayoutManager(1, monitorCount));
		container.setOpaque(false);
		monitorPanel.setOpaque(false);
		for (int monitorIndex = 0; monitorIndex < monitorCount; monitorIndex++) {
			JComponent component = MonitorView.createPanel(model.getMonitorLayouts()
					.get(monitorIndex), overlayRenderers, factory);

			// A 2-pixel gray left edge on every monitor but the first draws a divider between
			// neighbours.
			component.setBorder(BorderFactory.createMatteBorder(0, monitorIndex == 0 ? 0 : 2, 0, 0,
					MONITOR_BORDER_COLOR));
			component.setOpaque(false);
			monitorPanel.add(component);
		}
		container.setLayout(new OverlapLayout());
		// The options layer is added only when the step has options, and it goes in before the
		// monitor row so both share the same overlapping area.
		if (!model.getStepOptions().isEmpty()) {
			container.add(buildOptionsLayer(model.getStepOptions(), monitorCount * STEP_PER_MONITOR_ASPECT_RATIO));
		}
		container.add(monitorPanel);

		return container;
	}

	private static Component buildOptionsLayer(List<StepOption> stepOptions, float scale) {
		JComponent component = new StepOptionsLayer(stepOptions, scale).getComponent();
		component.setOpaque(false);

		return component;
	}
}
