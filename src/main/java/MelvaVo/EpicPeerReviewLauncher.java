/*
 * Registers the Epic Peer Review launch feature. It is offered only to users who hold the
 * EPIC_PEER_REVIEW privilege and every privilege it depends on. It reuses EpicFileDropLauncher
 * both as its session state and for its preference keys. Its frame extender adds one preference
 * pane bound to that session state and rechecks the privilege each time panes are requested.
 */
package MelvaVo;

import UserXml.XmlUser;

import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.util.List;

public class EpicPeerReviewLauncher extends LaunchFeature {
	static final String sectionKey = "EpicPeerReview";
	static final String displayName = "Epic Peer Review";
	static final String preferencePath = "/Launch3rdParty/EpicPeerReview";

	public EpicPeerReviewLauncher() {
		super(sectionKey);
	}

	@Override
	public String getName() {
		return displayName;
	}

	@Override
	public String getSectionName() {
		return sectionKey;
	}

	@Override
	public String[] getPreferenceKeys() {
		return EpicFileDropLauncher.preferenceKeys;
	}

	@Override
	protected boolean isAvailableFor(ViewerSession session) {
		return hasEpicPeerReviewPrivilege(session.getUser());
	}

	@Override
	protected FrameExtender createDefaultFrameExtender(final LaunchSessionState sessionState, final ViewingFrame frame) {
		return new FrameExtender(sessionState.getSession()) {
			@Override
			public ImmutableList<PreferencePane> getPreferencePanes() {
				if(!hasEpicPeerReviewPrivilege(frame.getSession().getUser())) {
					return ImmutableList.of();
				}
				// The cast relies on createFeatureSessionState always producing an
				// EpicFileDropLauncher for this feature.
				return ImmutableList.of((PreferencePane)new EpicPeerReviewPreferencePane((EpicFileDropLauncher)sessionState));
			}
		};
	}
	
	@Override
	public FeatureSessionState createFeatureSessionState(ViewerSession session) {
		return new EpicFileDropLauncher(session, this);
	}

	/**
	 * True only when the user's privilege list holds EPIC_PEER_REVIEW itself and every privilege
	 * returned as its dependency. An empty dependency list leaves the first check alone to decide.
	 */
	public boolean hasEpicPeerReviewPrivilege(XmlUser user) {
		final List privileges = user.getPrivileges().getPrivilegeList();
		final List epicPrivileges = PrivilegeSet.getPrivilegeDependency(PrivilegeSet.EPIC_PEER_REVIEW.getName());
		return privileges.contains(PrivilegeSet.EPIC_PEER_REVIEW) && privileges.containsAll(epicPrivileges);
	}
}
