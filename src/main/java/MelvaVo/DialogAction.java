/*
 * Contract for an action that presents a dialog when show is called.
 */
package MelvaVo;

public interface DialogAction {

	public void show();
	
}
