/*
 * Assembles a RosterSource for a viewer session by wrapping session state in small adapter
 * objects. These cover user identity and privileges, the loaded patient order, worklist reloading
 * on incoming orders, roster connection settings, and a chat connection chosen from the control
 * file. Most adapters read the session on every call rather than copying values, so they follow
 * whatever user, order or frame state the session holds at that moment. Lookups of the chat domain
 * and the user service flag fall back to defaults and log instead of throwing, so the source can
 * be built even with incomplete configuration.
 */
package com.syrobex.viewer.im;

import GuiUtilities.Util.MissingPreferenceException;

import StringUtilities.StringCheck;

import UserXml.XmlUser;

import Viewer.Gui.Mainframe.ClosingOrderUtilities;
import Viewer.Gui.Mainframe.WorkflowLoader;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.dicomtools.DicomTagFormatterUtilities;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.viewer.im.model.InstantMessagingOrder;
import com.syrobex.viewer.im.roster.RosterEntryInfo;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.net.URL;
import java.util.Optional;

import org.jivesoftware.smack.util.StringUtils;
import StringUtilities.StringEscape;

public class InstantMessagingFactory
{
    /**
     * Control file section and keys; USER_SERVICE_KEY decides which chat connection
     * createChatConnection returns.
     */
    private static final String CONFIG_SECTION = "MelvaVo";
    private static final String XMPP_DOMAIN_KEY = "xmppDomain";
    private static final String USER_SERVICE_KEY = "melvaVoUserServiceAvailable";

    static RosterSource createController(final ViewerSession s) {
        // The model and store come from the session's InstantMessagingSessionState feature; the
        // other constructor arguments are adapters built by the methods below.
        InstantMessagingSessionState feature = s.getFeature(InstantMessagingSessionState.class);

        return new RosterSource(feature.getModel(),
                                createRosterConfig(getXmppDomain(s), s),
                                createUserInfo(s),
                                createPatientInfo(s),
                                createWorklistOpener(s),
                                createChatConnection(s, getPreferenceNode(s)),
                                feature.getStore());
    }

    private static PreferenceNodeManager getPreferenceNode(ViewerSession s)
    {
        // All instant messaging preferences live under the window manager's "/InstantMessaging"
        // node, which is handed to the chat connection presenter.
        return s.getWindowManager().getPreferenceNode("/InstantMessaging");
    }

    private static ImUserContext createUserInfo(final ViewerSession s)
    {
        // Each method delegates to the session at call time, so the values track the session's
        // current user.
        return new ImUserContext() {
            @Override
            public String getUserId()
            {
                return s.getUsername();
            }

            @Override
            public String getUserDisplayName()
            {
                return getDisplayName(s.getUser());
            }

            @Override
            public boolean hasPrivilege(Privilege privilege)
            {
                return s.hasPrivilege(privilege);
            }
        };
    }

    static String getDisplayName(XmlUser user)
    {
        // Joins first and last name with one space: first name A and last name B give "A B".
        return user.getFirstName() + " " + user.getLastName();
    }


    private static MessageListener createWorklistOpener(final ViewerSession s)
    {
        return new MessageListener() {
            @Override
            public void onMessage(InstantMessagingOrder order)
            {
                // Reloads the order's subject for its account and recipient, with an unknown load
                // intention and no extra option.
                WorkflowLoader.reloadItem(order.getSubject(), order.getAccountId(), s, order.getRecipient(), WorklistLoadType.UNKNOWN_INTENTION, Optional.empty());
            }
        };
    }

    private static ChatParticipant createPatientInfo(final ViewerSession s)
    {
        return new ChatParticipant() {
            // Name and status return the accession number and patient ID of the order derived from
            // the main window's current workflow item, read afresh on each call.
            @Override
            public String getName()
            {
                return getOrderId().getAccessionNumber();
            }

            @Override
            public String getStatus()
            {
                return getOrderId().getPatientId();
            }

            @Override
            public String getGroupName()
            {
                String patientName = s.getMainWindow().getFrameState().getLoadName();
                // Only non-blank names are formatted; a blank name is returned unchanged.
                if (!StringCheck.isStringBlank(patientName)) {
                    patientName = DicomTagFormatterUtilities.formatPatientName(patientName);
                }
                return patientName;
            }

            @Override
            public boolean isAvailable()
            {
                // Available only while ClosingOrderUtilities accepts the current workflow item as
                // a valid order item.
                return ClosingOrderUtilities.isOrderItemValid(getWorkflowItemId());
            }

            @Override
            public String getSpecialtyName() {
                return s.getPacsIdentifier();
            }

            private OrderId getOrderId()
            {
                return ClosingOrderUtilities.toOrderId(getWorkflowItemId());
            }

            private UniversalWorkflowItemId getWorkflowItemId()
            {
                return s.getMainWindow().getFrameState().getWorkflowItemId();
            }
        };
    }

