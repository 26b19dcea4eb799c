/*
 * Holds one modality's mouse shortcuts as an immutable map from button to shortcut, together with
 * an enabled flag and an optional fallback shortcut kept outside that map. Lookups by button and
 * by click behavior go through getAllShortcuts, which adds the fallback to the map on each call;
 * getShortcuts returns the map without it. createDefaults builds the same middle-button
 * window-level and stacking pair that DefaultShortcuts uses.
 */
package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import MelvaVo.ModalityChoice;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Mouse shortcuts of one modality, keyed by mouse button, with a flag and an optional fallback shortcut.
 */
public class MouseShortcutSet {

	private final ModalityChoice modality;
	private final ImmutableMap<MouseButton, MouseShortcut> shortcuts;
	private final boolean enabled;
	/**
	 * Never null: the constructor rejects null, and absence is Optional.empty.
	 */
	private final Optional<MouseShortcut> fallbackShortcut;

	/**
	 * An enabled DEFAULT set with no shortcuts and no fallback.
	 */
	public static MouseShortcutSet createEmpty() {
		return new MouseShortcutSet(ModalityChoice.DEFAULT, true, ImmutableList.of(), Optional.empty());
	}

	/**
	 * Each descriptor lookup is unwrapped with get, so this throws if either action id has no
	 * registered descriptor.
	 */
	public static MouseShortcutSet createDefaults() {
		MouseShortcut windowLevelShortcut = new MouseShortcut(MouseButton.MIDDLE_DRAG,
			ActionDescriptor.getActionDescriptor("WINDOW-LEVEL").get());
		MouseShortcut stackingShortcut = new MouseShortcut(MouseButton.MIDDLE_CLICK,
			ActionDescriptor.getActionDescriptor("BUTTONLESS_STACKING").get());

		return new MouseShortcutSet(ModalityChoice.DEFAULT, true, ImmutableList.of(windowLevelShortcut, stackingShortcut), Optional.empty());
	}

	public MouseShortcutSet(ModalityChoice modality, boolean enabled, ImmutableList<MouseShortcut> shortcuts, Optional<MouseShortcut> fallbackShortcut) {
		this.enabled = enabled;
		this.modality = modality;
		// Two shortcuts on the same button make the map builder throw IllegalArgumentException.
		this.shortcuts = buildShortcutMap(shortcuts);
		this.fallbackShortcut = Objects.requireNonNull(fallbackShortcut);
	}

	public Optional<MouseShortcut> getShortcut(MouseButton mouseButton) {
		// Includes the fallback, so a button bound only by the fallback is still found.
		return Optional.ofNullable(getAllShortcuts().get(mouseButton));
	}

	public ImmutableMap<MouseButton, MouseShortcut> getShortcuts() {
		return shortcuts;
	}

	/**
	 * Rebuilt on each call. Guava's builder rejects duplicate keys, so build throws if the
	 * fallback's button is also in shortcuts; for example, a fallback on MIDDLE_CLICK added to
	 * createDefaults' shortcuts would fail.
	 */
	public ImmutableMap<MouseButton, MouseShortcut> getAllShortcuts() {
		ImmutableMap.Builder<MouseButton, MouseShortcut> allButtons = ImmutableMap.builder();
		allButtons.putAll(getShortcuts());
		fallbackShortcut.ifPresent(shortcut -> putShortcut(allButtons, shortcut));

		return allButtons.build();
	}

	public Optional<MouseShortcut> getFallbackShortcut() {
		return fallbackShortcut;
	}

	/**
	 * Example: for createDefaults, CLICK_DRAG yields only the window-level shortcut.
	 */
	public List<MouseShortcut> getShortcutsByClick(ActionDescriptor.ClickBehavior clickBehavior) {
		return getAllShortcuts()
			.values()
			.stream()
			.filter(shortcut -> shortcut.matchesClickBehavior(clickBehavior))
			.collect(Collectors.toList());
	}

	public boolean isEnabled() {
		return enabled;
	}

	public ModalityChoice getModality() {
		return modality;
	}

	private static ImmutableMap<MouseButton, MouseShortcut> buildShortcutMap(ImmutableList<MouseShortcut> shortcutList) {
		ImmutableMap.Builder<MouseButton, MouseShortcut> buttonMap = ImmutableMap.builder();
		shortcutList.forEach(shortcut -> putShortcut(buttonMap, shortcut));
		return buttonMap.build();
	}

	private static ImmutableMap.Builder<MouseButton, MouseShortcut> putShortcut(ImmutableMap.Builder<MouseButton, MouseShortcut> builder,
		MouseShortcut shortcut) {
		return builder.put(shortcut.getMouseButton(), shortcut);
	}

	/**
	 * The fallback shortcut takes no part in hashCode or equals, so sets that differ only in it
	 * are equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((modality == null) ? 0 : modality.hashCode());
		result = prime * result + (enabled ? 1231 : 1237);
		result = prime * result + ((shortcuts == null) ? 0 : shortcuts.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		MouseShortcutSet other = (MouseShortcutSet)obj;
		if (modality == null) {
			if (other.modality != null) {
				return false;
			}
		} else if (!modality.equals(other.modality)) {
			return false;
		}

		if (enabled != other.enabled) {
			return false;
		}
		if (shortcuts == null) {
			if (other.shortcuts != null) {
				return false;
			}
		} else if (!shortcuts.equals(other.shortcuts)) {
			return false;
		}
		return true;
	}

}
