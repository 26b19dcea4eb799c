/*
 * Builds a horizontally scrolling preview of a protocol's realized steps. refresh walks the
 * model's step models in order and starts a new LogicalStepGroup whenever the logical step index
 * changes. It turns each group into a panel of icon step views, separated by scaled spacers and
 * laid out by ProtocolPreviewPanelLayout. A selection change in any view is passed on to the
 * selection listener. When the resolution manager reports a new scale factor, the whole preview is
 * rebuilt. The scroll pane revalidates its tree before painting whenever the panel's size and
 * preferred size differ.
 */
package com.syrobex.viewer.layout.protocol.ui;

import Viewer.Layout.DefaultStepDefinitionMetadata;
import Viewer.Layout.MammographyStepMetadata;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.RealizedStepUtils;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.manager.PreviewFactories;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;

class RealizedProtocolPreview {

	/**
	 * Width to height ratio of one step view, that of one monitor.
	 */
	private static final double STEP_ASPECT_RATIO = 1 / StepPanelBuilder.STEP_PER_MONITOR_ASPECT_RATIO;
	/**
	 * Gap between groups before scaling, applied as a spacer in refresh.
	 */
	private static final int GROUP_GAP = 8;

	private final RealizedProtocolPreviewModel mModel;
	private final RealizedProtocolPreviewSelectionListener mSelectionListener;
	/**
	 * A step whose view descriptions outnumber this count is drawn as over the maximum.
	 */
	private final int mSeriesCount;
	/**
	 * Read on every refresh, so its value at that moment picks comparison steps or regular steps
	 * for the names.
	 */
	private final Supplier<Boolean> mKeepSelections;
	private final StepDefinitionMetadata mStepDefinitionMetadata;
	/**
	 * Rebuilt by each refresh in the order the step models come; ensureCurrentStepVisible searches
	 * it.
	 */
	private final List<LogicalStepGroup> mGroups = new ArrayList<>();
	final JPanel mProtocolPanel;
	private final PreviewScrollPane mScrollPane;
	/**
	 * Last applied scale factor; the updater compares against it to skip rebuilding at an
	 * unchanged scale.
	 */
	ScaleFactor mScaleFactor;

	/**
	 * Shows the realized steps of the model grouped by logical step. A step whose views exceed the
	 * series count of the layout is shown as a shared step. With keepSelections the step names come
	 * from the protocol's comparison steps.
	 */
	RealizedProtocolPreview(final RealizedProtocolPreviewModel model,
			final RealizedProtocolPreviewSelectionListener selectionListener, final ScaleFactor scaleFactor,
			final int seriesCount, final Supplier<Boolean> keepSelections) {
		mModel = Objects.requireNonNull(model);
		mSelectionListener = Objects.requireNonNull(selectionListener);
		mScaleFactor = scaleFactor;
		mSeriesCount = seriesCount;
		mKeepSelections = keepSelections;
		// Mammography protocols get their own metadata; every other modality uses the default
		// metadata.
		mStepDefinitionMetadata = LogicalModality.MAMMOGRAPHY.equals(model.getProtocol().getLogicalModality())
				? new MammographyStepMetadata() : new DefaultStepDefinitionMetadata();
		// The outer panel sizes its children to its preferred height; each group panel uses the
		// inner variant and fills the height it is given.
		mProtocolPanel = new JPanel(new ProtocolPreviewPanelLayout(STEP_ASPECT_RATIO));
		// The layout's preferred size needs a JScrollPane ancestor and throws without one, so the
		// panel is wrapped before any layout runs.
		mScrollPane = new PreviewScrollPane(this, mProtocolPanel);
		// Only horizontal scrolling is used; the layout fits the steps to the viewport height.
		mScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		// Content is built once here, before resolution changes can trigger further refreshes.
		refresh(scaleFactor);
		ResolutionManager.manage(mScrollPane, new ScaleFactorUpdater());
	}

	JComponent getComponent() {
		return mScrollPane;
	}