    private static ChatIconSource createServerInfo(final ViewerSession s)
    {
        // Username, session ID and base URL are read from the session on each call and given to
        // the workstation presenter.
        return new ChatIconSource() {
            @Override
            public String getUserName()
            {
                return s.getUsername();
            }

            @Override
            public String getSessionId()
            {
                return s.getSessionId();
            }

            @Override
            public URL getServiceUrl()
            {
                return s.getBaseUrl();
            }
        };
    }

    /**
     * Looks for the key in the MelvaVo section and falls back to
     * CLINICAL_VIEWER_SITE_PREFERENCES when it is absent there. A blank or failed lookup yields a
     * placeholder domain instead of an exception, so the controller can still be built.
     */
    private static String getXmppDomain(ViewerSession s)
    {
        try {
            String section = CONFIG_SECTION;
            if (!ViewerSession.hasKey(s.getControlFile(), XMPP_DOMAIN_KEY)) {
                section = "CLINICAL_VIEWER_SITE_PREFERENCES";
            }
            String domain = s.getControlFile().GetValue(section, XMPP_DOMAIN_KEY);
            if (StringCheck.isStringBlank(domain)) {
                throw new MissingPreferenceException('"' + XMPP_DOMAIN_KEY + "\" key is missing from MelvaVo.cfg section \"" + section
                        + "\". This key is required to define the domain name of the Tigase chat server.");
            }
            // The domain is lowercased, so a value written as ABC.Def is returned as abc.def.
            return domain.toLowerCase();
        } catch (Exception e) {
            DebugManager.getDefault().printException("Missing [" + XMPP_DOMAIN_KEY + "] key in preferences: chat won't work", e);
            return "MISSING_XMPP_DOMAIN";
        }
    }

    private static ImTab createChatConnection(ViewerSession s, PreferenceNodeManager manager)
    {
        boolean available = isUserServiceAvailable(s.getControlFile());
        // Server info is built either way but is only passed on when the user service is
        // available; otherwise the ImTab.DEFAULT constant is returned.
        ChatIconSource serverInfo = createServerInfo(s);
        return available
                ? new DefaultWorkstationInformationPresenter(serverInfo, manager)
                : ImTab.DEFAULT;

    }

    private static boolean isUserServiceAvailable(ControlFile file)
    {
        // An absent key means unavailable, and no warning is logged; only a present key is checked
        // as a boolean.
        if (null == file.GetValue(CONFIG_SECTION, USER_SERVICE_KEY)) {
            return false;
        }

        try {
            file.requireBoolean(CONFIG_SECTION, USER_SERVICE_KEY);
            return file.getBoolean(CONFIG_SECTION, USER_SERVICE_KEY);
        } catch (ControlFileException e) {
            DebugManager.getDefault().printWarning("Failed to determine if MelvaVoUserService is available, assuming unavailable: " + e.toString());
            return false;
        }
    }

    private static RosterEntryInfo createRosterConfig(final String domain, final ViewerSession session)
    {
        return new RosterEntryInfo() {
            // The resource is fixed once per RosterEntryInfo as "MelvaVo." plus eight random
            // characters from Smack's StringUtils. Repeated getAvatarUrl calls return the same
            // value, and each new instance draws a new one.
            private final String resource = "MelvaVo." + StringUtils.randomString(8);

            // The getters return, in order, the session ID, the base URL host, the username
            // escaped as a Jabber ID node, the XMPP domain and the resource.
            @Override public String getBareAddress()
            {
                return session.getSessionId();
            }

            @Override public String getStatus()
            {
                return session.getBaseUrl().getHost();
            }

            @Override public String getGroupName()
            {
                return StringEscape.escapeJabberIdNode(session.getUsername());
            }

            @Override public String getDisplayName()
            {
                return domain;
            }

            @Override public String getAvatarUrl()
            {
                return resource;
            }
        };
    }

}
