/*
 * Holds one saved automatic-login entry (URL, login and password) and moves it in and out of a
 * Preferences node. The password is written and read through ViewerPreferencesStore's encrypted
 * helpers. load rebuilds a record only when every field is present and usable, and returns null
 * otherwise. clear blanks the keys, so a later load returns null.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.syrobex.viewer.launcher.ServerEntry;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class AutoLoginRecord
{

    private static final String URL_KEY = "URL";
    private static final String LOGIN_KEY = "LOGIN";
    private static final String PASSWORD_KEY = "PASSWORD";

    public AutoLoginRecord(URL url, String login, String password)
    {
        this.url = url;
        this.login = login;
        this.password = password;
    }

    public URL getUrl()
    {
        return url;
    }

    public String getLogin()
    {
        return login;
    }

    @Override
    public boolean equals(final Object another)
    {
        if (!(another instanceof AutoLoginRecord))
        {
            return false;
        }
        AutoLoginRecord anotherRecord = (AutoLoginRecord) another;

        // Compares all three fields, including the password. Calling it on a record whose own
        // fields are null throws NullPointerException.
        return url.equals(anotherRecord.url) && login.equals(anotherRecord.login) && password.equals(anotherRecord.password);
    }

    public String getPassword()
    {
        return password;
    }

    void save(Preferences node)
    {
        node.put(URL_KEY, url.toString());
        node.put(LOGIN_KEY, login);
        ViewerPreferencesStore.putEncrypted(node, PASSWORD_KEY, password);
    }

    /**
     * Stops at the first unusable field and returns null: a blank URL, a blank login, a password
     * that fails to decrypt (getEncrypted gives null), or a URL string that the URL constructor
     * rejects.
     */
    static AutoLoginRecord load(Preferences node)
    {
        String urlString = node.get(URL_KEY, "");
        if (StringCheck.isStringBlank(urlString))
        {
            return null;
        }
        String login = node.get(LOGIN_KEY, "");
        if (StringCheck.isStringBlank(login))
        {
            return null;
        }
        String password = ViewerPreferencesStore.getEncrypted(node, PASSWORD_KEY);
        if (password == null)
        {
            return null;
        }
        URL url;
        try
        {
            url = new URL(urlString);
        }
        catch (MalformedURLException ex)
        {
            return null;
        }
        return create(url, login, password);
    }

    static AutoLoginRecord fromLauncher(ServerEntry launcher)
    {
        return create(launcher.getUrl(), launcher.getDescription(), launcher.getUsername());
    }

    @SuppressWarnings("Duplicates")
    static void clear(Preferences node) throws BackingStoreException
    {
        // The keys are blanked rather than removed, so the node stays and the blank URL makes load
        // return null. sync pushes the change to the backing store and passes any
        // BackingStoreException to the caller.
        node.put(URL_KEY, "");
        node.put(LOGIN_KEY, "");
        node.put(PASSWORD_KEY, "");
        node.sync();
    }

    private static AutoLoginRecord create(URL url, String login, String password)
    {
        return new AutoLoginRecord(url, login, password);
    }


    private URL url;
    private String login;
    private String password;
}
