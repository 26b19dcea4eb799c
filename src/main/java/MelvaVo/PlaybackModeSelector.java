/*
 * Keeps the loop/bounce toggle buttons in step with a cine model by passing each loop-mode change,
 * with the stored button models and group, to PlaybackModePanelFactory.selectMode.
 */
package MelvaVo;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

class PlaybackModeSelector extends CineListenerAdapter {

	
	private ButtonModel bounce;
	private ButtonModel loop;

	

	private ButtonGroup group;
	public PlaybackModeSelector(ButtonModel bounce, ButtonModel loop,
			ButtonGroup modeGroup) {
		this.bounce = bounce;
		this.loop = loop;
		this.group = modeGroup;
	}


	@Override
	public void onModeChanged(CineLoopMode newMode) {
		PlaybackModePanelFactory.selectMode(newMode,bounce,loop,group);
	}
}
