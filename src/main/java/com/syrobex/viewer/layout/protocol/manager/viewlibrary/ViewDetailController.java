/*
 * Builds and refreshes a Swing detail pane for the view description currently selected in a
 * library, and turns each edit into a change event. A selection listener created here sends
 * selections to display and clears to clear. display rebuilds the pane either as two tabs, Basic
 * and Display Options, or as a single Basic scroll pane. Each control's action derives a new
 * description through OverrideViewDescription and fires a ViewDescriptionChangeEvent through
 * ExceptionDispatcher. Display-option edits share mViewDisplayOptions, which buildDisplayOptions
 * seeds and every setter replaces before firing, so display must have run before any control acts.
 */
package com.syrobex.viewer.layout.protocol.manager.viewlibrary;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ChronologyTag;

import Viewer.Imaging.Dataset.StackSorter;
import Viewer.Layout.alm3.Alm3DatasetType;
import Viewer.Util.ExceptionDispatcher;
import Viewer.Util.LogicalModality;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;
import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.OverrideViewDescription;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.ViewDisplayOptions;
import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemModel;
import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerUtils;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ct.CTViewDetailPanelBuilder;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.mr.MRViewDetailPanelBuilder;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.us.USViewDetailPanelBuilder;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.xray.XRayViewDetailPanelBuilder;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Holds one panel builder, chosen by modality at construction, and reuses its own panes across
 * every selection.
 */
public class ViewDetailController {
	
	/**
	 * Pixels scrolled per wheel notch or arrow click in both scroll panes.
	 */
	private static final int SCROLLBAR_STEP = 16;
	
	private static final String BASIC_TAB_TITLE = "Basic";
	private static final String DISPLAY_OPTIONS_TAB_TITLE = "Display Options";
	
	private static final String DETAIL_PANE_TITLE = "View Details";
	/**
	 * Only the width matters here; a preferred height of 0 leaves the height to the enclosing
	 * layout.
	 */
	private static final int DETAIL_PANE_WIDTH = 350;

	/**
	 * Spinner bounds and step, in percent; the stored zoom factor is the percent divided by 100,
	 * so 10 maps to 0.1 and 1000 to 10.0.
	 */
	private static final double VIEWPORT_SCALE_MIN = 10.0;
	private static final double VIEWPORT_SCALE_MAX = 1000.0;
	private static final double VIEWPORT_SCALE_STEP = 10.0;
	
	/**
	 * Order fixes the buttons' places in the 3x3 grid: each angle follows a spacer, so cells fill
	 * as spacer, 0, spacer / -90, spacer, 90 / spacer, 180, empty, putting 0 at top centre, -90
	 * left, 90 right and 180 bottom.
	 */
	private final int[] ANGLES = {0, -90, 90, 180};
	private static final int ROTATION_BUTTON_SIZE = 25;
	
	/**
	 * The only sorters offered in the Image Sorting Mode combo, in display order.
	 */
	private static final StackSorter[] IMAGE_STACK_SORTERS = new StackSorter[] { 
			StackSorter.NATURAL_ORDER, StackSorter.DEFAULT_SORTER, StackSorter.TEMPORAL_POSITION_SORTER,
			StackSorter.TIME_SORTER };
	
	/**
	 * Outer container returned by getComponent; its children are removed and re-added on each
	 * display or clear.
	 */
	private final JPanel mViewDetailPanel;
	private final JScrollPane mBasicScrollPane;
	private final JScrollPane mDisplayOptionsScrollPane;
	private final JTabbedPane mTabbedPane;
	
	private final ViewDetailPanelBuilder mViewDetailPanelBuilder;
	/**
	 * Set by display; setRequired, setEnableViewDisplayOptions and setViewDisplayOptions read it
	 * when a control fires, so it must be non-null by then.
	 */
	private LibraryItemModel<ViewDescription> mCurrentItemModel;
	/**
	 * Working copy of the shown options; each setter replaces it with an updated copy and then
	 * publishes the whole object.
	 */
	private ViewDisplayOptions mViewDisplayOptions;
	
