package MelvaVo;

import Viewer.Launch3rdParty.ServerUrlPreference;
import Viewer.Session.ViewerSession;

public class MergeCardioSessionState extends ServerUrlPreference {

    private static String SERVER_URL_KEY = "ServerBaseURL";

    public MergeCardioSessionState(ViewerSession session, String featurePath) {
        super(session, featurePath, MergeCardioFeature.DISPLAY_NAME);
    }

    @Override
    public String getUrl() {
        String key = prefixedKey(SERVER_URL_KEY);
        // Read from the control file on every call, section "MelvaVo3rdParty", key
        // "MergeCardio-ServerBaseURL"; user preferences are not used.
        return getSession().getControlFile().GetStringValue("InteleViewer3rdParty", key);
    }

    private static String prefixedKey(String key) {
        return MergeCardioFeature.KEY + "-" + key;
    }

}
