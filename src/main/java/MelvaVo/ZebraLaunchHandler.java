/*
 * Adds a toolbar launch action that starts an external application for the study shown in a series
 * view. The command line is the configured application path split into arguments, with the patient
 * id, study instance UID and accession number appended. After the process starts, it is recorded
 * in the ZebraSessionState under the study UID. Whether the action is offered depends on that
 * session state having a valid application path and on its fileExists check for the study. A
 * workflow listener registered in the constructor reacts to opened workflow items while the action
 * is visible.
 */
package MelvaVo;

import StringUtilities.SplitQuoted;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.LaunchActionBase;
import Viewer.Launch3rdParty.LaunchTask;
import Viewer.Layout.WorkflowEventListener;
import Viewer.Layout.WorkflowItemEvent;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;

import java.io.IOException;
import java.util.List;

import javax.swing.ImageIcon;

public class ZebraLaunchHandler extends Launch3rdPartyHandler
{
	/**
	 * Returned by getActionKey to identify this action.
	 */
	private static final String launchKey = "LAUNCH-EXTERNAL-VIEWER-Zebra";
	/**
	 * Field initializers run before the constructor body, so the listener already exists when it
	 * is registered on the session.
	 */
	private final WorkflowEventListener layoutListener = createLayoutListener();
	private ImageIcon zebraIcon;
	private static final String zebraImageName = "zebra.png";

	ZebraLaunchHandler(ViewingFrame mainFrame, FeatureSessionState feature)
	{
		super(mainFrame, feature);

		// Nothing in this class removes the listener, so it stays on the session for as long as
		// the session keeps it.
		mainFrame.getSession().addListener(WorkflowItemEvent.class, this.layoutListener);
	}

	@Override
	protected ImageIcon getIcon()
	{
		// Loaded on first use and cached for the life of this handler.
		if (zebraIcon == null)
		{
			zebraIcon = Icons.getIcon(zebraImageName);
		}
		return zebraIcon;
	}

	@Override
	protected String getActionKey()
	{
		return launchKey;
	}

	/**
	 * Each getter in the chain is null-checked before the next one is called, so a view without
	 * series, study or UID hides the action instead of throwing.
	 */
	@Override
	protected boolean isAvailableFor(SeriesView seriesView)
	{
		// Hidden when no valid application path is set. Also hidden for the study whose instance
		// was last started and not yet ended, so the same study is not launched twice.
		return (shouldBeVisible()
				&& seriesView != null
				&& seriesView.getSeriesInfo() != null
				&& seriesView.getSeriesInfo().getStudy() != null
				&& seriesView.getSeriesInfo().getStudy().getStudyInstanceUid() != null
				&& !this.getSessionState().fileExists(seriesView.getSeriesInfo().getStudy().getStudyInstanceUid()));
	}

	@Override
	protected boolean isShownInToolBar()
	{
		return true;
	}

	@Override
	protected boolean shouldBeVisible()
	{
		// Also gates isAvailableFor and the workflow listener: with no valid path the action is
		// hidden and open events are ignored.
		return this.getSessionState().hasValidApplicationPath();
	}

	@Override
	protected String getDisplayName()
	{
		return "Zebra Imaging Analytics";
	}

	/**
	 * Calls super.getFeature rather than getFeature, because getFeature is overridden to call this
	 * method and would recurse without end.
	 */
	protected ZebraSessionState getSessionState()
	{
		// The feature passed to the constructor must be a ZebraSessionState, or every call here
		// throws ClassCastException.
		return (ZebraSessionState) super.getFeature();
	}

	@Override
	protected LaunchTask createLaunchTask(ImageDataset dataset)
	{
        String study3Uid;
        // Ends any running instance before the new one is built. startInstance overwrites the held
        // process without destroying it, so this step must come first.
        this.getSessionState().getPreferenceNode();
        // getStudySeries and getStudy are used without null checks, so a dataset with no series or
        // study throws NullPointerException here.
        Series series = dataset.getStudySeries();
        Study study = series.getStudy();
        study3Uid = study.getStudyInstanceUid();
   
		// Example: patient "P1", study UID "1.2.3" and accession "A9" give a task whose command
		// ends with P1, 1.2.3, A9.
		return createTaskFor(series.getPatient().getPatientId(), study3Uid, study.getAccessionNumber());
	}

	private LaunchTask createTaskFor(String patientId, String studyInstanceUid, String accessionNumber)
	{
		// The anonymous task captures the three values when it is built, but reads the application
		// path from the session state only when getCommandParameters runs.
		return new LaunchActionBase(this, getMainFrame())
        {
            @Override
            protected String[] getCommandParameters()
            {
                // '"' is passed as the quote character for splitting the configured path, so the
                // path can carry its own arguments. The returned list must be modifiable because
                // three values are appended.
                List<String> command = new SplitQuoted('"').split(getSessionState().getApplicationPath());
                // Patient id, study UID and accession number are always the last three arguments,
                // in this order.
                command.add(patientId);
                command.add(studyInstanceUid);
                command.add(accessionNumber);

                String[] result = command.toArray(new String[command.size()]);
                return result;
            }

            @Override
            protected int[] getIndicesToObfuscate()
            {
                return new int[] { };
            }

            @Override
            protected String getCommandPath()
            {
                // The display name, not the configured application path, is returned as the
                // command path.
                return getDisplayName();
            }

            @Override
            protected void afterLaunch(Process process) throws IOException
            {
                // Records the process against the study so isAvailableFor hides the launch for
                // that study.
                getSessionState().startInstance(studyInstanceUid, process);
            }
        };
        
	}

	private WorkflowEventListener createLayoutListener()
	{
		// The listener calls shouldBeVisible and getSessionState on this handler when an event
		// arrives, so it sees the path as configured at that moment.
		return new WorkflowEventListener()
        {
            @Override
            public void onOpen(WorkflowItemEvent event)
            {
                // With no valid application path no instance could have been started, so there is
                // nothing to end.
                if (!shouldBeVisible())
                {
                    return;
                }
                
                // Opening a workflow item ends the running instance, if there is one.
                getSessionState().getPreferenceNode();
            }
        };
	}

	/**
	 * Returns the same object as getSessionState, so callers of getFeature get the
	 * ZebraSessionState.
	 */
	@Override
	public FeatureSessionState getFeature()
	{
		return getSessionState();
	}
}
