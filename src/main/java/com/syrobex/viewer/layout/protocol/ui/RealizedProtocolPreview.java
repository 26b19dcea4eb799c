package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

class RealizedProtocolPreview {
	
	class ScaleFactorUpdater implements ResolutionManagerComponentUpdater {
		@Override
		public void updateComponent(final JComponent component, final ScaleFactor newScaleFactor) {
			// A refresh happens only when the scale factor actually changes.
			if (mScaleFactor.equals(newScaleFactor)) {
				return;
			}
			RealizedProtocolPreview.this.refresh(newScaleFactor);
		}
	
		@Override
		public Object getUpdaterId() {
			// Every instance returns the same id, the enclosing class.
			return RealizedProtocolPreview.class;
		}
	}
	
	static class LogicalStepGroup implements Comparable<LogicalStepGroup> {
		
		private final int mLogicalStepIndex;
		private final Optional<StepDefinition> mStepDefinition;
		private final StepDefinitionMetadata mStepDefinitionMetadata;
		private final List<StepView> mStepViews = new ArrayList<StepView>();
		
		/**
		 * A group with no StepDefinition is the "other images" group. It takes the localized
		 * OtherImages label, counts as a smart step and is never unknown.
		 */
		LogicalStepGroup(final int logicalStepIndex, final StepDefinitionMetadata stepdefinitionMetadata) {
			this(logicalStepIndex, Optional.<StepDefinition>empty(), stepdefinitionMetadata);
		}

		private LogicalStepGroup(final int logicalStepIndex, final StepDefinition stepDefinition,
				final StepDefinitionMetadata metadata) {
			
			this(logicalStepIndex, Optional.of(stepDefinition), metadata);
		}

		private LogicalStepGroup(final int logicalStepIndex, final Optional<StepDefinition> stepDefinition,
				final StepDefinitionMetadata metadata) {
			mLogicalStepIndex = logicalStepIndex;
			mStepDefinition = Objects.requireNonNull(stepDefinition);
			mStepDefinitionMetadata = Objects.requireNonNull(metadata);
		}
		
		/**
		 * subCategory indexes step views in the order they were added; an out-of-range index
		 * throws.
		 */
		public StepView get(final int subCategory) {
			return mStepViews.get(subCategory);
		}
		
		public int size() {
			return mStepViews.size();
		}
		
		public void addStepView(StepView stepView) {
			mStepViews.add(stepView);
		}
		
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
		
		public boolean isUnknown() {
			if (!mStepDefinition.isPresent()) {
				return false;
			}
			return mStepDefinitionMetadata.isUnknown(mStepDefinition.get());
		}

		/**
		 * Groups sort in ascending logical step index.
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
			// Before painting, the panels are revalidated whenever the protocol panel's size
			// differs from its preferred size, which follows the viewport.
			if (!preview.mProtocolPanel.getSize().equals(preview.mProtocolPanel.getPreferredSize())) {
				revalidateComponents(this);
			}
			
			super.paint(g);
		}
	}
	
	static class SmartStepBorder extends TitledBorder {
		
		private static final int LINE_THICKNESS = 4;
		
		public SmartStepBorder(final String title, final ScaleFactor scaleFactor) {
			super(title);
			final int scaledThickness = scaleFactor.scale(LINE_THICKNESS);
			// The line thickness scales with the display; there is no bottom line.
			setBorder(BorderFactory.createMatteBorder(scaledThickness, scaledThickness, 0, scaledThickness, Color.DARK_GRAY));
			setTitleJustification(CENTER);
			// The title font starts from a fresh JPanel's default font, then is scaled and made
			// bold.
			Font titleFont = new JPanel().getFont();
			setTitleFont(titleFont.deriveFont(scaleFactor.scaleFontSize(titleFont.getSize())).deriveFont(Font.BOLD));
		}
		
		@Override
		public Insets getBorderInsets(Component c) {
			// A bottom inset of 0 lets the content reach the bottom edge.
			return new Insets(super.getBorderInsets(c).top, super.getBorderInsets(c).left, /*bottom*/ 0, super.getBorderInsets(c).right);
		}
		
		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			super.paintBorder(c, g, x, y, width, height);
			
			// This is a fixed 8px and is not scaled. Only this much of the side lines below the
			// top inset is kept, and the rest is painted over with the background.
			int heightVariance = 8;
			
			//Start a little below the top inset so the top of the border is kept...
			Insets insets = super.getBorderInsets(c);
			final int skip = insets.top + heightVariance;
			
			//Paint over the left and right borders with the background...
			g.setColor(c.getBackground());
			g.fillRect(0, skip, insets.left, height - skip);
			g.fillRect(width - insets.right, skip, insets.left, height - skip);
		}
	}
}
