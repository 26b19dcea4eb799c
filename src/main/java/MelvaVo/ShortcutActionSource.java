/*
 * Contract for a source of Swing actions that can be reset and report modification.
 */
package MelvaVo;

import java.util.List;

import javax.swing.Action;

public interface ShortcutActionSource {
	List<Action> getActions();
	void reset();
	boolean isModified();
}
