/*
 * Key image feature for one session: it keeps window bounds preferences under the "/KeyImages"
 * preference node and registers the add-key-image action as manipulation and the frame action as
 * view.
 */
package Viewer.KeyImage;

import MelvaVo.ActionCategories;

import Viewer.Feature.WindowBoundsPreferences;
import Viewer.Session.ViewerSession;

public class KeyImageFeature extends WindowBoundsPreferences {

    KeyImageFeature(ViewerSession session) {
        super(session, session.getWindowManager().getPreferenceNode("/KeyImages"));
        session.getActionRegistry().registerDescriptor(KeyImageCreationFeature.ADD_KEY_IMAGE_ACTION, ActionCategories.manipulation);
        session.getActionRegistry().registerDescriptor(KeyImageCreationFeature.KEY_IMAGE_FRAME_ACTION, ActionCategories.view);
    }
}
