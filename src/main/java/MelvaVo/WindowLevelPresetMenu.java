package MelvaVo;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingGridElementState;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Handler.WindowLevelHandler;
import Viewer.Handler.WindowLevelPresetHandler;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Layout.LayoutPreferences;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Util.VoiLutEntry;
import Viewer.Util.WindowLevelPreset;

import XmlSchema.ViewerLayoutProtocol.WindowLevelSetting;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunction;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunctionFactory.TabularPixelDisplayValueMappingFunction;
import com.syrobex.lib.rendering.VoiLutTransform;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Popup menu of window/level choices for the selected image. It is rebuilt on every show, so its
 * items always match the selection at the moment it opens.
 */
public class WindowLevelPresetMenu extends JPopupMenu
{
	private static final ImageIcon windowLevelIcon = Icons.getIcon("windowlevel.png");

	private final AbstractMainframe actionManager;

	private final Action			resetAction;
	private ImmutableList<Action>	presetActions;

	public WindowLevelPresetMenu(AbstractMainframe actionManager)
	{
		super(Messages.getMessage("WindowLevelPresetMenu.Menu.Label"));
		this.actionManager = actionManager;

		// The reset action is shared by the reset item and by any entry that matches the current
		// transform. Each item sets its own text, so several items can share it with different
		// labels.
		resetAction = this.actionManager.createAction("WINDOW-LEVEL-RESET");
		// The return values of these two calls are not kept. The menu itself only uses resetAction
		// and the preset actions.
		this.actionManager.createAction("WINDOW-LEVEL-NEXT-DICOM-PRESET");
		this.actionManager.createAction("WINDOW-LEVEL-NEXT-AUTO-PRESET");

		// List positions follow WindowLevelPresetHandler.getPresetCommands(). createPresetItem
		// looks actions up by entry index, so the two orders must agree.
		presetActions = createPresetActions();

		// This may leave the menu empty when no viewing area or valid image exists yet. show()
		// refreshes again before displaying.
		refreshMenu();
	}

	public ImmutableList<Action> createPresetActions()
	{
		final ImmutableList.Builder<Action> builder = ImmutableList.builder();
		for (final String command : WindowLevelPresetHandler.getPresetCommands())
		{
			builder.add(actionManager.createAction(command));
		}
		return builder.build();
	}

	/**
	 * Removes all JMenuItems and then recreates them based on the currently
	 * selected image in the current SeriesView.
	 */
	private void refreshMenu()
	{
		// Both early returns happen before removeAll(). When they are taken, the items from the
		// previous refresh stay in the menu.
		final ViewingArea viewingArea = actionManager.getViewingArea();
		if (viewingArea == null)
		{
			return;
		}

		final ViewingGridElementState currentCellState = viewingArea.getSelectedCell();

		final SeriesView currentView = currentCellState.getSeriesView();
		final SeriesViewDescription currentLayout = currentCellState.getLayout();

		final SliceRenderer sliceRenderer = currentView.getCurrentImageView().getSliceDisplay();
		// nothing to show without a valid image
		if (!sliceRenderer.hasValidImage())
		{
			return;
		}

		final ImageDataset imageDataset = sliceRenderer.getImageDataset();
		final ImageId currentImageId = sliceRenderer.getCurrentImageId();

		final VoiLutTransformSource voiLutSource = VoiLutTransformFactory.create(imageDataset, currentLayout);
		final VoiLutTransform currentVoiLutTransform = voiLutSource.getVoiLutTransform(currentImageId);

		final LutTransformProvider transformProvider = new LutTransformProvider(imageDataset, voiLutSource);

		// Sections are added in a fixed order: reset, DICOM, auto, full range, then the layout
		// sections, each set off by a separator.
		removeAll();
		setBorder(BorderFactory.createTitledBorder(getLabel()));

		addResetItem(transformProvider.optionalLayoutOptions(currentLayout, currentImageId));

		addDicomOrPresets(transformProvider.windowLevelOptions(currentImageId), currentVoiLutTransform);
		addAutoOrPresets(transformProvider.datasetOptions(currentImageId), currentVoiLutTransform);
		// The full-range transform is always offered, wrapped as a one-element list so it goes
		// through the same current-level check.
		addPresetItems(ImmutableList.of(transformProvider.fullRangeTransform(currentImageId)), currentVoiLutTransform);

		addSectionItems(transformProvider, viewingArea, currentLayout, currentImageId);

	}

