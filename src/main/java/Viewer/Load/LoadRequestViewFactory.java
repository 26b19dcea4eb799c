/*
 * Contract for building a viewing frame for a given load request type.
 */
package Viewer.Load;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.viewer.mainframe.load.LoadRequestType;

public interface LoadRequestViewFactory {

    public ViewingFrame createView(LoadRequestType type);

}