	/**
	 * Rebuilds the step groups for the scale factor: group titles and borders scale with it.
	 */
	void refresh(final ScaleFactor scaleFactor) {
		mScaleFactor = scaleFactor;
		// Both the group list and the panel are emptied so repeated refreshes do not duplicate
		// groups.
		mGroups.clear();
		mProtocolPanel.removeAll();
		final List<StepDefinition> stepDefinitions = mKeepSelections.get()
				? mModel.getProtocol().getSequenceProtocolDefinition().getComparisonSteps()
				: mModel.getProtocol().getSequenceProtocolDefinition().getSteps();
		LogicalStepGroup group = null;
		for (final StepModel stepModel : mModel.getStepModels()) {
			final RealizedStep realizedStep = ((RealizedStepModel) stepModel).getRealizedStep();
			final int logicalStepIndex = realizedStep.getLogicalStepIndex();
			// Groups form from consecutive runs only; indices 0, 0, 1, 0 give three groups: [0,
			// 0], [1], [0].
			if (group == null || group.getLogicalStepIndex() != logicalStepIndex) {
				// A negative index or one past the definitions gets a group without a definition,
				// named with the other-images label.
				group = logicalStepIndex >= 0 && logicalStepIndex < stepDefinitions.size()
						? new LogicalStepGroup(logicalStepIndex, stepDefinitions.get(logicalStepIndex),
								mStepDefinitionMetadata)
						: new LogicalStepGroup(logicalStepIndex, mStepDefinitionMetadata);
				mGroups.add(group);
			}
			group.addStepView(createStepView(stepModel, realizedStep));
		}
		// Spacers go only between groups, so n groups get n - 1 spacers.
		for (int i = 0; i < mGroups.size(); i++) {
			if (i > 0) {
				mProtocolPanel.add(new ProtocolPreviewPanelLayout.Spacer(scaleFactor.scale(GROUP_GAP)));
			}
			mProtocolPanel.add(createGroupPanel(mGroups.get(i), scaleFactor));
		}
		// Every nested component is invalidated, because preferred sizes depend on the viewport
		// and must be recomputed.
		revalidateComponents(mScrollPane);
		mScrollPane.repaint();
	}

	private StepView createStepView(final StepModel stepModel, final RealizedStep realizedStep) {
		// The over-maximum flag is computed once per view and captured by the renderer supplier.
		final boolean overMaxStep = RealizedStepUtils.getViewDescriptions(realizedStep.getRealizedMonitorLayouts())
				.size() > mSeriesCount;
		final StepView view = new IconStepView(stepModel,
				() -> new BasicProtocolStepIconRenderer(realizedStep.getProtocolStepForDisplay(), overMaxStep),
				PreviewFactories.createSimpleStepBorderFactory(PreviewFactories.STEP_SELECTED_BORDER_COLOR));
		// The listener receives the view itself, not the event.
		view.setSelectionListener(event -> mSelectionListener.stepSelectionChanged(view));
		return view;
	}

	private JComponent createGroupPanel(final LogicalStepGroup group, final ScaleFactor scaleFactor) {
		final JPanel panel = new JPanel(new ProtocolPreviewPanelLayout(STEP_ASPECT_RATIO, true));
		for (int i = 0; i < group.size(); i++) {
			panel.add(group.get(i).getComponent());
		}
		// Groups without a definition count as smart steps and get a border; isUnknown only
		// applies when a definition exists.
		if (group.isSmartStep() || group.isUnknown()) {
			panel.setBorder(new SmartStepBorder(group.getName(), scaleFactor));
		}
		return panel;
	}

	/**
	 * Scrolls the preview so that the view of the model's current step shows.
	 */
	void ensureCurrentStepVisible() {
		// Nothing happens without a current step; the model is matched by identity, and the search
		// stops at the first match.
		mModel.getCurrentStep().ifPresent(current -> {
			for (final LogicalStepGroup group : mGroups) {
				for (int i = 0; i < group.size(); i++) {
					final JComponent component = group.get(i).getComponent();
					if (group.get(i).getModel() == current) {
						component.scrollRectToVisible(new Rectangle(0, 0, component.getWidth(), component.getHeight()));
						return;
					}
				}
			}
		});
	}

	/**
	 * Recurses depth first, invalidating children before their parent; revalidate on Swing
	 * components queues a fresh layout.
	 */
	static void revalidateComponents(final Component component) {
		if (component instanceof Container) {
			for (final Component child : ((Container) component).getComponents()) {
				revalidateComponents(child);
			}
		}
		component.invalidate();
		if (component instanceof JComponent) {
			((JComponent) component).revalidate();
		}
	}
	
	class ScaleFactorUpdater implements ResolutionManagerComponentUpdater {
		@Override
		public void updateComponent(final JComponent component, final ScaleFactor newScaleFactor) {
			if (mScaleFactor.equals(newScaleFactor)) {
				return;
			}
			RealizedProtocolPreview.this.refresh(newScaleFactor);
		}
	
		@Override
		public Object getUpdaterId() {
			// The class object identifies this updater by type.
			return RealizedProtocolPreview.class;
		}
	}
	
	/**
	 * Holds the views of one run of steps sharing a logical step index, with an optional
	 * definition supplying name and kind.
	 */
	static class LogicalStepGroup implements Comparable<LogicalStepGroup> {
		
		private final int mLogicalStepIndex;
		private final Optional<StepDefinition> mStepDefinition;
		private final StepDefinitionMetadata mStepDefinitionMetadata;
		private final List<StepView> mStepViews = new ArrayList<StepView>();
		