	private void addResetItem(Optional<VoiLutEntry> optionalDefaultEntry)
	{
		if (optionalDefaultEntry.isPresent())
		{
			// This is only added when the layout yields a default entry. Otherwise the menu has no
			// reset item at the top.
			add(createItemWithAction(resetAction, optionalDefaultEntry.get()));
		}
	}

	private void addPresetItems(ImmutableList<VoiLutEntry> lutEntries, VoiLutTransform currentVoiLutTransform)
	{
		for (final VoiLutEntry entry : lutEntries)
		{
			add(createItemForCurrentLevel(entry, currentVoiLutTransform));
		}
	}

	private void addDicomOrPresets(ImmutableList<VoiLutEntry> lutEntries, VoiLutTransform currentVoiLutTransform)
	{
		if (lutEntries.isEmpty())
		{
			// A disabled placeholder keeps the DICOM slot visible when the image has no tag-based
			// window/level.
			addDisabledPresetLabels(ImmutableList.of("DICOM"));
		}
		else
		{
			addPresetItems(lutEntries, currentVoiLutTransform);
		}
	}

	private void addAutoOrPresets(ImmutableList<VoiLutEntry> lutEntries, VoiLutTransform currentVoiLutTransform)
	{
		if (lutEntries.isEmpty())
		{
			// Three disabled placeholders stand in for the auto presets when the dataset gives no
			// entries.
			addDisabledPresetLabels(ImmutableList.of(
					WindowLevelSetting.AUTO_LOW.getUiString(), 
					WindowLevelSetting.AUTO_MEDIUM.getUiString(),
					WindowLevelSetting.AUTO_HIGH.getUiString()));
		}
		else
		{
			addPresetItems(lutEntries, currentVoiLutTransform);
		}
	}

	private void addDisabledPresetLabels(ImmutableList<String> labels)
	{
		for (final String label : labels)
		{
			// used to create this item based on an ImageId without a tag-based transform
			// such as DICOM, AUTO_LOW, AUTO_MEDIUM or AUTO_HIGH
			final ScalableMenuItem labelMenuItem = new ScalableMenuItem("WINDOW-LEVEL-PRESETS", label, windowLevelIcon, 0, null);
			labelMenuItem.setEnabled(false);

			add(labelMenuItem);
		}
	}

	/**
	 * Adds the presets of the layout for the current modality and, when the
	 * first preset of the current layout has a negative index, the presets of
	 * the current layout. Entries with an empty name are skipped.
	 */
	private void addSectionItems(LutTransformProvider transformProvider, ViewingArea viewingArea, SeriesViewDescription currentLayout,
			ImageId currentImageId)
	{
		// The modality comes from the selected series view, not from the cell state passed in as
		// currentLayout.
		final Modality modality = viewingArea.getSelectedSeriesView().getCurrentImageView().getDataset().getModality();

		// both layout and preset layout may exist
		final SeriesViewDescription modalityLayout = LayoutPreferences.getLayoutForModality(actionManager.getSession().getWindowManager(), modality);
		addPresetSectionItems(transformProvider, modalityLayout, currentImageId);

		final List<WindowLevelPreset> presetLevels = currentLayout.getWindowLevelPresets();
		if (presetLevels != null && presetLevels.size() > 0)
		{
			// TODO: see if there is a less hacky way to handle this than
			// checking the index of the first preset
			// is it possible that there are scenarios where index of first preset is x where x>0?
			// if so, this fails
			if (presetLevels.get(0).getIndex() < 0)
			{
				addPresetSectionItems(transformProvider, currentLayout, currentImageId);
			}
		}
	}

	private void addPresetSectionItems(LutTransformProvider transformProvider, SeriesViewDescription layout, ImageId imageId)
	{
		final ImmutableList<VoiLutEntry> lutEntries = transformProvider.layoutOptions(layout, imageId);

		if (lutEntries.isEmpty())
		{
			return;
		}

		// The separator is added once for a non-empty list, even if every entry is then skipped
		// for an empty name.
		addSeparator();

		for (final VoiLutEntry entry : lutEntries)
		{
			// getName() must not return null here, because equals is called on it.
			if (!entry.getName().equals(""))
			{
				add(createPresetItem(entry));
			}
		}
	}