	public ViewDetailController(LogicalModality modality) {
		// The builder is fixed for the controller's lifetime, so one instance serves a single
		// modality.
		mViewDetailPanelBuilder = createViewDetailPanelBuilder(modality);
		
		// Both scroll panes are created once and only their viewport view is swapped, which lets
		// setBasicPanel keep the scroll position between selections.
		mBasicScrollPane = new JScrollPane();
		mBasicScrollPane.setBorder(null);
		mBasicScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		mBasicScrollPane.getVerticalScrollBar().setUnitIncrement(SCROLLBAR_STEP);
		
		mDisplayOptionsScrollPane = new JScrollPane();
		mDisplayOptionsScrollPane.setBorder(null);
		mDisplayOptionsScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		mDisplayOptionsScrollPane.getVerticalScrollBar().setUnitIncrement(SCROLLBAR_STEP);
		
		mTabbedPane = new JTabbedPane();
		
		mViewDetailPanel = ProtocolManagerUtils.createTopPanel(DETAIL_PANE_TITLE);
		mViewDetailPanel.setPreferredSize(new Dimension(DETAIL_PANE_WIDTH, 0));

	}
	public JComponent getComponent() {
		return mViewDetailPanel;
	}
	
	/**
	 * Leaves an empty Basic pane with no tabs; revalidate and repaint are needed because children
	 * were removed from an already shown container.
	 */
	final void clear() {
		mTabbedPane.removeAll();
		mViewDetailPanel.removeAll();
		setBasicPanel(new JPanel());
		mViewDetailPanel.add(mBasicScrollPane);
		mViewDetailPanel.revalidate();
		mViewDetailPanel.repaint();
	}
	
	/**
	 * Routes library selection changes to clear or display on this controller.
	 */
	public LibraryItemModel.LibraryItemSelectionListener<ViewDescription> createLibraryItemSelectionListener() {
		return new LibraryItemModel.LibraryItemSelectionListener<ViewDescription>() {
			@Override
			public void selectionCleared() {
				ViewDetailController.this.clear();
			}

			@Override
			public void libraryItemSelected(LibraryItemModel<ViewDescription> item) {
				ViewDetailController.this.display(item);
			}
			
		};
	}
	
	/**
	 * Rebuilds the pane for the given item while keeping the user on the same tab.
	 */
	final void display(LibraryItemModel<ViewDescription> itemModel) {
		// Read before removeAll, which would reset it; it is -1 when no tabs were shown, for
		// example after clear.
		final int selectedTabIndex = mTabbedPane.getSelectedIndex();
		mTabbedPane.removeAll();
		mViewDetailPanel.removeAll();
		mCurrentItemModel = itemModel;
		
		ViewDescription item = itemModel.getItem();
		final boolean isSupportedByViewer = item.isSupported();
		
		final boolean isEmpty = item.getDatasetType() == EmptyDatasetType.INSTANCE;
		final boolean isAlm3 = item.getDatasetType() instanceof Alm3DatasetType;
		
		// Unsupported descriptions always get a pane, Basic only; supported ones are shown unless
		// their dataset type is empty or Alm3, in which case the pane is cleared.
		if (!isSupportedByViewer || (!isEmpty && !isAlm3)) {
			// Items found in the browser get neither the tabs nor the view options, as if
			// unsupported.
			boolean isInherited = itemModel.isInBrowser();
			setupViewDetailPanel(item, isSupportedByViewer && !isInherited, selectedTabIndex);
		} 
		else {
			clear();
		}
	}
	
	/**
	 * Places either the tabbed pane or the bare Basic scroll pane, then fills the Basic content;
	 * addSupportedControls decides which.
	 */
	public void setupViewDetailPanel(ViewDescription viewDescription, boolean addSupportedControls,
			int selectedTabIndex) {
		if (addSupportedControls) {
			GuiUtilities.addTab(mTabbedPane, BASIC_TAB_TITLE, mBasicScrollPane);
			GuiUtilities.addTab(mTabbedPane, DISPLAY_OPTIONS_TAB_TITLE, mDisplayOptionsScrollPane);
			
			// Tabs are always re-added in the same two-tab order, so a saved index of 0 or 1
			// refers to the same tab as before.
			if (selectedTabIndex != -1) {
				mTabbedPane.setSelectedIndex(selectedTabIndex);
			}
			
			mViewDetailPanel.add(mTabbedPane);
			// Also resets mViewDisplayOptions from this description, so later display-option edits
			// start from its values.
			setDisplayOptionsPanel(buildDisplayOptions(viewDescription));
		} 
		else {
			mViewDetailPanel.add(mBasicScrollPane);
		}
		// Built last in both branches so the scroll pane is already placed in mViewDetailPanel
		// when setBasicPanel validates it.
		setBasicPanel(buildBasicComponent(viewDescription, addSupportedControls));
	}
	
