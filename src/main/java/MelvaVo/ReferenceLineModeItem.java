package MelvaVo;

import XmlSchema.ViewerLayoutProtocol.ReferenceLineMode;

/*
 * Pairs a ReferenceLineMode value with the label shown for it.
 */
class ReferenceLineModeItem {

	ReferenceLineMode mode;
	private String label;

	ReferenceLineModeItem(ReferenceLineMode mode, String label) {
		this.mode = mode;
		this.label = label;
	}

	/**
	 * Returns the label so lists and combo boxes show it instead of the mode.
	 */
	@Override
	public String toString() {
		return label;
	}
}