	/**
	 * Creates a JMenuItem for a layout preset. The menu item shares the preset
	 * Action at the entry's index; its text is set on the item only, not on the
	 * shared Action.
	 */
	private JMenuItem createPresetItem(VoiLutEntry lutEntry)
	{
		// The index must lie in [0, presetActions.size()), or get() throws
		// IndexOutOfBoundsException.
		int presetIndex = lutEntry.getIndex();
		final Action action = presetActions.get(presetIndex);
		return createItemWithAction(action, lutEntry);
	}

	/**
	 * Used for all current window/level and tag based presets. If the given transform is the
	 * current one, an item is created with the resetAction. Otherwise, a new WindowLevelHandler
	 * is created to set the current voiLutTransform to be equal to the given transform.
	 */
	private JMenuItem createItemForCurrentLevel(VoiLutEntry entry, VoiLutTransform currentVoiLutTransform)
	{
		// If the entry equals the transform already applied, choosing it runs the reset action.
		// Otherwise a WindowLevelHandler applies the entry.
		return isCurrentPreset(entry, currentVoiLutTransform)
			? createItemWithAction(resetAction, entry)
			: createHandlerItem(entry);
	}

	private static JMenuItem createItemWithAction(Action action, VoiLutEntry entry)
	{
		// Label example: name "Lung" with window/level text "1500/-600" gives "Lung [1500/-600]".
		final String menuItemLabel = MessageFormat.format("{0} {1}", entry.getName(), describeWindowLevel(entry));
		final JMenuItem menuItem = new ScalableMenuItem(action);
		menuItem.setText(menuItemLabel);
		return menuItem;
	}

	private JMenuItem createHandlerItem(VoiLutEntry entry)
	{
		final String menuItemLabel = entry.getName() + " " + describeWindowLevel(entry);
		return new ScalableMenuItem(
			"WINDOW-LEVEL-PRESETS",
			menuItemLabel, 
			windowLevelIcon, 
			0, 
			new WindowLevelHandler(actionManager, entry));
	}

	private static boolean isCurrentPreset(VoiLutEntry entry, VoiLutTransform currentVoiLutTransform)
	{
		return sameWindowLevel(entry.getTransform(), currentVoiLutTransform);
	}

	private static String describeWindowLevel(VoiLutEntry entry)
	{
		return "[" + entry.getTransform().getWindowLevel().getUiString() + "]";
	}

	private static boolean sameWindowLevel(VoiLutTransform transform1, VoiLutTransform transform2)
	{
		// Both the window/level and the lookup table must match for an entry to count as current.
		return transform1.getWindowLevel().equals(transform2.getWindowLevel()) && sameLookupTable(transform1.getMappingFunction(), transform2.getMappingFunction());
	}

	private static boolean sameLookupTable(PixelDisplayValueMappingFunction function1, PixelDisplayValueMappingFunction function2)
	{
		// need to compare mapping function
		if (function1.getFunctionType() == PixelDisplayValueMappingFunction.FunctionType.TABULAR)
		{
			// When function1 is tabular and function2 is not, the lookup tables differ.
			if (function2.getFunctionType() != PixelDisplayValueMappingFunction.FunctionType.TABULAR)
			{
				return false;
			}
			final TabularPixelDisplayValueMappingFunction tFunction1 = (TabularPixelDisplayValueMappingFunction) function1;
			final TabularPixelDisplayValueMappingFunction tFunction2 = (TabularPixelDisplayValueMappingFunction) function2;

			// assumption: this will always return true if the index is the same and window/center is the same
			// based on lut adjustment
			return tFunction1.getLookupTableIndex() == tFunction2.getLookupTableIndex();
		}
		// For non-tabular functions the window/level comparison alone decides.
		return true;
	}

	@Override
	public void show(Component invoker, int x, int y)
	{
		refreshMenu();
		// Newly built items get the current look and feel, and ColoredLabel-style overrides are
		// reapplied.
		SwingUtilities.updateComponentTreeUI(this);
		super.show(invoker, x, y);
	}

}