	private void setDisplayOptionsPanel(JComponent optionsComponent) {
		mDisplayOptionsScrollPane.setViewportView(optionsComponent);
	}
	
	/**
	 * Swaps the Basic content while keeping the vertical scroll offset, so editing an option does
	 * not jump the view back to the top.
	 */
	private void setBasicPanel(JComponent basicComponent) {
		int scrollBarPos = mBasicScrollPane.getVerticalScrollBar().getValue();
		mBasicScrollPane.setViewportView(basicComponent);
		// Validation lays out the new view so its preferred size is current before the scroll bar
		// range is set.
		mViewDetailPanel.validate();
		basicComponent.setSize(basicComponent.getPreferredSize());
		// The maximum is raised before restoring the value, otherwise setValue would be clamped to
		// the old, possibly shorter range.
		mBasicScrollPane.getVerticalScrollBar().setMaximum((int) basicComponent.getPreferredSize().getHeight());
		mBasicScrollPane.getVerticalScrollBar().setValue(scrollBarPos);
	}
	
	/**
	 * Stacks the modality panel, then View Options only when isSupportedByViewer is true, then
	 * vertical glue.
	 */
	private JComponent buildBasicComponent(ViewDescription viewDescription, boolean isSupportedByViewer) {
		JPanel basicComponent = new JPanel(new GridBagLayout()) {
			// Overridden as a no-op so focus moving to a control after a rebuild does not scroll
			// the pane away from the restored position.
			@Override
			public void scrollRectToVisible(Rectangle aRect) {		
				// do nothing to disable auto scroll to the focus component
			}
		};
		
		GridBagBuilder gridBagBuilder = new GridBagBuilder();
		int currentRow = 0;
		
		// Row 0 is always the modality-specific panel, stretched to the full width.
		basicComponent.add(mViewDetailPanelBuilder.buildPanel(viewDescription),
				gridBagBuilder.setLocation(0, currentRow++).setAnchor(GridBagConstraints.WEST)
					.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
		
		if (isSupportedByViewer) {
			boolean required = viewDescription.isRequired();
			ChronologyTag chronologyTag = viewDescription.getChronologyTag();
			JComponent optionsComponent = ViewDetailPanelBuilder.verticalLayoutComponent("View Options",
					ImmutableList.of(buildRequired(required), buildChronologyTag(chronologyTag, mCurrentItemModel)));

			basicComponent.add(optionsComponent,
					gridBagBuilder.setLocation(0, currentRow++).setAnchor(GridBagConstraints.WEST)
						.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
		}

		// The glue takes all spare height (weighty 1.0), so the rows above stay at the top.
		basicComponent.add(Box.createVerticalGlue(),
				gridBagBuilder.setLocation(0, currentRow++).setFill(GridBagConstraints.VERTICAL, 0.0, 1.0).getConstraints());
		return basicComponent;
	}
	
	private JComponent buildRequired(boolean required) {
		Action action = new AbstractAction("Required") {
			{
				putValue(SELECTED_KEY, required);
			}
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// A checkbox bound to an action updates SELECTED_KEY before calling
				// actionPerformed, so this reads the new state.
				setRequired((boolean) getValue(SELECTED_KEY));
			}
		};
		return new JCheckBox(action);
	}
	
	/**
	 * Static, and captures the item model passed at build time rather than reading
	 * mCurrentItemModel when the tag changes.
	 */
	private static JComponent buildChronologyTag(ChronologyTag chronologyTag,
			final LibraryItemModel<ViewDescription> itemModel) {
		ViewChronologySelector.ChronologyTagUpdater chronologyTagUpdater = new ViewChronologySelector.ChronologyTagUpdater() {

			@Override
			public void updateChronologyTag(ChronologyTag chronologyTag) {
				replaceChronologyTag(itemModel, chronologyTag);
			}
		};
		
		return (new ViewChronologySelector(chronologyTag, chronologyTagUpdater)).getComponent();
	}
	
	/**
	 * Publishes a copy of the current description with the new flag; the pane itself is not
	 * changed here.
	 */
	final void setRequired(boolean required) {
		ViewDescription oldDescription = mCurrentItemModel.getItem();
		ViewDescription newDescription = OverrideViewDescription.setRequired(oldDescription, required);
		ExceptionDispatcher.getInstance().fireEvent(new ViewDescriptionChangeEvent(mCurrentItemModel, newDescription));
	}
	
	static void replaceChronologyTag(LibraryItemModel<ViewDescription> itemModel, ChronologyTag newChronologyTag) {
		ViewDescription oldDescription = itemModel.getItem();
		ViewDescription newDescription = OverrideViewDescription.setChronologyTag(oldDescription, newChronologyTag);
		ExceptionDispatcher.getInstance().fireEvent(new ViewDescriptionChangeEvent(itemModel, newDescription));
	}
	
	/**
	 * A description without options falls back to the defaults, so every control below has a
	 * starting value.
	 */
	private JComponent buildDisplayOptions(ViewDescription viewDescription) {
		mViewDisplayOptions = viewDescription.getViewDisplayOptions() == null 
				? ViewDisplayOptions.DEFAULT_VIEW_DISPLAY_OPTIONS
				: viewDescription.getViewDisplayOptions();
		
		ImmutableList<JComponent> optionBlock = ImmutableList.of(buildRotationAnglePanel(mViewDisplayOptions.getRotationAngle()),
				buildViewportScale(mViewDisplayOptions.getRelativeZoomFactor()),
				buildFlipHorizontal(mViewDisplayOptions.isFlipHorizontal()),
				buildFlipVertical(mViewDisplayOptions.isFlipVertical()),
				buildComboBoxPanel(
						buildGrayscaleColorMapMode(mViewDisplayOptions.getColorMapMode()),
						buildInitialCursorLocation(mViewDisplayOptions.getInitialCursorLocation()),
						buildImageSortingMode(mViewDisplayOptions.getImageSortMode()),
						buildReverseImageSort(mViewDisplayOptions.isReverseImageSort())));
		
		JComponent optionsComponent = ViewDetailPanelBuilder.indentedVerticalLayoutComponent(optionBlock);
		
		JComponent displayOptionsEnabler = buildDisplayOptionsEnabler(
				viewDescription.isUsingDisplayOptions());
		// The options block's enabled flag follows the same description flag as the enabler
		// checkbox.
		optionsComponent.setEnabled(viewDescription.isUsingDisplayOptions());
		
		return ViewDetailPanelBuilder.verticalLayoutComponent(
				ImmutableList.of(displayOptionsEnabler, optionsComponent));		
	}
	
	private JComponent buildDisplayOptionsEnabler(boolean usingDisplayOptions) {
		Action action = new AbstractAction("Enable Display Options") {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				Boolean using = (Boolean) getValue(SELECTED_KEY);
				setEnableViewDisplayOptions(using);
			}
		};
		// Set before the JCheckBox is constructed so the box starts in the description's state.
		action.putValue(Action.SELECTED_KEY, usingDisplayOptions);
		return new JCheckBox(action);
	}
	
