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
 * so the user is accepted as given and may view images.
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
     * The user of a session opened on a CD or DICOMDIR, who may also browse the series of its
     * studies in the thumbnail strip.
     */
    public static XmlUser createDefaults(String username)
    {
        XmlUser user = create(username);
        user.getPrivileges().getPrivilegeList().add(PrivilegeSet.THUMBNAILS);
        return user;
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
     * Stand-in for the PACS sign-in service, which is not part of this build: the user is accepted
     * as given, with the session id of the request and no privilege beyond viewing images.
     */
    public XmlUser login(URL baseUrl, String path, String username, String sessionId, String password, String dataSourceKey)
    {
        Log2.warning(MessageFormat.format("PACS sign-in stand-in: user {0} at {1} is accepted without a server check", username, baseUrl));
        XmlUser user = create(username);
        user.getSessionId().setValue(sessionId);
        failureReason = AuthenticationFailureReason.SUCCESS;
        return user;
    }

    public AuthenticationFailureReason getFailureReason()
    {
        return failureReason;
    }
}
