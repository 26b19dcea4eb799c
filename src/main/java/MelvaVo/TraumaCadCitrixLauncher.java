/*
 * TraumaCad launcher for Citrix sessions that keeps the parent's icon and launch parameters but
 * uses its own action key, display name and server path.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;

public class TraumaCadCitrixLauncher extends TraumaCadLauncher {

	private static final String LAUNCH_KEY = "LAUNCH-EXTERNAL-VIEWER-TraumaCadCitrix";
	private static final String VIEWER_NAME2 = "TraumaCadCitrix";
	/**
	 * Only the path changes; the parameters still come from the parent's final getParameters.
	 */
	private static final String SERVER_PATH2 = "/traumacadserver/main/index_citrix.aspx/traumacadserver/Main/index_flash.aspx";
	
    public TraumaCadCitrixLauncher(final TraumaCadSessionState feature, final ViewingFrame frame) {
        super(feature, frame);
    }
    
    @Override
    protected String getActionKey() {
        return LAUNCH_KEY;
    }

    @Override
    protected String getDisplayName() {
        return VIEWER_NAME2;
    }

    @Override
    protected String getPath() {
        return SERVER_PATH2;
    }

}