	/**
	 * Fires a copy of the current description with the options switch changed; the stored option
	 * values are left as they are.
	 */
	final void setEnableViewDisplayOptions(boolean enable) {
		ViewDescription oldDescription = mCurrentItemModel.getItem();
		ViewDescription newDescription = 
				OverrideViewDescription.setEnableViewDisplayOptions(oldDescription, enable);
		ExceptionDispatcher.getInstance().fireEvent(new ViewDescriptionChangeEvent(mCurrentItemModel, newDescription));
	}
	
	private JComponent buildFlipHorizontal(boolean checked) {
		Action action = new AbstractAction("Flip Horizontally") {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				setFlipHorizontal((boolean) getValue(SELECTED_KEY));
			}
		};
		action.putValue(Action.SELECTED_KEY, checked);
		return new JCheckBox(action);
	}
	
	/**
	 * Updates the working copy first, so edits made one after another build on each other before
	 * each is published.
	 */
	final void setFlipHorizontal(boolean isFlipHorizontal) {
		mViewDisplayOptions = ViewDisplayOptions.setFlipHorizontal(mViewDisplayOptions, isFlipHorizontal);
		setViewDisplayOptions();
	}
	
	/**
	 * Publishes the whole working options object into a copy of the current description.
	 */
	private void setViewDisplayOptions() {		
		ViewDescription oldViewDescription = mCurrentItemModel.getItem();
		ViewDescription newViewDescription = 
				OverrideViewDescription.setDisplayOptions(oldViewDescription, mViewDisplayOptions);
		ExceptionDispatcher.getInstance().fireEvent(new ViewDescriptionChangeEvent(mCurrentItemModel, newViewDescription));
	}
	
	private JComponent buildFlipVertical(boolean checked) {
		Action action = new AbstractAction("Flip Vertically") {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				setFlipVertical((boolean) getValue(SELECTED_KEY));
			}
		};
		action.putValue(Action.SELECTED_KEY, checked);
		return new JCheckBox(action);
	}
	
	final void setFlipVertical(boolean isFlipVertical) {
		mViewDisplayOptions = ViewDisplayOptions.setFlipVertical(mViewDisplayOptions, isFlipVertical);
		setViewDisplayOptions();
	}
	
	/**
	 * Lays out a label beside a compass-style grid of angle buttons; the button matching the
	 * current angle is marked selected.
	 */
	private JComponent buildRotationAnglePanel(double rotationAngle) {
		JPanel panel = new JPanel(new GridBagLayout());
		JLabel label = new JLabel("Rotation Angle: ");
		
		JPanel gridPanel = new JPanel();
		gridPanel.setLayout(new GridLayout(3, 3, 0, 0));
		// 3 x 25 px buttons gives the 75 px square.
		gridPanel.setPreferredSize(new Dimension(75, 75));
	
		for (int i = 0; i < ANGLES.length; i++) {
			final int angle = ANGLES[i];
			Box.Filler space = (Box.Filler) Box.createRigidArea(new Dimension(ROTATION_BUTTON_SIZE, ROTATION_BUTTON_SIZE));
			gridPanel.add(space);
			
			Action setRotateAction = new AbstractAction(Integer.toString(angle)) {
				@Override
				public void actionPerformed(ActionEvent e) {
					setRotationAngle(angle);
				}
				
			};
			
			RotationButton button = new RotationButton();
			button.setAction(setRotateAction);
			button.setFont(new Font("Arial", Font.PLAIN, 10));
			button.setPreferredSize(new Dimension(ROTATION_BUTTON_SIZE, ROTATION_BUTTON_SIZE));
			button.setBorder(BorderFactory.createEmptyBorder());
			// The angle is a double compared with each int; only an exact match is marked, so 90.0
			// marks the "90" button and 45.0 marks none.
			button.setSelected(angle == rotationAngle);
			gridPanel.add(button);
		}
		
		GridBagBuilder builder = new GridBagBuilder();
		
		panel.add(label, builder.setLocation(0, 0).setFill(GridBagConstraints.NONE, 0.0, 0.0)
									 .setInsets(5, 5, 5, 5).getConstraints());
		panel.add(gridPanel, builder.setLocation(1, 0).setFill(GridBagConstraints.NONE, 1.0, 0.0)
									 .setAnchor(GridBagConstraints.WEST).getConstraints());
		
		return panel;
	}
	
	final void setRotationAngle(int angle) {
		mViewDisplayOptions = ViewDisplayOptions.setRotationAngle(mViewDisplayOptions, angle);
		setViewDisplayOptions();
	}

	/**
	 * A button whose "selected" look is only a background colour from the theme; it keeps its own
	 * flag rather than using the button model.
	 */
	static class RotationButton extends JButton {
		
		private boolean mSelected = false;
		
		public RotationButton() {
		}
		
		/**
		 * JButton's constructor and look-and-feel changes call this, and the theme colour is
		 * reapplied each time; mSelected is still false during construction.
		 */
		@Override
		public void updateUI() {
			super.updateUI();
			updateBackground();
		}
		
		private void updateBackground() {
			if (mSelected) {
				setBackground(SyrobexTheme.getAlmRotationControlSelectedColor());
			}
			else {
				setBackground(SyrobexTheme.getAlmRotationControlDeselectedColor());
			}
		}
		
		/**
		 * Does not call super, so the button model's selected state stays untouched and only the
		 * colour changes.
		 */
		@Override
		public void setSelected(boolean selected) {
			mSelected = selected;
			updateBackground();
		}
	}
	
	private JComponent buildViewportScale(double relativeZoomFactor) {
		JPanel panel = new JPanel(new GridBagLayout());
		// The model works in percent, so a factor of 1.5 starts at 150; a factor whose percent
		// falls outside 10..1000 makes the SpinnerNumberModel constructor throw
		// IllegalArgumentException.
		SpinnerNumberModel spinnerNumberModel = new SpinnerNumberModel(relativeZoomFactor * 100.0, 
				VIEWPORT_SCALE_MIN, VIEWPORT_SCALE_MAX, VIEWPORT_SCALE_STEP);
		final JSpinner spinner = new JSpinner(spinnerNumberModel);
		((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setColumns(5);
		// Fires on every value change, including each arrow step, and each change publishes a new
		// description.
		spinner.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				// intValue drops any fraction of the percent before dividing, so a typed 155.7
				// becomes 155 and then a factor of 1.55.
				setViewportScale(((Number) spinner.getValue()).intValue() / 100.0);
			}
		});
		
		GridBagBuilder builder = new GridBagBuilder();
		panel.add(new JLabel("Viewport Scale: "), builder.setLocation(0, 0).setFill(GridBagConstraints.NONE, 0.0, 0.0)
												  .setInsets(5, 5, 5, 5).getConstraints());
		panel.add(spinner, builder.setLocation(1, 0).setFill(GridBagConstraints.NONE, 0.0, 0.0).getConstraints());
		panel.add(new JLabel(" %"), builder.setLocation(2, 0).setFill(GridBagConstraints.NONE, 1.0, 0.0)
				                   .setAnchor(GridBagConstraints.WEST).getConstraints());
		
		return panel;
	}
	
	final void setViewportScale(double zoom) {
		mViewDisplayOptions = ViewDisplayOptions.setRelativeZoomFactor(mViewDisplayOptions, zoom);
		setViewDisplayOptions();
	}
	
	
	/**
	 * Places each label above its control in column 0, rows 0 to 6, with the reverse-sort checkbox
	 * last.
	 */
	private static JComponent buildComboBoxPanel(JComponent colorMapModeCombo, JComponent initialCursorLocationCombo,
			JComponent imageSortCombo, JComponent reverseImageSortCombo) {
		JPanel panel = new JPanel(new GridBagLayout());
		
		GridBagBuilder builder = new GridBagBuilder();
		
		// COLOR MAP MODE //
		panel.add(new JLabel("Grayscale/Color map mode:"), builder.setLocation(0, 0).setFill(GridBagConstraints.NONE, 0.0, 0.0)
													 .setAnchor(GridBagConstraints.WEST).setInsets(5, 5, 5, 5).getConstraints());
		panel.add(colorMapModeCombo, builder.setLocation(0, 1).setFill(GridBagConstraints.HORIZONTAL, 0.0, 0.0)
										 .setAnchor(GridBagConstraints.WEST).setInsets(0, 5, 5, 5).getConstraints());
		
		// The glue in column 1 takes the spare width, so the combos in column 0 stay at their
		// preferred width.
		panel.add(Box.createHorizontalGlue(), builder.setLocation(1, 1).setFill(GridBagConstraints.HORIZONTAL, 1.0, 1.0)
				 .setAnchor(GridBagConstraints.WEST).getConstraints());
		
		// CURSOR LOCATION //
		panel.add(new JLabel("Initial image display location:"), builder.setLocation(0, 2).setFill(GridBagConstraints.NONE, 0.0, 0.0)
				 .setAnchor(GridBagConstraints.WEST).setInsets(5, 5, 5, 5).getConstraints());
		panel.add(initialCursorLocationCombo, builder.setLocation(0, 3).setFill(GridBagConstraints.HORIZONTAL, 0, 0)
				.setAnchor(GridBagConstraints.WEST).setInsets(0, 5, 5, 5).getConstraints());
		
		// IMAGE STACK SORTER //
		panel.add(new JLabel("Image Sorting Mode:"), builder.setLocation(0, 4).setFill(GridBagConstraints.NONE, 0.0, 0.0)
				 .setAnchor(GridBagConstraints.WEST).setInsets(5, 5, 5, 5).getConstraints());
		panel.add(imageSortCombo, builder.setLocation(0, 5).setFill(GridBagConstraints.HORIZONTAL, 0, 0)
				.setAnchor(GridBagConstraints.WEST).setInsets(0, 5, 5, 5).getConstraints());
		
		// IMAGE STACK REVERSE SORT //
		panel.add(reverseImageSortCombo, builder.setLocation(0, 6).setFill(GridBagConstraints.NONE, 0, 0)
					.setAnchor(GridBagConstraints.WEST).setInsets(0, 5, 5, 5).getConstraints());
		
		return panel;
	}
	
	private JComponent buildGrayscaleColorMapMode(ColourMapMode mode) {
		// The initial selection is set before the action is attached, so showing a description
		// does not fire a change event.
		final JComboBox comboBox = new JComboBox(ColourMapMode.getAllModes());
		comboBox.setSelectedItem(mode);
		comboBox.setAction(new AbstractAction() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				setColorMapMode((ColourMapMode) comboBox.getSelectedItem());
			}
			
		});
		return comboBox;
	}
	
	final void setColorMapMode(ColourMapMode colorMapMode) {
		mViewDisplayOptions = ViewDisplayOptions.setColourMapMode(mViewDisplayOptions, colorMapMode);
		setViewDisplayOptions();
	}
	
	private JComponent buildInitialCursorLocation(InitialCursorLocation location) {
		// As with the colour map combo, selecting before attaching the action avoids a change
		// event on display.
		final JComboBox comboBox = new JComboBox(InitialCursorLocation.getAllModes());
		comboBox.setSelectedItem(location);
		comboBox.setAction(new AbstractAction() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				setInitialCursorLocation((InitialCursorLocation) comboBox.getSelectedItem());
			}
		});
		return comboBox;
	}
	
	final void setInitialCursorLocation(InitialCursorLocation location) {
		this.mViewDisplayOptions = ViewDisplayOptions.setInitialCursorLocation(mViewDisplayOptions, location);
		setViewDisplayOptions();
	}
	
	private JComponent buildImageSortingMode(StackSorter stackSorter) {
		// The same order applies here: the combo is selected before the action is attached.
		final JComboBox comboBox = new JComboBox(IMAGE_STACK_SORTERS);
		comboBox.setSelectedItem(stackSorter);
		comboBox.setAction(new AbstractAction() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				setImageSortMode((StackSorter) comboBox.getSelectedItem());
			}
		});
		return comboBox;
	}
	
	final void setImageSortMode(StackSorter sorter) {
		mViewDisplayOptions = ViewDisplayOptions.setImageSortMode(mViewDisplayOptions, sorter);
		setViewDisplayOptions();
	}
	
	private JComponent buildReverseImageSort(boolean checked) {
		// Same pattern as the other checkboxes: SELECTED_KEY holds the new state when
		// actionPerformed runs.
		Action action = new AbstractAction("Reverse image sort") {
			@Override
			public void actionPerformed(ActionEvent e) {
				setReverseImageSort((boolean) getValue(SELECTED_KEY));
			}
		};
		action.putValue(Action.SELECTED_KEY, checked);
		return new JCheckBox(action);
	}
	
	final void setReverseImageSort(boolean isReverse) {
		mViewDisplayOptions = ViewDisplayOptions.setReverseImageSort(mViewDisplayOptions, isReverse);
		setViewDisplayOptions();
	}
	
	/**
	 * X-ray, CT, MR and ultrasound get their own builders; mammography and every other modality,
	 * null included, get the base ViewDetailPanelBuilder.
	 */
	private static ViewDetailPanelBuilder createViewDetailPanelBuilder(LogicalModality modality) {
		if (LogicalModality.XRAY == modality) {
			return new XRayViewDetailPanelBuilder();
		}
		else if (LogicalModality.COMPUTED_TOMOGRAPHY == modality) {
			return new CTViewDetailPanelBuilder();
		}
		else if (LogicalModality.MAGNETIC_RESONANCE == modality) {
			return new MRViewDetailPanelBuilder();
		}
		else if (LogicalModality.ULTRASOUND == modality) {
			return new USViewDetailPanelBuilder();
		}
		else if (LogicalModality.MAMMOGRAPHY == modality) {
			return new ViewDetailPanelBuilder();
		}
		else {
			return new ViewDetailPanelBuilder();
		}
	}
}
