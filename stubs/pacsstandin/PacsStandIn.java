/*
 * Stand-in for the program's PACS server, which is its maker's own and not part of this build: a
 * small HTTP server on this machine that answers the calls the viewer makes of its server, from a
 * folder of DICOM files and the settings files beside this class (users.properties and the control
 * files). It is a test host, not the server: state is kept in memory while it runs.
 *
 *   java -cp CLASSPATH pacsstandin.PacsStandIn DICOM_FOLDER PORT [SETTINGS_FOLDER]
 *
 * SETTINGS_FOLDER defaults to stubs/pacsstandin (run from the checkout).
 */
package pacsstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syrobex.lib.hessian.io.NullSerializationServerLogger;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.exception.AuthorizationException;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;
import com.syrobex.lib.serialization.protocol.Protocol;
import com.syrobex.lib.serialization.protocol.SerializationProtocol;
import com.syrobex.lib.serialization.protocol.negotiation.ProtocolNegotiationProtocol1;
import com.syrobex.lib.serialization.protocol.negotiation.ProtocolProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PacsStandIn
{
    private static final String CONTROL_FILE_PATH = "/cgi-bin/readControlfile.cgi";
    private static final String RELATIVE_BASE = "/MelvaVo/";
    private static final ThreadLocal<Map<String, String>> mRequestParameters = new ThreadLocal<>();
    private static final ThreadLocal<String> mRequestPath = new ThreadLocal<>();

    private final File mDicomFolder;
    private final File mSettingsFolder;
    private final Properties mUsers = new Properties();
    private final HttpServer mHttp;
    private final Map<String, HttpHandler> mHandlers = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Served>> mServices = new ConcurrentHashMap<>();
    private final XmlDataServlet mXmlDataServlet;
    private final PacsServices mPacsServices;

    private static final class Served
    {
        final ApplicationProtocol<?> mProtocol;
        final Object mService;

        Served(ApplicationProtocol<?> protocol, Object service)
        {
            mProtocol = protocol;
            mService = service;
        }
    }

    public PacsStandIn(File dicomFolder, int port, File settingsFolder) throws IOException
    {
        mDicomFolder = dicomFolder;
        mSettingsFolder = settingsFolder;
        try (InputStream in = new FileInputStream(new File(settingsFolder, "users.properties")))
        {
            mUsers.load(in);
        }
        mHttp = HttpServer.create(new InetSocketAddress(port), 0);
        mHttp.createContext("/", this::answer);
        mHttp.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        handle(CONTROL_FILE_PATH, this::answerControlFile);
        mXmlDataServlet = new XmlDataServlet(this);
        new RoamingProfiles(this);
        mPacsServices = new PacsServices(this, port);
        handle("/MelvaVo/ConvergentFusion.upgrade", e -> reply(e, 200, "text/plain; charset=UTF-8", Files.readAllBytes(new File(settingsFolder, "ConvergentFusion.upgrade").toPath())));
        new Worklists(this);
        new MelvaVoService(this);
        new TeachingFiles(this);
        new DicomUploadServlet(this);
        new UserObjectStore(this);
        new TranscriptionistWorklist(this);
        new BreakGlassAccess(this);
        new Anonymization(this);
        new QueryService(this);
        handle("/InteleBrowser/InteleBrowser.AccessRestrictions", new RecordingServlet("Access grant")::answer);
        new ClairvoyanceDashboards(this);
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length < 2)
        {
            System.err.println("usage: PacsStandIn DICOM_FOLDER PORT [SETTINGS_FOLDER]");
            System.exit(2);
        }
        File settings = new File(args.length > 2 ? args[2] : "stubs/pacsstandin");
        PacsStandIn server = new PacsStandIn(new File(args[0]), Integer.parseInt(args[1]), settings);
        server.start();
        System.out.println("PACS stand-in on port " + args[1] + " for " + args[0]);
    }

    public void start()
    {
        mHttp.start();
        mPacsServices.start();
    }

    public void stop()
    {
        mHttp.stop(0);
        mPacsServices.stop();
    }

    public int getPort()
    {
        return mHttp.getAddress().getPort();
    }

    public PacsServices getPacsServices()
    {
        return mPacsServices;
    }

    public File getDicomFolder()
    {
        return mDicomFolder;
    }

    public File getSettingsFolder()
    {
        return mSettingsFolder;
    }

    /**
     * The user names of users.properties ({@code users = a, b}).
     */
    public List<String> getUserNames()
    {
        return Arrays.asList(mUsers.getProperty("users", "").trim().split("\\s*,\\s*"));
    }

    /**
     * A setting of a user ({@code <user>.<key> = value} in users.properties), or null.
     */
    public String getUserSetting(String username, String key)
    {
        String value = mUsers.getProperty(username + "." + key);
        return value == null ? null : value.trim();
    }

    /**
     * Changes a user's setting while the stand-in runs (a new password, for example).
     */
    public void setUserSetting(String username, String key, String value)
    {
        mUsers.setProperty(username + "." + key, value);
    }

    /**
     * The sign-in and the session servlet; its other actions are added with handleAction.
     */
    public XmlDataServlet getXmlDataServlet()
    {
        return mXmlDataServlet;
    }

    /**
     * Answers an absolute path. A path the client gives relative to its session URL (which ends in
     * /MelvaVo/) is found under /MelvaVo/ too.
     */
    public void handle(String path, HttpHandler handler)
    {
        mHandlers.put(path, handler);
    }

    /**
     * Serves a Hessian/Burlap application protocol at the path, and lists it in the path's protocol
     * negotiation.
     */
    public <T> void serve(String path, ApplicationProtocol<T> protocol, T service)
    {
        mServices.computeIfAbsent(path, p -> new ConcurrentHashMap<>()).put(protocol.getName(), new Served(protocol, service));
        handle(path, this::answerService);
    }

    /**
     * The query and form parameters of the request being answered on this thread (a service call's
     * username and sessionId, for example).
     */
    public static Map<String, String> requestParameters()
    {
        Map<String, String> parameters = mRequestParameters.get();
        return parameters == null ? new LinkedHashMap<>() : parameters;
    }

    /**
     * The user name of the service call being answered on this thread, or null.
     */
    public static String currentUser()
    {
        return requestParameters().get("username");
    }

    /**
     * The path of the request being answered on this thread, without the /MelvaVo prefix of a
     * relative path.
     */
    public static String requestPath()
    {
        return mRequestPath.get();
    }

    /**
     * Reads the parameters of a form post's body into requestParameters, and returns them all.
     */
    public static Map<String, String> readParameters(HttpExchange exchange) throws IOException
    {
        Map<String, String> parameters = requestParameters();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
        {
            parameters.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        return parameters;
    }

    private static Map<String, String> parse(String text) throws UnsupportedEncodingException
    {
        Map<String, String> parameters = new LinkedHashMap<>();
        if (text != null)
        {
            for (String pair : text.split("&"))
            {
                int equals = pair.indexOf('=');
                if (equals > 0)
                {
                    parameters.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return parameters;
    }

    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException
    {
        if (contentType != null)
        {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void reply(HttpExchange exchange, int status, String text) throws IOException
    {
        reply(exchange, status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private void answer(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        HttpHandler handler = mHandlers.get(path);
        if (handler == null && path.startsWith(RELATIVE_BASE))
        {
            path = path.substring(RELATIVE_BASE.length() - 1);
            handler = mHandlers.get(path);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        try
        {
            if (handler == null)
            {
                reply(exchange, 404, "Not found: " + path);
                return;
            }
            mRequestParameters.set(parse(exchange.getRequestURI().getRawQuery()));
            mRequestPath.set(path);
            handler.handle(exchange);
        }
        catch (IOException | RuntimeException e)
        {
            e.printStackTrace();
            reply(exchange, 500, String.valueOf(e));
        }
        finally
        {
            mRequestParameters.remove();
            mRequestPath.remove();
        }
    }

    private void answerControlFile(HttpExchange exchange) throws IOException
    {
        String name = requestParameters().get("control_file");
        File file = name == null ? null : new File(mSettingsFolder, new File(name).getName());
        if (file == null || !file.isFile())
        {
            reply(exchange, 404, "No control file " + name);
            return;
        }
        reply(exchange, 200, "text/plain; charset=UTF-8", Files.readAllBytes(file.toPath()));
    }

    private void answerService(HttpExchange exchange) throws IOException
    {
        if (!"POST".equals(exchange.getRequestMethod()))
        {
            // A probe (Burlap's GET) is answered as a servlet that only takes posts answers it.
            exchange.getResponseHeaders().set("Allow", "POST");
            reply(exchange, 405, "HTTP method " + exchange.getRequestMethod() + " is not supported by this URL");
            return;
        }
        Map<String, Served> services = mServices.get(requestPath());
        String application = exchange.getRequestHeaders().getFirst(SerializationProtocol.IMS_APPLICATION_PROTOCOL);
        String serialization = exchange.getRequestHeaders().getFirst(SerializationProtocol.IMS_SERIALIZATION_PROTOCOL);
        SerializationProtocol wire = BurlapSerializationProtocol1.getInstance().getName().equals(serialization)
                ? BurlapSerializationProtocol1.getInstance() : HessianSerializationProtocol1.getInstance();
        Served served = ProtocolNegotiationProtocol1.getInstance().getName().equals(application)
                ? new Served(ProtocolNegotiationProtocol1.getInstance(), negotiation(services))
                : application == null ? null : services.get(application);
        if (served == null)
        {
            reply(exchange, 404, "Protocol not served: " + application);
            return;
        }
        if (services.containsKey(application) && !mXmlDataServlet.isSessionOf(currentUser(), requestParameters().get("sessionId")))
        {
            // each call is answered with the fault of a session that is not open
            System.out.println("refused: " + currentUser() + " has no session " + requestParameters().get("sessionId"));
            Class<?> api = served.mProtocol.getServiceApi();
            Object service = served.mService;
            served = new Served(served.mProtocol, Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] {api}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class)
                {
                    return method.invoke(service, args);
                }
                throw new AuthorizationException("The session is not open");
            }));
        }
        boolean gzip = "gzip".equals(exchange.getRequestHeaders().getFirst("content-encoding"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try
        {
            wire.getServer().invokeMethod(served.mProtocol, served.mService, exchange.getRequestBody(), body,
                    gzip, gzip, NullSerializationServerLogger.INSTANCE);
        }
        catch (Throwable t)
        {
            throw new IOException(t);
        }
        if (gzip)
        {
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
        }
        reply(exchange, 200, wire.getContentType(), body.toByteArray());
    }

    private static ProtocolProvider negotiation(Map<String, Served> services)
    {
        Set<String> names = new LinkedHashSet<>(services.keySet());
        names.add(HessianSerializationProtocol1.getInstance().getName());
        names.add(BurlapSerializationProtocol1.getInstance().getName());
        return new ProtocolProvider()
        {
            @Override
            public Set<String> getProtocols()
            {
                return names;
            }

            @Override
            public boolean containsProtocol(String name)
            {
                return names.contains(name);
            }

            @Override
            public Protocol getProtocol(String name)
            {
                Served served = services.get(name);
                return served == null ? null : served.mProtocol;
            }
        };
    }
}
