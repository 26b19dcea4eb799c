/*
 * Builds XmlUser objects: fixed users for sessions without a PACS login, copies of existing users,
 * and users read from the XML reply of a PACS login. Only login uses instance state. It posts a
 * form to the server, parses the reply through readUser and the DOM helpers below it, and records
 * the outcome in failureReason, which getFailureReason returns afterwards, so both calls must go
 * to the same instance.
 */
package MelvaVo;

import HttpUtilities.UriBuilder;

import UserXml.XmlUser;

import Viewer.Util.Log;

import XmlUtilities.XmlUtilities;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The users of sessions that are not logged in to a PACS (local files, CDs, offline studies), and
 * the login of PACS users.
 */
public class ViewerDefaults
{
    /**
     * Used for both connecting and reading, so each phase of a login waits at most 30 seconds.
     */
    private static final int LOGIN_TIMEOUT_MS = 30000;

    /**
     * Outcome of the latest login on this instance; NONE until the first login, and set on every
     * return path of login.
     */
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
        // Adds image viewing as the only privilege on top of those of a fresh XmlUser.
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
        // Builds on create, so the result holds both the view and the thumbnail privilege.
        XmlUser user = create(username);
        user.getPrivileges().getPrivilegeList().add(PrivilegeSet.THUMBNAILS);
        return user;
    }

    public static XmlUser createStandaloneUser(String username)
    {
        // Gives the same user as create: a name and the view privilege only.
        return create(username);
    }

    /**
     * The privileges that an offline license adds to a user's own.
     */
    public static XmlUser createOfflineUser(String username)
    {
        // Gives the same user as create: a name and the view privilege only.
        return create(username);
    }

    /**
     * A copy of the user, to open another session as the same user.
     */
    public static XmlUser toXmlUser(XmlUser user)
    {
        // Copies field by field. Privileges, groups and sites are added into the copy's own lists
        // instead of assigning the source lists, and query1 gets a new list, so editing these on
        // the copy does not change the source.
        XmlUser copy = new XmlUser();
        copy.setUsername(user.getUsername());
        copy.setFirstName(user.getFirstName());
        copy.setLastName(user.getLastName());
        copy.setEmail(user.getEmail());
        copy.setTelephone1(user.getTelephone1());
        copy.setTelephone2(user.getTelephone2());
        copy.setRadiologistId(user.getRadiologistId());
        copy.setAcceptedTerms(user.getAcceptedTerms());
        copy.setSessionId(user.getSessionId());
        copy.getPrivileges().getPrivilegeList().addAll(user.getPrivileges().getPrivilegeList());
        copy.getGroups().getGroupList().addAll(user.getGroups().getGroupList());
        copy.getSites().getSiteList().addAll(user.getSites().getSiteList());
        copy.getSites().setAllAccessibleSites(user.getSites().isAllAccessibleSites());
        // query1 may be null; the copy then keeps the default of a new user.
        if (user.getPreferences().getQuery1() != null)
        {
            copy.getPreferences().setQuery1(new ArrayList<String>(user.getPreferences().getQuery1()));
        }
        copy.getPreferences().setQuery2(user.getPreferences().getQuery2());
        return copy;
    }

    public static XmlUser loadUser(XmlUser user)
    {
        // Returns a copy, never the argument itself.
        return toXmlUser(user);
    }

    /**
     * Signs the user in at the PACS: posts the password, or the session id of a session that is
     * already open, to the XmlDataServlet at the path, and reads the user that it answers. A
     * failure gives no user and its reason: a formatted error ({@code ERROR|reason|text}) the
     * server's reason, no answer COMMUNICATION_ERROR, an error status SERVER_ERROR (5xx) or
     * SERVICE_ERROR, and an answer that is not a user LOAD_ERROR.
     */
    public XmlUser login(URL baseUrl, String path, String username, String sessionId, String password, String dataSourceKey)
    {
        // All values go into one form-encoded body, so the password travels in the request body,
        // not in the URL.
        UriBuilder query = new UriBuilder();
        query.addParameter("action", "login");
        query.addParameter("username", username);
        query.addParameter("password", password);
        query.addParameter("SID", sessionId);
        query.addParameter("clientId", dataSourceKey);
        String reply;
        try
        {
            // new URL(baseUrl, path) resolves the path against the base, so a path starting with a
            // slash replaces the base's whole path.
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl, path).openConnection();
            connection.setConnectTimeout(LOGIN_TIMEOUT_MS);
            connection.setReadTimeout(LOGIN_TIMEOUT_MS);
            // With doOutput set, the request is sent as a POST carrying the body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The output stream is closed before the response code is read, which completes the
            // body.
            try (OutputStream out = connection.getOutputStream())
            {
                out.write(query.getQuery().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Any status other than 200, other 2xx codes included, counts as a failure.
            if (status != HttpURLConnection.HTTP_OK)
            {
                Log.warning(MessageFormat.format("Login of {0} at {1}: HTTP {2}", username, baseUrl, status));
                // Example: 503 gives SERVER_ERROR, while 404 or 401 gives SERVICE_ERROR.
                failureReason = status >= 500 ? AuthenticationFailureReason.SERVER_ERROR : AuthenticationFailureReason.SERVICE_ERROR;
                return null;
            }
            try (InputStream in = connection.getInputStream())
            {
                // The whole body is read as UTF-8 and trimmed before it is checked for an error or
                // parsed.
                reply = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
        }
        catch (IOException e)
        {
            Log.warning(MessageFormat.format("Login of {0} at {1} failed: {2}", username, baseUrl, e));
            failureReason = AuthenticationFailureReason.COMMUNICATION_ERROR;
            return null;
        }
        // Split into at most three parts, so the message text may itself contain bars: ERROR|X|a|b
        // gives the reason X and the text "a|b". A reply with fewer bars is parsed as a user.
        String[] error = reply.split("\\|", 3);
        if (error.length == 3 && error[0].equals("ERROR"))
        {
            Log.warning(MessageFormat.format("Login of {0} at {1} refused: {2}", username, baseUrl, error[2]));
            try
            {
                // The middle part must match an AuthenticationFailureReason constant name exactly,
                // case included; any other name gives LOAD_ERROR.
                failureReason = AuthenticationFailureReason.valueOf(error[1]);
            }
            catch (IllegalArgumentException e)
            {
                failureReason = AuthenticationFailureReason.LOAD_ERROR;
            }
            return null;
        }
        try
        {
            // Any exception from parsing or reading, such as a reply that is not XML, turns into
            // LOAD_ERROR below.
            XmlUser user = readUser(XmlUtilities.createDom(reply).getDocumentElement());
            // SUCCESS is set only once the user has been read completely.
            failureReason = AuthenticationFailureReason.SUCCESS;
            return user;
        }
        catch (Exception e)
        {
            Log.warning(MessageFormat.format("Login of {0} at {1}: the user could not be read: {2}", username, baseUrl, e));
            failureReason = AuthenticationFailureReason.LOAD_ERROR;
            return null;
        }
    }

    /**
     * Maps direct children of the root to user fields; absent optional elements give null strings
     * and null dates.
     */
    private static XmlUser readUser(Element root)
    {
        XmlUser user = new XmlUser();
        user.setUsername(text(root, "username"));
        user.setFirstName(text(root, "firstName"));
        user.setLastName(text(root, "lastName"));
        user.setEmail(text(root, "email"));
        user.setTelephone1(text(root, "telephone1"));
        user.setTelephone2(text(root, "telephone2"));
        user.setRadiologistId(text(root, "radiologistId"));
        user.setAcceptedTerms(text(root, "acceptedTerms"));
        user.setAccountExpiryDate(date(text(root, "accountExpiryDate")));
        user.setPasswordExpiryDate(date(text(root, "passwordExpiryDate")));
        Element session = child(root, "sessionId");
        // The sessionId element is required: without it child returns null and this line throws,
        // which login reports as LOAD_ERROR.
        user.getSessionId().setValue(session.getTextContent().trim());
        // getAttribute gives an empty string for a missing attribute, which becomes timeout 0; a
        // non-numeric value throws NumberFormatException.
        user.getSessionId().setTimeout(Integer.parseInt(session.getAttribute("timeout").isEmpty() ? "0" : session.getAttribute("timeout")));
        for (String name : values(root, "privileges", "privilege"))
        {
            // Privilege names unknown to PrivilegeSet are dropped without notice.
            Privilege privilege = PrivilegeSet.getInstance().getPrivilege(name);
            if (privilege != null)
            {
                user.getPrivileges().getPrivilegeList().add(privilege);
            }
        }
        user.getGroups().getGroupList().addAll(values(root, "groups", "group"));
        user.getSites().getSiteList().addAll(values(root, "sites", "site"));
        Element sites = child(root, "sites");
        // allAccessibleSites is true only when the sites element exists and its attribute reads
        // "true" in any case; otherwise it is false.
        user.getSites().setAllAccessibleSites(sites != null && Boolean.parseBoolean(sites.getAttribute("allAccessibleSites")));
        Element preferences = child(root, "preferences");
        // Without a preferences element, both queries keep the defaults of a new user.
        if (preferences != null)
        {
            user.getPreferences().setQuery1(new ArrayList<String>(XmlUtilities.getChildElementValues(preferences, "query1")));
            user.getPreferences().setQuery2(text(preferences, "query2"));
        }
        return user;
    }

    /**
     * Looks only at direct children, not deeper descendants, and returns the first element with
     * the name, or null.
     */
    private static Element child(Element parent, String name)
    {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node instanceof Element && node.getNodeName().equals(name))
            {
                return (Element) node;
            }
        }
        return null;
    }

    private static String text(Element parent, String name)
    {
        Element element = child(parent, name);
        // Text is trimmed, so whitespace-only content gives an empty string rather than null.
        return element == null ? null : element.getTextContent().trim();
    }

    private static List<String> values(Element parent, String listName, String name)
    {
        Element list = child(parent, listName);
        // A missing list element gives an empty, modifiable list.
        return list == null ? new ArrayList<String>() : XmlUtilities.getChildElementValues(list, name);
    }

    private static Calendar date(String text)
    {
        // Parses xsd:dateTime text; null or empty text gives no date, and invalid text throws
        // IllegalArgumentException.
        return text == null || text.isEmpty() ? null : DatatypeConverter.parseDateTime(text);
    }

    public AuthenticationFailureReason getFailureReason()
    {
        return failureReason;
    }
}
