package MelvaVo;

import UserXml.XmlUser;

import Viewer.Util.Log2;

import com.syrobex.datamodels.user.PrivilegeSet;

import java.net.URL;
import java.text.MessageFormat;

/**
 * The users of sessions that are not logged in to a PACS (local files, CDs, offline studies), and
 * the login of PACS users.
 * <p>
 * The PACS login is a stand-in: the sign-in service of the PACS server is not part of this build,
 * so every login fails as a communication error and no user is given.
 */
public class ViewerDefaults
{
    private AuthenticationFailureReason failureReason = AuthenticationFailureReason.NONE;

    /**
     * The user of a session nobody has logged in to: no name and no privilege.
     */
    public static XmlUser getDefaultUser()
    {
        return new XmlUser();
    }

    /**
     * The user of a local session, who may view the images found on this workstation.
     */
    public static XmlUser create(String username)
    {
        XmlUser user = new XmlUser();
        user.setUsername(username);
        user.getPrivileges().getPrivilegeList().add(PrivilegeSet.VIEW_IMAGE);
        return user;
    }

    /**
     * The user of a session opened on a CD or DICOMDIR.
     */
    public static XmlUser createDefaults(String username)
    {
        return create(username);
    }

    public static XmlUser createStandaloneUser(String username)
    {
        return create(username);
    }

    /**
     * The privileges that an offline license adds to a user's own.
     */
    public static XmlUser createOfflineUser(String username)
    {
        return create(username);
    }

    /**
     * A copy of the user, to open another session as the same user.
     */
    public static XmlUser toXmlUser(XmlUser user)
    {
        XmlUser copy = new XmlUser();
        copy.setUsername(user.getUsername());
        copy.setFirstName(user.getFirstName());
        copy.setLastName(user.getLastName());
        copy.setEmail(user.getEmail());
        copy.setRadiologistId(user.getRadiologistId());
        copy.setAcceptedTerms(user.getAcceptedTerms());
        copy.setSessionId(user.getSessionId());
        copy.getPrivileges().getPrivilegeList().addAll(user.getPrivileges().getPrivilegeList());
        copy.getGroups().getGroupList().addAll(user.getGroups().getGroupList());
        copy.getSites().getSiteList().addAll(user.getSites().getSiteList());
        copy.getSites().setAllAccessibleSites(user.getSites().isAllAccessibleSites());
        return copy;
    }

    public static XmlUser loadUser(XmlUser user)
    {
        return toXmlUser(user);
    }

    /**
     * Always fails: see the class comment. The reason is kept for {@link #getFailureReason()}.
     */
    public XmlUser login(URL baseUrl, String path, String username, String sessionId, String password, String dataSourceKey)
    {
        Log2.warning(MessageFormat.format("No PACS login service for user {0} at {1}", username, baseUrl));
        failureReason = AuthenticationFailureReason.COMMUNICATION_ERROR;
        return null;
    }

    public AuthenticationFailureReason getFailureReason()
    {
        return failureReason;
    }
}
