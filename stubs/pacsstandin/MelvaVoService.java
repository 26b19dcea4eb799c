/*
 * Stand-in for the PACS server's MelvaVoService account calls (part of the PACS stand-in, see
 * PacsStandIn): the LDAP servers of the login window (users.properties ldap.servers), the password
 * change with the rules of the control file's [MelvaVoPasswordValidation] section (a changed
 * password is the user's password while the stand-in runs). The user's location is served beside
 * the XMPP server (XmppServer), which hands it on to the other users.
 */
package pacsstandin;

import com.syrobex.ivservice.protocol.ldapauthentication.LdapAuthenticationProtocol1;
import com.syrobex.ivservice.protocol.ldapauthentication.LdapAuthenticationService1;
import com.syrobex.ivservice.protocol.passwordservice.PasswordService1;
import com.syrobex.ivservice.protocol.passwordservice.PasswordServiceException;
import com.syrobex.ivservice.protocol.passwordservice.PasswordServiceProtocol1;
import com.syrobex.ivservice.protocol.passwordservice.models.PasswordValidationStatus;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MelvaVoService implements LdapAuthenticationService1, PasswordService1
{
    public static final String PATH = "/MelvaVoService/MelvaVoService";
    private static final String RULES = "MelvaVoPasswordValidation";

    private final PacsStandIn mServer;
    /** The passwords each user has had, newest last. */
    private final Map<String, List<String>> mPasswordHistory = new ConcurrentHashMap<>();
    /** The location of each user's session: room and phone number. */

    public MelvaVoService(PacsStandIn server)
    {
        mServer = server;
        server.serve(PATH, LdapAuthenticationProtocol1.getInstance(), this);
        server.serve(PATH, PasswordServiceProtocol1.getInstance(), this);
    }

    /**
     * The LDAP servers as the JSON list the login window reads: users.properties
     * {@code ldap.servers = displayName|delimiter|suffix, ...}.
     */
    @Override
    public String getLdapServers()
    {
        String servers = mServer.getUserSetting("ldap", "servers");
        StringBuilder json = new StringBuilder("[");
        for (String server : servers == null || servers.isEmpty() ? new String[0] : servers.split("\\s*,\\s*"))
        {
            String[] parts = (server + "||").split("\\|", -1);
            json.append(json.length() > 1 ? "," : "").append("{\"displayName\":\"").append(parts[0])
                    .append("\",\"usernameSuffixDelimiter\":\"").append(parts[1])
                    .append("\",\"usernameSuffix\":\"").append(parts[2]).append("\"}");
        }
        return json.append(']').toString();
    }

    @Override
    public PasswordValidationStatus setUserPassword(String username, String oldPassword, String newPassword)
            throws PasswordServiceException
    {
        if (!mServer.getUserNames().contains(username) || !oldPassword.equals(mServer.getUserSetting(username, "password")))
        {
            throw new PasswordServiceException("Invalid user name or password");
        }
        List<String> history = mPasswordHistory.computeIfAbsent(username, user -> new ArrayList<>(List.of(oldPassword)));
        PasswordValidationStatus status = validate(username, newPassword, history);
        System.out.println("password change of " + username + ": " + status);
        if (PasswordValidationStatus.VALIDATION_OK.equals(status))
        {
            history.add(newPassword);
            mServer.setUserSetting(username, "password", newPassword);
            String lifetime = mServer.getUserSetting(username, "passwordLifetimeDays");
            mServer.setUserSetting(username, "passwordExpiryDate",
                    LocalDate.now().plusDays(lifetime == null ? 90 : Integer.parseInt(lifetime)).toString());
        }
        return status;
    }

    private PasswordValidationStatus validate(String username, String password, List<String> history)
    {
        ControlFile rules = siteControlFile(mServer);
        if (!rules.containsKey(RULES))
        {
            return PasswordValidationStatus.VALIDATION_OK;
        }
        int reuseLimit = rules.getInt(RULES, "passwordReuseLimit", 0);
        if (password.length() < rules.getInt(RULES, "minimumPasswordLength", 0))
        {
            return PasswordValidationStatus.VALIDATION_ERROR_LENGTH;
        }
        if (rules.getBoolean(RULES, "passwordRequiresSpecialCharacters", false) && password.matches("[\\p{Alnum}]*"))
        {
            return PasswordValidationStatus.VALIDATION_ERROR_SPECIAL_CHARS;
        }
        if (rules.getBoolean(RULES, "passwordRequiresMixedCase", false)
                && (password.equals(password.toLowerCase()) || password.equals(password.toUpperCase())))
        {
            return PasswordValidationStatus.VALIDATION_ERROR_MIXED_CASE;
        }
        if (rules.getBoolean(RULES, "passwordRequiresNumbers", false) && !password.matches(".*\\d.*"))
        {
            return PasswordValidationStatus.VALIDATION_ERROR_NUMBER;
        }
        if (password.toLowerCase().contains(username.toLowerCase()))
        {
            return PasswordValidationStatus.VALIDATION_ERROR_REUSE_ACC_DETAILS;
        }
        if (history.subList(Math.max(0, history.size() - Math.max(1, reuseLimit)), history.size()).contains(password))
        {
            return PasswordValidationStatus.VALIDATION_ERROR_REUSE_PWD_LIMIT;
        }
        return PasswordValidationStatus.VALIDATION_OK;
    }

    /**
     * The site control file of the stand-in (MelvaVo.cfg in its settings folder), read anew.
     */
    static ControlFile siteControlFile(PacsStandIn server)
    {
        ControlFile controlFile = new ControlFile(new File(server.getSettingsFolder(), "MelvaVo.cfg").getPath());
        try
        {
            controlFile.Read();
        }
        catch (ControlFileException e)
        {
            throw new IllegalStateException(e);
        }
        return controlFile;
    }
}
