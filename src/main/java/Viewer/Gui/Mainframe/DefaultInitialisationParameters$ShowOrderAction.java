package Viewer.Gui.Mainframe;

import java.util.HashMap;
import java.util.Map;

public enum DefaultInitialisationParameters$ShowOrderAction {
	Reload("reload"),
	BringToFront("bringToFront"),
	;

	/**
	 * Keyed by the strings below, case-sensitively. For example, "bringtofront" falls back to
	 * Reload.
	 */
	private static final Map<String, DefaultInitialisationParameters$ShowOrderAction> valuesByKey = new HashMap<>();

	static {
		for (DefaultInitialisationParameters$ShowOrderAction action : DefaultInitialisationParameters$ShowOrderAction.values()) {
			valuesByKey.put(action.value, action);
		}
	}

	public static DefaultInitialisationParameters$ShowOrderAction lookup(String key) {
		DefaultInitialisationParameters$ShowOrderAction action = valuesByKey.get(key);
		// A null key also lands here and yields Reload.
		if (action != null) return action;
		return Reload;
	}

	private final String value;

	DefaultInitialisationParameters$ShowOrderAction(String value) {
		this.value = value;
	}
}
