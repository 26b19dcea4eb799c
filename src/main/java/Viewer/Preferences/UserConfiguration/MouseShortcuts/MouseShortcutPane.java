package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import MelvaVo.IconComboBox;
import MelvaVo.ModalityChoice;
import MelvaVo.SecondShortcutTarget;

import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.guiutilities.rx.SwingObservable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Preference pane that configures the mouse shortcuts of each modality.
 */
class MouseShortcutPane
{
	/**
	 * One configurator per ModalityChoice, including DEFAULT. Every method fetches
	 * ModalityChoice.DEFAULT from this map without a null check.
	 */
	private final Map<ModalityChoice, PairedMouseButtonsController> configurators;

	private final JPanel cardPanel;
	private final IconComboBox<ModalityChoice> modalitySelector;
	private final StartingToolPanel actionSelector;
	private final DefaultSettingsOption settingsPanel;
	private final CompositeSubscription subscriptions = new CompositeSubscription();
	private final PairedMouseButtonsControl optionsPanel;

	private static final Color STRIP_ROLLOVER_BACKGROUND = ThemeUtils.getThemeColor("MouseShortcut.PreferencePane.Strip.Rollover.Background.Color", new Color(65, 61, 57));
	private static final Color STRIP_BACKGROUND = ThemeUtils.getThemeColor("MouseShortcut.PreferencePane.Strip.Background.Color", new Color(25, 25, 25));

	/**
	 * Changes nothing unless setUseDefaults reports a change of state. The tool selector and the
	 * paired option are then refreshed from the defaults as well.
	 */
	void setDefaultsEnabled(boolean value) {
		PairedMouseButtonsController currentView = getSelectedConfigurator();
		if (currentView.setUseDefaults(value)) {
			// If the view actually changed state, then update the view with the defaults.
			PairedMouseButtonsController defaultConfigurator = configurators.get(ModalityChoice.DEFAULT);
			currentView.copyFrom(defaultConfigurator);
			actionSelector.selectTool(defaultConfigurator.getDefaultTool());
			optionsPanel.setSelected(defaultConfigurator.isPairedEnabled());
		}
	}

	/**
	 * Five columns in one strip. Only the glue in column 4 has weightx 1.0, so it takes the extra
	 * width and the controls keep their preferred widths. The hide listener looks up the
	 * configurator through a supplier, so it closes whichever one is selected when the surface is
	 * hidden.
	 */
	void buildLayout(JPanel surface) {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(STRIP_BACKGROUND);
		GridBagBuilder constraints = new GridBagBuilder();

		panel.add(modalitySelector, constraints
			.setLocation(0, 0)
			.setAnchor(GridBagConstraints.WEST)
			.setFill(GridBagConstraints.HORIZONTAL, 0, 0)
			.setInsets(0, 5, 0, 0)
			.getConstraints());

		panel.add(settingsPanel.getComponent(), constraints
			.setLocation(1, 0)
			.setAnchor(GridBagConstraints.WEST)
			.setInsets(0, 5, 0, 0)
			.setFill(GridBagConstraints.HORIZONTAL, 0, 0)
			.getConstraints());

		panel.add(actionSelector.getView(), constraints
			.setLocation(2, 0)
			.setInsets(0, 20, 0, 0)
			.setAnchor(GridBagConstraints.WEST)
			.setFill(GridBagConstraints.HORIZONTAL, 0, 0)
			.getConstraints());

		panel.add(optionsPanel.getComponent(), constraints
			.setLocation(3, 0)
			.setInsets(0, 100, 0, 0)
			.setAnchor(GridBagConstraints.EAST)
			.setFill(GridBagConstraints.HORIZONTAL, 0, 0)
			.getConstraints());

		panel.add(Box.createHorizontalGlue(), constraints
			.setLocation(4, 0)
			.setInsets(0, 0, 0, 0)
			.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0)
			.setAnchor(GridBagConstraints.EAST)
			.getConstraints());

		surface.add(panel, BorderLayout.NORTH);
		surface.add(cardPanel, BorderLayout.CENTER);

