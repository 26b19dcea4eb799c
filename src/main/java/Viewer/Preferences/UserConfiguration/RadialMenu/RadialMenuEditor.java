/*
 * Builds the radial menu settings panel: a scrollable tree of actions that have icons on the left
 * and, on the right, a modality combo box above a card panel with one CustomPieMenu per registered
 * modality. Choosing a modality shows its card and installs a PieMenuRemovalDropHandler for that
 * modality's menu on both the tree and the split pane. Menus start from a configuration provider
 * built on the registry and the RadialMenuStore. isModified and reset walk every menu's pending
 * changes. The reset action deletes one modality's stored list and rebuilds its menu.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import GuiUtilities.Panel.ScrollablePanel;

import HtmlUtilities.HtmlUtilities;

import MelvaVo.ActionCategories;
import MelvaVo.DragDropSupport;
import MelvaVo.IconComboBox;
import MelvaVo.PatientMenuBuilder;
import MelvaVo.PieMenuRemovalDropHandler;
import MelvaVo.ShortcutActionSource;
import MelvaVo.TreeExpansionUtilities;

import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.syrobex.lib.guiutilities.actions.ActionCategory;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.guiutilities.dnd.DropHandler;
import com.syrobex.lib.guiutilities.dnd.DropSupport;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class RadialMenuEditor implements ShortcutActionSource {

	/**
	 * Keeps only descriptors with an icon; the tree renderer rejects icon-less leaves, so this
	 * filter must stay ahead of the tree model.
	 */
	private static final Predicate<ActionDescriptor> iconFilter = new Predicate<ActionDescriptor>() {
		@Override
		public boolean apply(ActionDescriptor descriptor) {
			return descriptor.getIcon().isPresent();
		}
	};

	private final JSplitPane splitPane;
	private final ActionList tree;
	private final ModalityActionStore configProvider;
	private final RadialMenuStore store;
	private final ActionRegistry actionRegistry;
	final IconComboBox<LogicalModality> modalityCombo;
	private final JPanel cardPanel;
	private final Action resetAction;
	private final Map<LogicalModality, CustomPieMenu> pieMenus;
	/**
	 * The handler currently attached to the tree and split pane; it stays null until the first
	 * showModality call, which is why that call skips removal.
	 */
	private DropHandler dropHandler = null;

	public RadialMenuEditor(ActionRegistry registry, RadialMenuStore store) {
		this.actionRegistry = Preconditions.checkNotNull(registry);
		this.store = Preconditions.checkNotNull(store);
		// Must exist before createPieMenus reads each modality's configuration through it.
		this.configProvider = new RegistryModalityActionStore(registry, store);
		this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		// The tree must exist before configureSplitPane puts it in the left panel.
		this.tree = new ActionList(createTree());

		List<LogicalModality> modalities = ModalityRegistry.getInstance().getAllModalities();
		// pieMenus must be filled before createCardPanel iterates its keys and before any
		// selection reaches showModality.
		this.pieMenus = createPieMenus(modalities);
		this.modalityCombo = new IconComboBox<>(ImmutableList.copyOf(modalities));
		// The listener is attached before cardPanel is assigned, so no selection change may happen
		// between here and createCardPanel, or showModality would find no card panel.
		this.modalityCombo.addItemListener(createModalityListener());
		this.cardPanel = createCardPanel();
		this.resetAction = createResetAction();
		configureSplitPane();

		DragDropSupport.enableActionDrag(this.tree);

		TreeExpansionUtilities.expandAll(this.tree);
		// Runs last because showModality needs the card panel, the pie menus and the tree all in
		// place.
		selectFirstModality();
	}

	public Component getComponent() {
		return this.splitPane;
	}

	@Override
	public List<Action> getActions() {
		// Returns a new list on each call, always holding just the reset action.
		return Lists.<Action>newArrayList(this.resetAction);
	}

	@Override public void reset() {
		// Only menus that report changes are touched: each menu's current items go to the
		// configuration provider and are then set back into the same menu.
		for (LogicalModality modality : this.pieMenus.keySet()) {
			if (isCustomized(modality)) {
				CustomPieMenu menu = this.pieMenus.get(modality);
				ModalityItemSet items = menu.getActions();
				this.configProvider.setActions(modality, items);
				menu.setActions(items);
			}
		}
	}

	@Override public boolean isModified() {
		// Returns on the first menu with changes; with no modalities the result is false.
		for (LogicalModality modality : this.pieMenus.keySet()) {
			if (isCustomized(modality)) {
				return true;
			}
		}

		return false;
	}

	private boolean isCustomized(LogicalModality modality) {
		return this.pieMenus.get(modality).hasChanges();
	}

	private void selectFirstModality() {
		int firstIndex = 0;
		this.modalityCombo.setSelectedIndex(firstIndex);
		// Showing the card directly activates the first card and its drop handler without relying
		// on the combo box firing a selection event for index 0.
		showModality((LogicalModality) this.modalityCombo.getItemAt(firstIndex));
	}

	private Map<LogicalModality, CustomPieMenu> createPieMenus(List<LogicalModality> modalities) {
		Map<LogicalModality, CustomPieMenu> menus = Maps.newHashMap();
		for (LogicalModality modality : modalities) {
			// Each menu starts from getMenuConfiguration, which reads through configProvider; this
			// is a HashMap, so its key order differs from the combo box order.
			menus.put(modality, new CustomPieMenu(modality.getDisplayName(), getMenuConfiguration(modality)));
		}
		return menus;
	}

	private ActionTreeModel createTree() {
		Multimap<ActionCategory, ActionDescriptor> descriptors = this.actionRegistry.getActionDescriptors();
		// The patient menu descriptor is added before filtering, so it reaches the tree only if it
		// has an icon.
		descriptors.put(ActionCategories.patient, PatientMenuBuilder.patientMenuDescriptor);
		// Copying the filtered view gives the tree model a fixed snapshot; later changes to
		// descriptors do not reach it.
		ImmutableListMultimap<ActionCategory, ActionDescriptor> copy = ImmutableListMultimap.copyOf(
				Multimaps.filterValues(descriptors, iconFilter));
		return new ActionTreeModel(new ActionCatalog(copy));
	}

	private ItemListener createModalityListener() {
		return new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				// Item listeners also fire for the deselected item; only the newly selected one is
				// shown.
				if (event.getStateChange() != ItemEvent.SELECTED) {
					return;
				}

				showModality((LogicalModality) event.getItem());
			}
		};
	}

	final void showModality(LogicalModality modality) {
		((CardLayout) this.cardPanel.getLayout()).show(this.cardPanel, modality.getModalityCode());
		// The casts to DropHandlerProvider hold because a non-null handler means enableDropSupport
		// was already called on both components.
		if (this.dropHandler != null) {
			((DropHandler.DropHandlerProvider) this.tree.getDropTarget()).removeDropHandler(this.dropHandler);
			((DropHandler.DropHandlerProvider) this.splitPane.getDropTarget()).removeDropHandler(this.dropHandler);
		}

		// A new handler bound to the menu now in the map; resetModality relies on this to aim
		// removals at the rebuilt menu instead of the discarded one.
		this.dropHandler = new PieMenuRemovalDropHandler(this.pieMenus.get(modality));
		DropSupport.enableDropSupport(this.tree, this.dropHandler);
		DropSupport.enableDropSupport(this.splitPane, this.dropHandler);
	}

	private JPanel createCardPanel() {
		JPanel panel = new JPanel(new CardLayout());
		// Card names are modality codes, so showModality can find each panel by that code.
		for (LogicalModality modality : this.pieMenus.keySet()) {
			JPanel modalityPanel = createModalityPanel(modality);
			panel.add(modalityPanel, modality.getModalityCode());
		}
		return panel;
	}

	private JPanel createModalityPanel(LogicalModality modality) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// A centered FlowLayout keeps the menu at its preferred size instead of stretching it to
		// fill the card.
		panel.add(this.pieMenus.get(modality).getComponent());
		return panel;
	}

	private ModalityItemSet<ActionDescriptor> getMenuConfiguration(LogicalModality modality) {
		return this.configProvider.getActions(modality);
	}

	private void configureSplitPane() {
		this.splitPane.setDividerLocation(0.4);
		this.splitPane.setContinuousLayout(true);
		this.splitPane.setOneTouchExpandable(false);
		this.splitPane.setLeftComponent(createLeftPanel());
		this.splitPane.setRightComponent(createRightPanel());
	}

	private JPanel createRightPanel() {
		JPanel helpPanel = new JPanel(new BorderLayout());
		helpPanel.add(new JLabel(HtmlUtilities.addHtmlAndBodyTags(
				"<i>To add a tool, drag it from the Tool menu to the Radial menu.")), BorderLayout.NORTH);
		helpPanel.add(new JLabel(HtmlUtilities.addHtmlAndBodyTags(
				"<i>To remove the tool, drag it outside the Radial menu.")), BorderLayout.SOUTH);
		helpPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JPanel eastPanel = new JPanel(new BorderLayout());
		eastPanel.add(this.cardPanel, BorderLayout.CENTER);
		eastPanel.add(helpPanel, BorderLayout.SOUTH);

		JPanel comboPanel = new JPanel(new BorderLayout());
		comboPanel.add(this.modalityCombo, BorderLayout.WEST);
		// The large bottom inset separates the combo box from the menu below it.
		comboPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 100, 10));

		JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.add(comboPanel, BorderLayout.NORTH);
		rightPanel.add(eastPanel, BorderLayout.CENTER);

		return rightPanel;
	}

    private JComponent createLeftPanel() {
    	final boolean horizontal = false;
    	final boolean vertical = true;
    	ScrollablePanel panel = new ScrollablePanel(
    			40,
    			15,
    			horizontal,
    			vertical);
		JScrollPane scrollPane = new JScrollPane(panel);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		panel.setLayout(new BorderLayout());
		panel.add(this.tree, BorderLayout.CENTER);
    	// The right inset is zero, so the tree reaches up to the divider.
    	panel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 0));
		return scrollPane;
    }

	private Action createResetAction() {
		return new AbstractAction("Reset To Default") {
			@Override
			public void actionPerformed(ActionEvent event) {
				Object selectedItem = modalityCombo.getSelectedItem();
				// With nothing selected there is no modality to reset, so the action does nothing.
				if (selectedItem == null) {
					return;
				}

				String reset = "Reset";
				LogicalModality modality = (LogicalModality) selectedItem;
				String modalityName = modality.getDisplayName();
				int response = MultiMonitorOptionDialog.showOptionDialog(
						SwingUtilities.windowForComponent(getComponent()),
						"Custom " + modalityName + " menu configuration will be deleted.\n" +
								"Do you want to reset the menu to its default configuration?\n ",
						"Confirm Reset To Default",
						JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE,
						null,
						new String[] { reset, "Cancel" },
						reset);
				// The response is compared with OK_OPTION, whose value 0 is the index of "Reset"
				// in the options array; any other response leaves the configuration unchanged.
				if (response == JOptionPane.OK_OPTION) {
					resetModality(modality);
				}
			}
		};
	}

	/**
	 * The steps must run in this order. The stored list is removed first, so the configuration
	 * provider, which was built with this store, supplies the menu contents afresh. The new panel
	 * is added under the same card name, which CardLayout maps to the latest component.
	 * showModality then moves the drop handler to the new menu. Any pending changes in the
	 * replaced menu are discarded along with it.
	 */
	final void resetModality(LogicalModality modality) {
		Preconditions.checkNotNull(modality);

		// delete the existing modality configuration
		this.store.removeConfiguration(modality);

		// create a new pie menu containing the default configuration for this modality
		this.pieMenus.put(modality, new CustomPieMenu(modality.getDisplayName(), getMenuConfiguration(modality)));

		// replace the modality panel
		this.cardPanel.add(createModalityPanel(modality), modality.getModalityCode());

		// show the modality panel
		showModality(modality);
	}

}
