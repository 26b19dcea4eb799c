/*
 * Stand-in for the PACS server's XmlDataServlet (part of the PACS stand-in, see PacsStandIn): the
 * bookmark check, the sign-in of the users of users.properties, and extending and ending their
 * sessions. Other actions of the same servlet are registered with handleAction.
 */
package pacsstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class XmlDataServlet
{
    public static final String PATH = "/XmlDataServlet/XmlDataServlet.Execute";

    private final PacsStandIn mServer;
    private final Map<String, HttpHandler> mActions = new ConcurrentHashMap<>();
    /** The open sessions: session id to user name. */
    private final Map<String, String> mSessions = new ConcurrentHashMap<>();

    public XmlDataServlet(PacsStandIn server)
    {
        mServer = server;
        server.handle(PATH, this::answer);
        handleAction("login", this::login);
        handleAction("extendSession", exchange -> endOrExtend(exchange, false));
        handleAction("killSession", exchange -> endOrExtend(exchange, true));
    }

    /**
     * Answers the servlet's requests with this action parameter; the handler finds the parameters
     * of the query and of a form post in PacsStandIn.requestParameters.
     */
    public void handleAction(String action, HttpHandler handler)
    {
        mActions.put(action, handler);
    }

    /**
     * The user of an open session, or null.
     */
    public String getSessionUser(String sessionId)
    {
        return sessionId == null ? null : mSessions.get(sessionId);
    }

    /**
     * Whether a service call of the user may carry this session id: once the user has signed in
     * here, only one of the user's open sessions (a user without one, as in a test that makes up
     * its session id, is not checked).
     */
    public boolean isSessionOf(String username, String sessionId)
    {
        return username == null || username.equals(getSessionUser(sessionId)) || !mSessions.containsValue(username);
    }

    private void answer(HttpExchange exchange) throws IOException
    {
        String action = PacsStandIn.readParameters(exchange).get("action");
        if (action == null)
        {
            PacsStandIn.reply(exchange, 200, "OK");
            return;
        }
        HttpHandler handler = mActions.get(action);
        if (handler == null)
        {
            PacsStandIn.reply(exchange, 200, "ERROR|UNKNOWN_ACTION|No action " + action);
            return;
        }
        handler.handle(exchange);
    }

    private void login(HttpExchange exchange) throws IOException
    {
        Map<String, String> parameters = PacsStandIn.requestParameters();
        String username = parameters.get("username");
        String password = parameters.get("password");
        String sessionId = parameters.get("SID");
        String refused = null;
        if (password == null || password.isEmpty())
        {
            if (!username.equals(getSessionUser(sessionId)))
            {
                refused = "SID_ERROR|The session is not open";
            }
        }
        else if (!mServer.getUserNames().contains(username) || !password.equals(mServer.getUserSetting(username, "password")))
        {
            refused = "INVALID_USERNAME_PASSWORD|Invalid user name or password";
        }
        if (refused == null)
        {
            refused = accountState(username);
        }
        if (refused != null)
        {
            System.out.println("login of " + username + " refused: " + refused);
            PacsStandIn.reply(exchange, 200, "ERROR|" + refused);
            return;
        }
        if (sessionId == null || sessionId.isEmpty() || password != null && !password.isEmpty())
        {
            sessionId = UUID.randomUUID().toString();
        }
        mSessions.put(sessionId, username);
        System.out.println("login of " + username + ": session " + sessionId);
        PacsStandIn.reply(exchange, 200, "text/xml; charset=UTF-8", userXml(username, sessionId).getBytes("UTF-8"));
    }

    private String accountState(String username)
    {
        LocalDate today = LocalDate.now();
        if (Boolean.parseBoolean(mServer.getUserSetting(username, "locked")))
        {
            return "LOCKED_ACCOUNT|The account is locked";
        }
        if (today.isAfter(LocalDate.parse(mServer.getUserSetting(username, "accountExpiryDate"))))
        {
            return "ACCOUNT_EXPIRED|The account has expired";
        }
        if (today.isAfter(LocalDate.parse(mServer.getUserSetting(username, "passwordExpiryDate"))))
        {
            return "PASSWORD_EXPIRED|The password has expired";
        }
        return null;
    }

    private String userXml(String username, String sessionId)
    {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<user>");
        element(xml, "username", username);
        for (String key : new String[] { "firstName", "lastName", "email", "telephone1", "telephone2", "radiologistId", "acceptedTerms" })
        {
            element(xml, key, mServer.getUserSetting(username, key));
        }
        element(xml, "accountExpiryDate", mServer.getUserSetting(username, "accountExpiryDate") + "T00:00:00Z");
        element(xml, "passwordExpiryDate", mServer.getUserSetting(username, "passwordExpiryDate") + "T00:00:00Z");
        xml.append("<sessionId timeout=\"").append(mServer.getUserSetting(username, "timeout")).append("\">")
                .append(escape(sessionId)).append("</sessionId>");
        list(xml, "privileges", "privilege", mServer.getUserSetting(username, "privileges"));
        list(xml, "groups", "group", mServer.getUserSetting(username, "groups"));
        xml.append("<sites allAccessibleSites=\"false\">");
        list(xml, null, "site", mServer.getUserSetting(username, "sites"));
        xml.append("</sites></user>\n");
        return xml.toString();
    }

    private static void list(StringBuilder xml, String listName, String name, String commaList)
    {
        if (listName != null)
        {
            xml.append('<').append(listName).append('>');
        }
        for (String value : commaList == null ? new String[0] : commaList.split("\\s*,\\s*"))
        {
            element(xml, name, value);
        }
        if (listName != null)
        {
            xml.append("</").append(listName).append('>');
        }
    }

    private static void element(StringBuilder xml, String name, String value)
    {
        if (value != null && !value.isEmpty())
        {
            xml.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
        }
    }

    private static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void endOrExtend(HttpExchange exchange, boolean end) throws IOException
    {
        Map<String, String> parameters = PacsStandIn.requestParameters();
        String sessionId = parameters.get("SID");
        String user = getSessionUser(sessionId);
        if (user == null || !user.equals(parameters.get("username")))
        {
            PacsStandIn.reply(exchange, 200, "ERROR|SID_ERROR|No such session");
            return;
        }
        if (end)
        {
            mSessions.remove(sessionId);
        }
        System.out.println((end ? "ended" : "extended") + " session " + sessionId + " of " + user);
        PacsStandIn.reply(exchange, 200, "OK");
    }
}
