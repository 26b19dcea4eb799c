package MelvaVo;

/**
 * Notifies an observer when an item in the recipient table
 * becomes selected or deselected.
 */
public interface RecipientSelectionListener {
	/**
	 * The dispatcher picks the method from the recipient's current isSelected value, so the flag
	 * already holds the new state.
	 */
	void onSelected(Recipient recipient);
	void onDeselected(Recipient recipient);
}
