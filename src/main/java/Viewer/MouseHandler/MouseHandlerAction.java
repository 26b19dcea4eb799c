/*
 * Callback invoked with the mainframe and a registered handler's name.
 */
package Viewer.MouseHandler;

import Viewer.Gui.Mainframe.AbstractMainframe;

import rx.functions.Action2;

public interface MouseHandlerAction extends Action2<AbstractMainframe, String>
{
}