		LogicalStepGroup(final int logicalStepIndex, final StepDefinitionMetadata stepdefinitionMetadata) {
			this(logicalStepIndex, Optional.<StepDefinition>empty(), stepdefinitionMetadata);
		}

		private LogicalStepGroup(final int logicalStepIndex, final StepDefinition stepDefinition,
				final StepDefinitionMetadata metadata) {
			
			this(logicalStepIndex, Optional.of(stepDefinition), metadata);
		}

		/**
		 * Both the optional and the metadata must be non-null.
		 */
		private LogicalStepGroup(final int logicalStepIndex, final Optional<StepDefinition> stepDefinition,
				final StepDefinitionMetadata metadata) {
			mLogicalStepIndex = logicalStepIndex;
			mStepDefinition = Objects.requireNonNull(stepDefinition);
			mStepDefinitionMetadata = Objects.requireNonNull(metadata);
		}
		
		public StepView get(final int subCategory) {
			return mStepViews.get(subCategory);
		}
		
		public int size() {
			return mStepViews.size();
		}
		
		public void addStepView(StepView stepView) {
			mStepViews.add(stepView);
		}
		
		/**
		 * A group with no definition is always treated as a smart step.
		 */
		public boolean isSmartStep() {
			if (mStepDefinition.isPresent()) {
				return mStepDefinitionMetadata.isSmartStep(mStepDefinition.get());
			} else {
				return true;
			}
		}
		
		public int getLogicalStepIndex() {
			return mLogicalStepIndex;
		}
		
		public String getName() {
			if (!mStepDefinition.isPresent()) {
				return LayoutProtocolLocalization.getString("RealizedProtocolPreview.OtherImages.Label");
			}
			return mStepDefinitionMetadata.getStepName(mStepDefinition.get());
		}
		
		/**
		 * Without a definition the group is not unknown.
		 */
		public boolean isUnknown() {
			if (!mStepDefinition.isPresent()) {
				return false;
			}
			return mStepDefinitionMetadata.isUnknown(mStepDefinition.get());
		}

		/**
		 * Orders groups by ascending logical step index.
		 */
		@Override
		public int compareTo(LogicalStepGroup o) {
			return mLogicalStepIndex - o.getLogicalStepIndex();
		}
	}
	

	class PreviewScrollPane extends JScrollPane {
		
		final RealizedProtocolPreview preview;

		PreviewScrollPane(final RealizedProtocolPreview preview, final Component view) {
			super(view);
			this.preview = preview;
		}
		
		@Override
		public void paint(final Graphics g) {
			// The layout derives the preferred size from the viewport, so a resize can leave the
			// panel at a stale size; the tree is revalidated before painting in that case.
			if (!preview.mProtocolPanel.getSize().equals(preview.mProtocolPanel.getPreferredSize())) {
				revalidateComponents(this);
			}
			
			super.paint(g);
		}
	}
	
	/**
	 * A centred, bold, scaled title over a thick dark gray line on the top and the sides, with no
	 * bottom line.
	 */
	static class SmartStepBorder extends TitledBorder {
		
		private static final int LINE_THICKNESS = 4;
		
		public SmartStepBorder(final String title, final ScaleFactor scaleFactor) {
			super(title);
			final int scaledThickness = scaleFactor.scale(LINE_THICKNESS);
			setBorder(BorderFactory.createMatteBorder(scaledThickness, scaledThickness, 0, scaledThickness, Color.DARK_GRAY));
			setTitleJustification(CENTER);
			Font titleFont = new JPanel().getFont();
			// The base font is the default panel font, scaled and made bold.
			setTitleFont(titleFont.deriveFont(scaleFactor.scaleFontSize(titleFont.getSize())).deriveFont(Font.BOLD));
		}
		
		@Override
		public Insets getBorderInsets(Component c) {
			// A zero bottom inset lets the group contents reach the panel's bottom edge.
			return new Insets(super.getBorderInsets(c).top, super.getBorderInsets(c).left, /*bottom*/ 0, super.getBorderInsets(c).right);
		}
		
		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			super.paintBorder(c, g, x, y, width, height);
			
			// Length in pixels of the side line stubs kept below the top inset; it is not scaled.
			int heightVariance = 8;
			
			//Start a little below the top inset so the top of the border is kept...
			Insets insets = super.getBorderInsets(c);
			final int skip = insets.top + heightVariance;
			
			//Paint over the left and right borders with the background...
			g.setColor(c.getBackground());
			// The side lines are painted over with the background from the stub end down, so only
			// the top line and short side stubs remain visible.
			g.fillRect(0, skip, insets.left, height - skip);
			g.fillRect(width - insets.right, skip, insets.left, height - skip);
		}
	}
}
