/*
 * Plugs key image creation into the viewer's feature framework. It defines the add and composer
 * actions and picks an extender for each main frame by its kind. It also gives every session its
 * own KeyImageFeature state and offers a preference pane only in the user preferences context. It
 * keeps no fields of its own, so one instance can serve all frames and sessions.
 */
package Viewer.KeyImage;

import MelvaVo.Icons;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Preferences.KeyImagesPreferencePane;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider.Context;

import java.awt.event.KeyEvent;

/**
 * Key image feature: two actions, frame extenders, session state and a user preference pane.
 */
public class KeyImageCreationFeature extends Feature {

    /**
     * Space adds a key image; K opens the composer.
     */
    static ActionDescriptor ADD_KEY_IMAGE_ACTION
            = new ActionDescriptor("ADD-KEY-IMAGE", KeyImageMessages.getString("KeyImageFeature.AddKeyImage.Label"),
                    Icons.getIcon("add-key-image.png"), KeyImageMessages.getString("KeyImageFeature.AddKeyImage.Description"),
                    0, false, ShortcutKeysSequence.create(KeyEvent.VK_SPACE));

    /**
     * Both descriptors are built once, when the class is initialised, so their message texts and
     * icons are looked up at that time.
     */
    static ActionDescriptor KEY_IMAGE_FRAME_ACTION
            = new ActionDescriptor("KEY-IMAGE-FRAME", KeyImageMessages.getString("KeyImageFeature.ShowKeyImageComposer.Label"),
                    Icons.getIcon("key-image-frame.png"), KeyImageMessages.getString("KeyImageFeature.ShowKeyImageComposer.Description"),
                    0, false, ShortcutKeysSequence.create(KeyEvent.VK_K));

    /**
     * Nothing to set up, because all state lives in the per-session KeyImageFeature.
     */
    public KeyImageCreationFeature () {
    }

    @Override
    public boolean requiresPacs() {
        return true;
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame mainFrame) {
        // Teaching file viewer frames get no key image extender. Composer frames get their own;
        // every other frame gets null.
        if (mainFrame instanceof ViewingFrame && mainFrame.getFrameType() != FrameType.TEACHING_FILE_VIEWER) {
            // The ViewingFrame test comes first. A teaching file viewer frame fails it, is then
            // checked as a composer frame, and otherwise gets null.
            return new KeyImageFrameExtender((ViewingFrame) mainFrame, this);
        } else if (mainFrame instanceof KeyImageComposerFrame) {
            return new KeyImageComposerFrameExtender((KeyImageComposerFrame)mainFrame);
        } else {
            return null;
        }
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        // Each session's feature state is a KeyImageFeature.
        return new KeyImageFeature(session);
    }

    @Override
    public String getName() {
        // The name is looked up in the message bundle on every call.
        return KeyImageMessages.getString("KeyImageFeature.KeyImageCreation.Name");
    }


    @Override
    public UserPreferencePaneProvider createUserPreferencePaneProvider(final ViewerSession session) {
        // Each call makes a new provider bound to the given session. The session's window manager
        // is asked for the preference node only when panes are requested.
        return new UserPreferencePaneProvider() {
            @Override
            public ImmutableList<PreferencePane> getApplicationGroupPanes(PreferenceNodeInterface preferencesNode,
                    UserPreferencePaneProvider.Context context) {

                // The pane appears only in the user preferences context; other contexts get an
                // empty list.
                if (UserPreferencePaneProvider.Context.USER_PREFERENCES.equals(context)) {
                    // A new pane is built on each request, always from the node of the session's
                    // window manager.
                    return ImmutableList.<PreferencePane>of(
                            new KeyImagesPreferencePane(session.getWindowManager().getPreferenceNode()));
                }
                return ImmutableList.of();
            }
        };
    }
}