		surface.updateUI();
		// Close the selected configurator's view when the surface is hidden
		subscribeToShown(surface, this::getSelectedConfigurator);
	}

	/**
	 * Cards are named by modality label, as in buildCardPanel. Labels must be distinct for show to
	 * reach the right card.
	 */
	void refreshSelection(boolean defaultActionsAvailable) {
		ModalityChoice selectedModality = modalitySelector.getSelectedItem();
		CardLayout layout = (CardLayout)cardPanel.getLayout();

		layout.show(cardPanel, selectedModality.getLabel());
		settingsPanel.showCheckBox(defaultActionsAvailable);

		PairedMouseButtonsController view = getSelectedConfigurator();
		actionSelector.selectTool(view.getDefaultTool());
		settingsPanel.setSelected(view.isUseDefaults());
		optionsPanel.setSelected(view.isPairedEnabled());
	}

	private ModalityChoice getSelectedModality() {
		return modalitySelector.getSelectedItem();
	}

	private PairedMouseButtonsController getSelectedConfigurator() {
		ModalityChoice modality = getSelectedModality();
		return configurators.get(modality);
	}

	/**
	 * Visits only non-default configurators that still follow the defaults. This is how changes to
	 * the defaults spread to them.
	 */
	private void forEachNonDefaultConfigurator(Action1<PairedMouseButtonsController> action) {
		configurators.entrySet().stream()
			.filter(v -> !v.getKey().equals(ModalityChoice.DEFAULT) && v.getValue().isUseDefaults())
			.forEach(v -> action.call(v.getValue()));
	}

	/**
	 * Creates the pane the first time the container is added to a window. The returned observable starts with the pane,
	 * then emits the window's events and the pane's changes.
	 *
	 * @param container point where the mouse pane will be created
	 * @param actionRegistry action registry containing all installed actions for the mouse
	 * @param shortcutProvider creates the shortcut provider of each modality
	 * @return observable of the pane, the window events and the pane changes
	 */
	static Observable<Object> createWhenShown(JPanel container, ActionRegistry actionRegistry, ShortcutProviderFactory shortcutProvider) {
		// Builds the pane only once. Later ANCESTOR_ADDED events, such as the container being
		// re-added, are dropped once this flag is set.
		AtomicBoolean wasShown = new AtomicBoolean(false);

		return SwingObservable.fromAncestorEvents(container)
			.filter((AncestorEvent event) -> !wasShown.get() && event.getID() == AncestorEvent.ANCESTOR_ADDED)
			.map((AncestorEvent event) -> SwingUtilities.getWindowAncestor(event.getAncestor()))
			.flatMap((Window window) -> {
				wasShown.set(true);
				MouseShortcutPane pane = new MouseShortcutPane(container, actionRegistry, shortcutProvider);
				return Observable.merge(
					SwingObservable.fromWindowEvents(window),
					pane.observeChanges())
					.startWith(pane);
			});
	}

	/**
	 * The HashMap does not keep the listModalities order. Card order and the order of modalities
	 * in buildChanges therefore follow hash order. The factory must return a PreferenceShortcutProvider
	 * or the cast throws ClassCastException.
	 */
	private static Map<ModalityChoice, PairedMouseButtonsController> createConfigurators(List<ModalityChoice> modalities,
		ActionRegistry actionRegistry, ShortcutProviderFactory shortcutProvider) {
		Map<ModalityChoice, PairedMouseButtonsController> result = Maps.newHashMap();

		for (ModalityChoice modality : modalities) {
			result.put(modality, new PairedMouseButtonsController(actionRegistry,
				(PreferenceShortcutProvider)shortcutProvider.apply(modality)));
		}

		return result;
	}

	/**
	 * Only SELECTED passes, so a switch emits once, not a second time for the DESELECTED event of
	 * the previous item.
	 */
	private static Observable<ItemEvent> modalityChangeEvents(IconComboBox<ModalityChoice> modalitySelector) {
		modalitySelector.getAccessibleContext().setAccessibleName("MouseShortcutConfiguratorModalitySelector"); //$NON-NLS-1$
		return SwingObservable.fromItemEvents(modalitySelector)
			.filter(e -> e.getStateChange() == ItemEvent.SELECTED)
			.map(ModalitySelectionEvent::new);
	}

	private static List<ModalityChoice> listModalities() {
		List<ModalityChoice> modalities = Lists.newArrayList(new ModalityChoice()); // Default selection always first
		for (LogicalModality modality : ModalityRegistry.getInstance().getModalities(false)) {
			modalities.add(new ModalityChoice(modality));
		}

		return modalities;
	}

	/**
	 * Ends only what is held in subscriptions, which are the component-hidden listeners.
	 */
	void dispose() {
		subscriptions.unsubscribe();
	}

	private JPanel buildCardPanel(Map<ModalityChoice, PairedMouseButtonsController> configurators) {
		JPanel cards = new JPanel(new CardLayout());

		for (ModalityChoice modality : configurators.keySet()) {
			PairedMouseButtonsController configurator = configurators.get(modality);
			JComponent view = configurator.getPanel();
			cards.add(view, modality.getLabel());
			// Each card closes its own fixed configurator when hidden, unlike the surface
			// listener, which uses the current selection.
			subscribeToShown(view, Suppliers.ofInstance(configurator));
		}

		return cards;
	}

	/**
	 * Closes the configurator's view whenever the container is hidden.
	 *
	 * @param container the panel to be monitored
	 * @param nextToBeDisplayed supplies the configurator whose view is closed
	 */
	private void subscribeToShown(JComponent container, Supplier<PairedMouseButtonsController> nextToBeDisplayed) {
		subscriptions.add(SwingObservable.fromComponentEvents(container)
			.filter(event -> event.getID() == ComponentEvent.COMPONENT_HIDDEN)
			.subscribe(event -> nextToBeDisplayed.get().closeView())
		);
	}

	/**
	 * The order matters here. Configurators come first because the card panel and subscriptions
	 * use them. modalitySelector must exist before anything calls getSelectedConfigurator.
	 * cardPanel must be built before buildLayout adds it.
	 */
	private MouseShortcutPane(JPanel surface, ActionRegistry actionRegistry, ShortcutProviderFactory shortcutProvider) {
		List<ModalityChoice> modalities = listModalities();
		configurators = createConfigurators(modalities, actionRegistry, shortcutProvider);

		settingsPanel = new DefaultSettingsOption(STRIP_BACKGROUND);
		modalitySelector = new IconComboBox<>(ImmutableList.copyOf(modalities), STRIP_BACKGROUND, STRIP_ROLLOVER_BACKGROUND, true);
		actionSelector = new StartingToolPanel(actionRegistry, STRIP_BACKGROUND, STRIP_ROLLOVER_BACKGROUND, this::applyDefaultTool);

		optionsPanel = new PairedMouseButtonsControl(STRIP_BACKGROUND,
			(Boolean selected) -> applyPairedEnabled(selected),
			this::getSelectedConfigurator);

		cardPanel = buildCardPanel(configurators);
		subscribeToDefaultChanges();
		buildLayout(surface);
		PairedMouseButtonsController view = configurators.get(modalitySelector.getSelectedItem());
		actionSelector.selectTool(view.getDefaultTool());

	}

	/**
	 * When DEFAULT is selected, the new tool also goes to every modality still following the
	 * defaults.
	 */
	private void applyDefaultTool(String newToolId) {
		applyOrDefer(
			v -> v.setDefaultTool(newToolId),
			v -> v.setDefaultTool(configurators.get(ModalityChoice.DEFAULT).getDefaultTool()));
	}

	/**
	 * When DEFAULT is selected, modalities still following the defaults copy the whole default
	 * configurator, not just the flag.
	 */
	private void applyPairedEnabled(boolean value) {
		applyOrDefer(
			v -> v.setPairedEnabled(value),
			v -> v.copyFrom(configurators.get(ModalityChoice.DEFAULT)));
	}

	/**
	 * Always applies to the selected configurator. When that is DEFAULT, onDefer runs on each
	 * non-default configurator still using the defaults. Otherwise the selected modality now
	 * differs from the defaults, so its use-defaults checkbox is cleared.
	 */
	private void applyOrDefer(Action1<PairedMouseButtonsController> onApply, Action1<PairedMouseButtonsController> onDefer) {
		onApply.call(getSelectedConfigurator());

		if (getSelectedModality().equals(ModalityChoice.DEFAULT)) {
			forEachNonDefaultConfigurator(onDefer);
		} else {
			settingsPanel.setSelected(false);
		}
	}

	/**
	 * Emits when the selected modality changes or when the use-defaults option changes.
	 *
	 * @return observable of configuration change
	 */
	private Observable<Object> observeChanges() {
		return Observable.merge(
			modalityChangeEvents(modalitySelector),
			settingsPanel.observeSelection());
	}

	/**
	 * An edit to DEFAULT is copied into every modality still using the defaults. An edit to any
	 * other modality takes that modality off the defaults.
	 */
	private void subscribeToDefaultChanges() {
		this.subscribeToConfigurator(ModalityChoice.DEFAULT, selectedModality -> {
			PairedMouseButtonsController defaultConfigurator = configurators.get(ModalityChoice.DEFAULT);
			updateOptions(defaultConfigurator);
			forEachNonDefaultConfigurator(configurator -> configurator.copyFrom(defaultConfigurator));
		});

		configurators.keySet().stream().filter(modality -> !modality.equals(ModalityChoice.DEFAULT))
			.forEach(modality -> subscribeToConfigurator(modality, this::resetConfigurator));
	}

	/**
	 * Only SecondShortcutTarget changes trigger the callback, which runs later on the Swing event
	 * thread through invokeLater. Callers discard the returned Subscription.
	 */
	private Subscription subscribeToConfigurator(ModalityChoice modality, Action1<ModalityChoice> changedEventCallback) {
		return configurators.get(modality)
			.changes()
			.observeOn(Schedulers.from((Executor)SwingUtilities::invokeLater))
			.ofType(SecondShortcutTarget.class)
			.subscribe(ignored -> changedEventCallback.call(modality));
	}

	/**
	 * Called after a non-default modality is edited, so it no longer follows the defaults.
	 */
	private void resetConfigurator(ModalityChoice modality) {
		PairedMouseButtonsController editedConfigurator = configurators.get(modality);
		editedConfigurator.setUseDefaults(false);

		// Clear the default setting only if the modality is the one selected in the UI
		if (modality.equals(getSelectedModality())) {
			settingsPanel.setSelected(false);
		}

		// Refresh the paired buttons option from the edited configurator
		updateOptions(editedConfigurator);
	}

	private void updateOptions(PairedMouseButtonsController editedConfigurator) {
		optionsPanel.setSelected(editedConfigurator.resolvePairedEnabled());
	}

	boolean hasModifiedShortcuts() {
		return configurators.keySet().stream()
			.anyMatch(modality -> configurators.get(modality).isChanged());
	}

	ImmutableList<ModalityShortcutPreferences> getChanges() {
		return buildChanges(configurators);
	}

	/**
	 * Returns the list of changes to save. When the default settings changed, the settings of every modality that uses
	 * the defaults come first; then come the settings of every other changed modality.
	 *
	 * @param configurators All modality and default configurators
	 * @return List of changes to apply ordered by default settings first
	 */
	@VisibleForTesting
	static ImmutableList<ModalityShortcutPreferences> buildChanges(Map<ModalityChoice, PairedMouseButtonsController> configurators) {
		PairedMouseButtonsController defaultSettings = configurators.get(ModalityChoice.DEFAULT);
		ImmutableList.Builder<ModalityShortcutPreferences> changes = ImmutableList.builder();

		if (defaultSettings.isChanged()) {
			ImmutableMap<MouseButton, String> defaultShortcuts = defaultSettings.getShortcuts();

			// Only add settings for modalities that use the default settings
			configurators.entrySet().stream()
				.filter(e -> e.getValue().isUseDefaults())
				.map(e -> e.getValue().toSettings(e.getKey(), defaultShortcuts))
				.forEach(changes::add);
		}

		configurators.entrySet().stream()
			//Skip configurator that uses the defaults and the defaults did not change
			.filter(e -> !e.getValue().isUseDefaults() || !defaultSettings.isChanged())
			//Skip configurator that did not change
			.filter(e -> e.getValue().isChanged())
			//Convert to settings
			.map(e -> e.getValue().toSettings(e.getKey()))
			.forEach(changes::add);

		return changes.build();
	}

	void resetShortcuts(ModalityChoice modalityChoice) {
		configurators.get(modalityChoice).resetToDefaults();
	}

	void releaseSelected() {
		getSelectedConfigurator().closeView();
	}
}
