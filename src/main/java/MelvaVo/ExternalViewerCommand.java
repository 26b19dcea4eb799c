/*
 * Launch action that hands a prepared command list to LaunchActionBase and always agrees to run.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchActionBase;

import java.util.List;

class ExternalViewerCommand extends LaunchActionBase
{
	final List arguments;
	final AbstractExternalViewerFeature owner;

	ExternalViewerCommand(final AbstractExternalViewerFeature i,
		final ViewingFrame v, final List list)
	{
		super(i, v);

		owner		= i;
		arguments	= list;
	}

	@Override
	protected String[] getCommandParameters()
	{
		return (String[])arguments.toArray(new String[arguments.size()]);
	}

	@Override
	protected boolean shouldRun()
	{
		return true;
	}

	@Override
	protected int[] getIndicesToObfuscate()
	{
		// With a client path that splits into one token, the list starts client, -l, user, -p,
		// password, so index 4 is the password value.
		return(new int[] {4});
	}
}
