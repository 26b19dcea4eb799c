package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainframe;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

/**
 * A factory that makes action handlers for a frame.
 */
interface ActionHandlerFactory
{
	/**
	 * Builds a handler bound to the given frame.
	 */
	ActionHandler build(AbstractMainframe frame);
}
