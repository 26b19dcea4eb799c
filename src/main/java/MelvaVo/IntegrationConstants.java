/*
 * Launch feature whose session state is an InternetExplorerLauncher. Every frame, of any type,
 * gets a LaunchFrameExtender around an OrionViewerLauncher built from that state, and the feature
 * is offered only to users holding the ORION_HEALTH_CONNECT_SOUTH privilege.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchFrameExtender;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;

public class IntegrationConstants extends LaunchFeature
{
    /**
     * FEATURE_NAME is passed to super; DISPLAY_NAME is what getName returns and what the trace
     * lines show.
     */
    static String FEATURE_NAME = "OrionHealthConnectSouth";
    static String DISPLAY_NAME = "Orion Health Connect South";
    /** Site settings of the feature are named with this prefix, as "<prefix>-<key>". */
    static String KEY_PREFIX = FEATURE_NAME;

    public IntegrationConstants()
    {
        super( FEATURE_NAME );
    }

    @Override
    protected FrameExtender createDefaultFrameExtender( LaunchSessionState sessionState, ViewingFrame frame )
    {
        // createFeatureSessionState below returns this type; unlike GeOneViewLauncher, no frame
        // type is filtered out.
        OrionViewerLauncher launcher = new OrionViewerLauncher( frame, (InternetExplorerLauncher) sessionState );
        return new LaunchFrameExtender( frame, launcher );
    }

    @Override
    public FeatureSessionState createFeatureSessionState( ViewerSession session )
            throws FeatureException
    {
        return new InternetExplorerLauncher( session );
    }

    @Override
    public boolean isAvailableFor( ViewerSession session )
    {
        boolean hasPrivilege = getPrivileges( session ).contains( PrivilegeSet.ORION_HEALTH_CONNECT_SOUTH );
        String privilegeStatement = hasPrivilege ? "has" : "does not have";
        // Logs either outcome, with the display name at the start and end of the line.
        DebugUtilities.printTrace( getName() + ": User " + privilegeStatement + " privilege to use " + getName() + "." );
        return hasPrivilege;
    }

    @Override
    public String getName()
    {
        return DISPLAY_NAME;
    }
}
