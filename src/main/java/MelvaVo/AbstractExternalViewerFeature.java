/*
 * Adds a toolbar action that starts an external viewer program for the selected series. Both
 * visibility and availability depend on the shared HostPortLauncherSettings having credentials. A
 * launch joins the split client path with the subclass's argument array and wraps the result in an
 * ExternalViewerCommand. Subclasses supply the arguments, the icon file and the viewer name.
 */
package MelvaVo;

import StringUtilities.SplitQuoted;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.CommandLineLauncher;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;

import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;

public abstract class AbstractExternalViewerFeature extends Launch3rdPartyHandler
{
	/**
	 * Loaded on the first getIcon call and reused after that.
	 */
	private ImageIcon	icon;

	public AbstractExternalViewerFeature(final ViewingFrame v, final FeatureSessionState h)
	{
		super(v, h);
	}

	protected HostPortLauncherSettings getViewerState()
	{
		// Throws ClassCastException if the session state given at construction is not a
		// HostPortLauncherSettings.
		return (HostPortLauncherSettings) super.getFeature();
	}
	
	@Override
	protected ImageIcon getIcon()
	{
		if(icon == null){icon = Icons.getIcon(getIconFileName());}
		return icon;
	}

	@Override
	public boolean isShownInToolBar()
	{
		return true;
	}

	@Override
	protected boolean isAvailableFor(final SeriesView ah1)
	{
		// An empty dataset disables the action even when credentials exist.
		return !ah1.getDataset().isEmpty() && shouldBeVisible();
	}

	@Override
	protected boolean shouldBeVisible()
	{
		return getViewerState().hasCredentials();
	}

	@Override
	protected String getDisplayName()
	{
		return getViewerName() + " Viewer";
	}

	@Override
	protected CommandLineLauncher createLaunchTask(final ImageDataset o1)
	{
		final HostPortLauncherSettings o2	= getViewerState();
		final String ss[]					= buildArguments(o1, o2);

		// The client path may hold the program and its own arguments. Splitting with the double
		// quote as quote character keeps a quoted path with spaces together, and the viewer
		// arguments are appended after it in order.
		final List list = new SplitQuoted('"').split(o2.getClientPath());
		list.addAll(Arrays.asList(ss));

		return new ExternalViewerCommand(this, getMainFrame(), list);
	}

	protected abstract String[] buildArguments(final ImageDataset dataset, 
		final HostPortLauncherSettings settings);

	protected abstract String getIconFileName();
	protected abstract String getViewerName();

	@Override
	public FeatureSessionState getFeature()
	{
		return getViewerState();
	}
}
