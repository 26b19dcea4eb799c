/*
 * A Runnable that fires a SpineLabelEvent for one labeling on the session of that labeling's
 * mainframe.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

/**
 * Tells the session's listeners that the spine labeling settings of a labeling have changed.
 */
class ConfigChangeTask implements Runnable {
	private final SpineLabelingBase labeling;

	ConfigChangeTask(SpineLabelingBase labeling) {
		this.labeling = labeling;
	}

	@Override
	public void run() {
		labeling.mainframe.getSession().fireEvent(new SpineLabelEvent(labeling));
	}
}
