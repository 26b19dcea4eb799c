package Viewer.Gui.Mainframe;

import java.util.HashMap;
import java.util.Map;

public enum DefaultInitialisationParameters$CloseOption {
	Prompt("prompt"),
	Save("save"),
	Discard("discard"),
	;

	/**
	 * Keyed by the lower-case strings below. Matching is case-sensitive, so "Save" falls back to
	 * Prompt.
	 */
	private static final Map<String, DefaultInitialisationParameters$CloseOption> valuesByKey = new HashMap<>();

	static {
		for (DefaultInitialisationParameters$CloseOption option: DefaultInitialisationParameters$CloseOption.values()) {
			valuesByKey.put(option.value, option);
		}
	}

	public static DefaultInitialisationParameters$CloseOption lookup(String key) {
		DefaultInitialisationParameters$CloseOption option = valuesByKey.get(key);
		// HashMap.get accepts null, so a null key also reaches the Prompt fallback.
		if (option != null) return option;
		return Prompt;
	}

	private final String value;

	DefaultInitialisationParameters$CloseOption(String value) {
		this.value = value;
	}
}
