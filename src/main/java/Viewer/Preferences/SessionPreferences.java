/*
 * Keeps one user's viewer preferences in a local java.util.prefs tree and exchanges them with
 * roaming profiles on a profile service. create copies the site defaults into the shared site node
 * and into any unset user keys. loadAll then lays each category's template and saved profile over
 * the user node and releases a latch that flush waits on. runAtomicCommit groups edits and flushes
 * locally only when the outermost group ends. commit sends each loaded category's current values
 * back as a profile, and the many typed accessors read and write single keys under the user node.
 */
package Viewer.Preferences;

import DataStructures.StateTracker;

import DrariNix.Preferences.ReportViewerPreferenceProvider;

import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import MelvaVo.CineLoopMode;
import MelvaVo.PreferencesWrapper;
import MelvaVo.ProtocolLayoutStore;
import MelvaVo.ViewerSettings;

import TimeUtilities.TimeFormat;

import Viewer.Layout.LayoutProtocol;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.ProfileTemplatePair;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.datamodels.userprofile.UserProfile;
import com.syrobex.lib.preferences.AtomicCommitter;
import com.syrobex.lib.preferences.KeyPath;
import com.syrobex.lib.preferences.KeyPathParserUtils;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;
import javax.swing.plaf.FontUIResource;

/**
 * The preferences of one user of a session. Values live in the user's node of the local
 * preferences tree; the site defaults from the control file fill in the keys the user has not set,
 * and the roaming templates chosen for the user's roles and monitors are laid over them when
 * loadAll runs. commit sends the user's values of each roaming category back to the profile
 * service.
 */
public class SessionPreferences implements DateStringFormatter, AtomicCommitter
{
    /**
     * These two are absolute paths inside the user's PreferenceNodeManager; ACCOUNT_EXPIRIES_NODE
     * has no leading slash because it is used directly as a child name of userRoot.
     */
    private static final String GUI_NODE = "/Gui";
    private static final String OVERLAY_NODE = "/Gui/Overlay";
    private static final String ACCOUNT_EXPIRIES_NODE = "Account Expiries";

    /**
     * Null for sessions made by forUser, which then never load or send roaming profiles.
     */
    private final RoamingProfileBackingStore backingStore;
    private final Map<String, String> siteDefaults;
    /**
     * Chooses the roaming template for each category; loadAll walks it in the caller's order, so a
     * later category's template wins for any key that both templates set.
     */
    private final Map<Category, RoamingTemplateMatcher> selectors;
    private final String username;
    private final PreferenceStringSetter refreshListener;
    /**
     * When false, runAtomicCommit never flushes; writes then reach the store only through an
     * explicit flush or commit.
     */
    private final boolean automaticFlushing;

    /**
     * userRoot is the user's node at the given path; siteRoot is the fixed default-user node that
     * holds the site defaults.
     */
    private final Preferences userRoot;
    private final Preferences siteRoot;
    private final PreferenceNodeManager preferenceNode;
    private final PreferenceNodeManager siteNode;

    /**
     * Maps each category to the template now in use, filled by loadCategory and replaceTemplate;
     * commit sends one profile per entry, so a category with no template is never sent.
     */
    private final Map<Category, RoamingTemplate> templates = new HashMap<Category, RoamingTemplate>();
    /**
     * Cache for getStore, cleared whenever stored values are replaced so that the next call builds
     * a new store.
     */
    private final Map<LogicalModality, ProtocolLayoutStore> modalityStores = new HashMap<LogicalModality, ProtocolLayoutStore>();
    /**
     * Released once loadAll ends, whether or not it succeeded, or at once by forUser; flush()
     * waits on it.
     */
    private final CountDownLatch loaded = new CountDownLatch(1);
    private final StateTracker stateTracker = new StateTracker();
    private ReportViewerPreferences reportViewerPreferences;
    private final Object commitLock = new Object();
    /**
     * Nesting depth of runAtomicCommit, guarded by commitLock; only the outermost call may flush.
     */
    private int commitDepth;
    /**
     * Set by setDeferred; it suppresses both the automatic flush and the remote part of
     * flush(true).
     */
    private boolean deferred;
    /**
     * Set by closePreferences after the final flush; from then on flush(boolean) does nothing.
     */
    private boolean closed;

    SessionPreferences(RoamingProfileBackingStore backingStore, Map<String, String> siteDefaults, String path,
            Map<Category, RoamingTemplateMatcher> selectors, String username, PreferenceStringSetter refreshListener,
            boolean automaticFlushing)
    {
        this.backingStore = backingStore;
        // Both maps are copied into LinkedHashMaps, so later changes by the caller have no effect
        // and iteration keeps the caller's order.
        this.siteDefaults = new LinkedHashMap<String, String>(siteDefaults);
        this.selectors = new LinkedHashMap<Category, RoamingTemplateMatcher>(selectors);
        this.username = username;
        this.refreshListener = refreshListener;
        this.automaticFlushing = automaticFlushing;
        // The site root path is fixed, so every session shares the same site node.
        this.userRoot = Preferences.userRoot().node(path);
        this.siteRoot = Preferences.userRoot().node(UserPreferences.USERS_ROOT_PATH + UserPreferences.DEFAULT_USER_PATH);
        // The user manager is built over userRoot with siteRoot alongside it, and both managers
        // are also given this session.
        this.preferenceNode = new PreferenceNodeManager(userRoot, "/", siteRoot, this);
        this.siteNode = new PreferenceNodeManager(siteRoot, this);
    }

    public static String getUserPath(String username)
    {
        return UserPreferences.getUserPath(username);
    }

    /**
     * The site defaults are stored first, so that they are read right away; the roaming templates
     * come with loadAll.
     */
    public static SessionPreferences create(RoamingProfileBackingStore backingStore, Map<String, String> siteDefaults,
            String path, Map<Category, RoamingTemplateMatcher> selectors, String username,
            PreferenceStringSetter refreshListener, boolean automaticFlushing)
    {
        // Site defaults are written before the session is returned, so getters read site values
        // even before loadAll runs; a write failure is only logged and the session is still
        // returned.
        SessionPreferences preferences = new SessionPreferences(backingStore, siteDefaults, path, selectors, username,
                refreshListener, automaticFlushing);
        try
        {
            preferences.storeSiteDefaults();
        }
        catch (BackingStoreException e)
        {
            Log.logException("Could not store the site default preferences.", e);
        }
        return preferences;
    }

    /**
     * The stored preferences of a user, without site defaults or roaming templates.
     */
    public static SessionPreferences forUser(String username)
    {
        // With no backing store, selectors or site defaults, loadAll would load nothing, so the
        // latch is released at once and flush() never waits.
        SessionPreferences preferences = new SessionPreferences(null, Collections.<String, String> emptyMap(),
                getUserPath(username), Collections.<Category, RoamingTemplateMatcher> emptyMap(), username, null, false);
        preferences.loaded.countDown();
        return preferences;
    }

    /**
     * Writes what is left to the local store; the preferences are not used after this.
     */
    public static void closePreferences(SessionPreferences preferences)
    {
        if (preferences == null)
        {
            return;
        }
        // Flushes before setting closed, because flush returns immediately once closed is true; a
        // null session is ignored.
        preferences.flush(false);
        preferences.closed = true;
    }

    private void storeSiteDefaults() throws BackingStoreException
    {
        // Site defaults go into the site node in full, then into the user's node only for keys the
        // user has no value for. Example: with the default /Gui/Overlay/Decimal Places=3, a user
        // who already stored 2 keeps 2 and a new user gets 3. Null default values are never copied
        // to the user.
        UserPreferences.loadPreferencesFromMap(siteRoot, siteDefaults);
        for (Map.Entry<String, String> entry : siteDefaults.entrySet())
        {
            KeyPath keyPath = new KeyPath(entry.getKey());
            Preferences node = nodeFor(userRoot, keyPath.getNodePath());
            if (node.get(keyPath.getKey(), null) == null && entry.getValue() != null)
            {
                node.put(keyPath.getKey(), entry.getValue());
            }
        }
    }

    private static Preferences nodeFor(Preferences root, String nodePath)
    {
        // Strips one leading slash and treats an empty remainder as the root itself:
        // "/Gui/Overlay" gives root.node("Gui/Overlay"), while "/" and "" both give root.
        String relative = nodePath.startsWith("/") ? nodePath.substring(1) : nodePath;
        return relative.length() == 0 ? root : root.node(relative);
    }

    // -- loading, saving

    /**
     * Lays the roaming template of each category over the user's values, then refreshes the open
     * sessions of the user. Without a reachable profile service the local values stay as they are.
     */
    public void loadAll() throws BackingStoreException
    {
        try
        {
            boolean changed = false;
            // Without a backing store, or with the service disabled, nothing is loaded and changed
            // stays false, so no refresh is sent.
            if (backingStore != null && backingStore.isServiceEnabled())
            {
                for (Map.Entry<Category, RoamingTemplateMatcher> entry : selectors.entrySet())
                {
                    // Every category is loaded even after one has changed; |= keeps the result
                    // true once any category has laid values over the node.
                    changed |= loadCategory(entry.getKey(), entry.getValue());
                }
            }
            if (changed && refreshListener != null)
            {
                // The refresh listener runs later on the event thread, and only when at least one
                // template was applied.
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refreshListener.apply(username);
                    }
                });
            }
        }
        finally
        {
            // Released in finally so that flush() callers are not blocked forever when loading
            // throws.
            loaded.countDown();
        }
    }

    private boolean loadCategory(Category category, RoamingTemplateMatcher matcher) throws BackingStoreException
    {
        ProfileIdentifier identifier = new ProfileIdentifier(
                UserPreferences.getProfileNameForCategory(username, category), username, category,
                PreferenceKeys.applicationContext);
        // With no pair or no template the category is left untouched and unrecorded, so commit
        // will not send it either.
        ProfileTemplatePair pair = UserPreferences.getProfileTemplatePair(backingStore, identifier, matcher);
        if (pair == null || pair.getAssociatedTemplate() == null)
        {
            return false;
        }
        RoamingTemplate template = pair.getAssociatedTemplate();
        templates.put(category, template);
        // Template values go in first and the user's saved profile second, so the profile's values
        // win for keys that both set; the profile's name is then recorded as the one in use for
        // the category.
        putValues(template.getPreferenceMap());
        if (pair.getUserProfile() != null)
        {
            putValues(pair.getUserProfile().getPreferenceMap());
            UserPreferences.setProfileNameForCategory(username, category,
                    pair.getUserProfile().getProfileIdentifier().getProfileName());
        }
        invalidateModalityStores();
        return true;
    }

    private void putValues(Map<String, String> values)
    {
        for (Map.Entry<String, String> entry : values.entrySet())
        {
            KeyPath keyPath = new KeyPath(entry.getKey());
            Preferences node = nodeFor(userRoot, keyPath.getNodePath());
            // A null value removes the key, so a map can clear settings as well as set them.
            if (entry.getValue() == null)
            {
                node.remove(keyPath.getKey());
            }
            else
            {
                node.put(keyPath.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Waits for loadAll, then writes the local store.
     */
    public void flush()
    {
        try
        {
            // Waits for loadAll so that a local flush never runs before the template values have
            // been laid over the node; if interrupted, the interrupt flag is restored and the
            // flush still happens.
            loaded.await();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        flush(false);
    }

    /**
     * Writes the local store. With remote, the roaming categories are also sent to the profile
     * service unless saving is deferred.
     */
    public void flush(boolean remote)
    {
        if (closed)
        {
            return;
        }
        try
        {
            userRoot.flush();
            // The local flush always happens first, and the remote send is skipped while deferred;
            // a BackingStoreException from either step is logged, not thrown.
            if (remote && !deferred)
            {
                commit();
            }
        }
        catch (BackingStoreException e)
        {
            Log.logException("Could not save the user preferences.", e);
        }
    }

    /**
     * Sends the user's values of each roaming category, as the profile in use for it, to the
     * profile service.
     */
    public void commit() throws BackingStoreException
    {
        // Writes locally first, so the local values are saved even when the service is off.
        userRoot.flush();
        if (backingStore == null || !backingStore.isServiceEnabled())
        {
            return;
        }
        // Iterates a copy, so a template replaced or added during the remote calls does not
        // disturb this loop.
        for (Map.Entry<Category, RoamingTemplate> entry : new HashMap<Category, RoamingTemplate>(templates).entrySet())
        {
            Category category = entry.getKey();
            String templateName = entry.getValue().getRoamingTemplateIdentifier().getTemplateName();
            // Uses the profile name stored for the category, or the template's name when none is
            // stored yet; after a successful send that name is stored, so later commits reuse it.
            String profileName = UserPreferences.getProfileNameForCategory(username, category);
            if (profileName == null)
            {
                profileName = templateName;
            }
            ProfileIdentifier identifier = new ProfileIdentifier(profileName, username, category,
                    PreferenceKeys.applicationContext);
            // The profile holds every current key of the category, collected from the whole user
            // tree, together with the template's name.
            UserProfile profile = new UserProfile(identifier, collectValues(category), templateName);
            try
            {
                backingStore.createRoamingProfileService().setProfile(profile);
                UserPreferences.setProfileNameForCategory(username, category, profileName);
            }
            catch (ServiceException e)
            {
                // The first failed send stops the loop: categories already sent stay sent, later
                // ones are not tried, and the ServiceException is kept as the cause.
                BackingStoreException failure = new BackingStoreException("Could not save the profile " + profileName);
                failure.initCause(e);
                throw failure;
            }
        }
    }

    /**
     * Commits in the background; the listener hears of the outcome on the event thread.
     */
    public void saveAsync(CallAdapter listener)
    {
        // Calls commit directly, so the deferred flag does not hold it back; success or the thrown
        // exception is reported to the listener through the event-thread invoker.
        CallableUtilities.execute(() -> {
            commit();
            return null;
        }, listener, Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * While deferred, a finished atomic commit does not write the store by itself.
     */
    public void setDeferred(boolean deferred)
    {
        this.deferred = deferred;
    }

    /**
     * Reads the store again and forgets the modality settings built from it.
     */
    public void refresh()
    {
        try
        {
            // sync picks up what has been written to the persistent store since the last read; a
            // failure is logged and the cached modality stores are dropped anyway.
            userRoot.sync();
        }
        catch (BackingStoreException e)
        {
            Log.logException("Could not reload the user preferences.", e);
        }
        invalidateModalityStores();
    }

    @Override
    public void runAtomicCommit(Runnable atomicRunnable)
    {
        // Holding commitLock for the whole call makes other threads wait, so commitDepth counts
        // only the nested calls of the running one. The flush runs only when the outermost call
        // returns normally: an exception from the runnable skips it, although finally still
        // restores the depth.
        synchronized (commitLock)
        {
            commitDepth++;
            try
            {
                atomicRunnable.run();
            }
            finally
            {
                commitDepth--;
            }
            if (commitDepth == 0 && automaticFlushing && !deferred)
            {
                flush(false);
            }
        }
    }

    /**
     * Every key of the user, one "node/key = value" line each.
     */
    public String describe()
    {
        StringBuilder text = new StringBuilder();
        try
        {
            // Walks the tree depth first, listing a node's keys before its children. A key
            // "Toolbar Locked" in child "Gui" prints as "/Gui/Toolbar Locked = true"; a read
            // failure ends the text with the error message instead of throwing.
            describe(userRoot, "", text);
        }
        catch (BackingStoreException e)
        {
            text.append("Could not read the preferences: ").append(e.getMessage());
        }
        return text.toString();
    }

    private static void describe(Preferences node, String path, StringBuilder text) throws BackingStoreException
    {
        for (String key : node.keys())
        {
            text.append(path).append('/').append(key).append(" = ").append(node.get(key, "")).append("\r\n");
        }
        for (String child : node.childrenNames())
        {
            describe(node.node(child), path + "/" + child, text);
        }
    }

    public String dump()
    {
        return describe();
    }

    /**
     * Writes the user's preferences as preferences XML: the whole tree, or only the user's own node.
     */
    public void writePreferences(boolean subtree, OutputStream out) throws IOException
    {
        try
        {
            // exportSubtree includes all child nodes, while exportNode writes only the keys stored
            // directly on userRoot; a store failure becomes an IOException with the original as
            // its cause.
            if (subtree)
            {
                userRoot.exportSubtree(out);
            }
            else
            {
                userRoot.exportNode(out);
            }
        }
        catch (BackingStoreException e)
        {
            throw new IOException("Could not read the user preferences", e);
        }
    }

    // -- roaming profiles

    public RoamingProfileBackingStore getBackingStore()
    {
        return backingStore;
    }

    /**
     * getServiceProvider and roamingProfileBackingStore return the same backing store as
     * getBackingStore, which is null for forUser sessions.
     */
    public RoamingProfileBackingStore getServiceProvider()
    {
        return backingStore;
    }

    public RoamingProfileBackingStore roamingProfileBackingStore()
    {
        return backingStore;
    }

    public String getUsername()
    {
        return username;
    }

    /**
     * The template in use for the category; null when none was loaded.
     */
    public RoamingTemplateIdentifier roamingTemplateIdentifier(Category category)
    {
        RoamingTemplate template = templates.get(category);
        return template == null ? null : template.getRoamingTemplateIdentifier();
    }

    /**
     * True when the user's own store holds a value for the key that the template of its category
     * does not give.
     */
    public boolean isKeyValueLocal(KeyPath key)
    {
        // Example: the user stored "3"; if the template for the key's category gives "2", or no
        // template is loaded, the result is true; if it gives "3", the result is false. A key with
        // no stored value is never local.
        String value = nodeFor(userRoot, key.getNodePath()).get(key.getKey(), null);
        if (value == null)
        {
            return false;
        }
        RoamingTemplate template = templates.get(PreferenceMetadata.getCategoryFor(key.getKeyPath()));
        return template == null || !value.equals(template.get(key.getKeyPath()));
    }

    /**
     * Takes the template as the one in use for its category: the user's values of the category
     * are replaced by the template's.
     */
    public void replaceTemplate(RoamingTemplate template) throws BackingStoreException
    {
        // The category comes from the template's own identifier. Its current values are removed
        // first, so keys the new template does not set disappear instead of keeping their old
        // values; the result is flushed locally only.
        Category category = template.getRoamingTemplateIdentifier().getCategory();
        removeValues(userRoot, "", category);
        templates.put(category, template);
        putValues(template.getPreferenceMap());
        userRoot.flush();
        invalidateModalityStores();
    }

    /**
     * Puts the values of the category back to those of the template in use.
     */
    public void resetCategory(Category category) throws BackingStoreException
    {
        // With no template for the category the keys are only removed and nothing is put back.
        removeValues(userRoot, "", category);
        RoamingTemplate template = templates.get(category);
        if (template != null)
        {
            putValues(template.getPreferenceMap());
        }
        userRoot.flush();
        invalidateModalityStores();
    }

    /**
     * Deletes the profile on the server; when it is the one in use, its category goes back to the
     * template values.
     */
    public void removeProfile(ProfileIdentifier profileIdentifier) throws ServiceException, BackingStoreException
    {
        // Needs a backing store. The server delete comes first, and if it throws, nothing local
        // changes; the category's values are reset only when the deleted profile is the one
        // recorded as in use for its category.
        backingStore.createRoamingProfileService().deleteProfile(profileIdentifier);
        Category category = profileIdentifier.getCategory();
        String current = UserPreferences.getProfileNameForCategory(username, category);
        if (current != null && current.equals(profileIdentifier.getProfileName()))
        {
            resetCategory(category);
        }
    }

    private static void removeValues(Preferences node, String path, Category category) throws BackingStoreException
    {
        // Each key's category is looked up by its full path from the user root, such as
        // "/Gui/Overlay/Decimal Places"; keys of other categories stay, and nodes are kept even
        // when they are left empty.
        for (String key : node.keys())
        {
            if (PreferenceMetadata.getCategoryFor(path + "/" + key).equals(category))
            {
                node.remove(key);
            }
        }
        for (String child : node.childrenNames())
        {
            removeValues(node.node(child), path + "/" + child, category);
        }
    }

    private Map<String, String> collectValues(Category category) throws BackingStoreException
    {
        Map<String, String> values = new HashMap<String, String>();
        collectValues(userRoot, "", category, values);
        return values;
    }

    private static void collectValues(Preferences node, String path, Category category, Map<String, String> values)
            throws BackingStoreException
    {
        // Gathers every key of the category with its value under its full path; the child path is
        // built with KeyPathParserUtils, starting from "/" at the root.
        for (String key : node.keys())
        {
            String keyPath = path + "/" + key;
            if (PreferenceMetadata.getCategoryFor(keyPath).equals(category))
            {
                values.put(keyPath, node.get(key, null));
            }
        }
        for (String child : node.childrenNames())
        {
            collectValues(node.node(child), KeyPathParserUtils.appendNameToPath(path.length() == 0 ? "/" : path, child),
                    category, values);
        }
    }

    // -- nodes

    public PreferenceNodeManager getPreferenceNode()
    {
        return preferenceNode;
    }

    /**
     * Returns the manager for a sub path, cast from the PreferenceNodeInterface the root manager
     * hands out; the other path-taking getters below all delegate here.
     */
    public PreferenceNodeManager getPreferenceNode(String path)
    {
        return (PreferenceNodeManager) preferenceNode.preferenceNodeInterface(path);
    }

    /**
     * Returns the same root manager as getPreferenceNode(), as do the other no-argument getters
     * down to getPreferenceStore.
     */
    public PreferenceNodeManager getNode()
    {
        return preferenceNode;
    }

    public PreferenceNodeManager getNode(String path)
    {
        return getPreferenceNode(path);
    }

    public PreferenceNodeManager getPreferenceNodeManager()
    {
        return preferenceNode;
    }

    public PreferenceNodeManager getPreferenceNodeManager(String path)
    {
        return getPreferenceNode(path);
    }

    public PreferenceNodeManager getPreferenceManager(String path)
    {
        return getPreferenceNode(path);
    }

    public PreferenceNodeManager getNodeManager(String path)
    {
        return getPreferenceNode(path);
    }

    public PreferenceNodeManager getFeatureNodeManager(String path)
    {
        return getPreferenceNode(path);
    }

    public PreferenceNodeManager getWindowState(String path)
    {
        return getPreferenceNode(path);
    }

    public PreferenceNodeManager getPreferences()
    {
        return preferenceNode;
    }

    public PreferenceNodeManager getUserPreferenceNode()
    {
        return preferenceNode;
    }

    public PreferenceNodeManager getUserPreferences()
    {
        return preferenceNode;
    }

    public PreferenceNodeManager getRootPreferenceNode()
    {
        return preferenceNode;
    }

    public PreferenceNodeManager getRootPreferences()
    {
        return preferenceNode;
    }

    public PreferenceNodeManager preferenceNodeRoot()
    {
        return preferenceNode;
    }

    public PreferenceNodeManager getPreferenceStore()
    {
        return preferenceNode;
    }

    /**
     * The site defaults, which the user's values are compared with.
     */
    public PreferenceNodeManager getUserNode()
    {
        return siteNode;
    }

    /**
     * Returns the same site manager as getUserNode; neither returns the user's own node.
     */
    public PreferenceNodeManager getDefaultNode()
    {
        return siteNode;
    }

    /**
     * The site defaults, for the features to add their own site settings to.
     */
    public PreferencesWrapper getSitePreferenceNode()
    {
        // Makes a new wrapper on each call, over the shared site node.
        return new PreferencesWrapper(siteRoot);
    }

    public PreferenceNodeInterface getSearchPaneNode()
    {
        return preferenceNode.preferenceNodeInterface("/Gui/Search Pane");
    }

    /**
     * The field values of the search form, stored as one "|"-separated value.
     */
    public List<String> getSearchFields()
    {
        String fields = getSearchPaneNode().get("Search Fields", "");
        // Splits on "|", escaped because split takes a regex. An empty setting gives an empty
        // list, and "a|b|" gives [a, b] because String.split drops trailing empty strings; the
        // list is a new, modifiable copy.
        return fields.length() == 0 ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(fields.split("\\|")));
    }

    /**
     * The report viewer's window and table settings, kept under the user's node.
     */
    public synchronized ReportViewerPreferenceProvider getPreferenceProvider()
    {
        // Built on first use under this object's lock; the same instance is returned afterwards.
        if (reportViewerPreferences == null)
        {
            reportViewerPreferences = new ReportViewerPreferences(this, userRoot, username);
        }
        return reportViewerPreferences;
    }

    private PreferenceNodeInterface getGuiNode()
    {
        return preferenceNode.preferenceNodeInterface(GUI_NODE);
    }

    // -- modalities

    /**
     * The layout and display settings of the modality, built once and kept until the store is
     * reloaded.
     */
    public synchronized ProtocolLayoutStore getStore(LogicalModality modality)
    {
        // Synchronized together with invalidateModalityStores; after a clear, the next call builds
        // a new store over the user's manager with the modality's code.
        ProtocolLayoutStore store = modalityStores.get(modality);
        if (store == null)
        {
            store = new ProtocolLayoutStore(preferenceNode, modality.getModalityCode(), modality);
            modalityStores.put(modality, store);
        }
        return store;
    }

    private synchronized void invalidateModalityStores()
    {
        // Clearing the cache and signalling the state tracker go together, so views that watch
        // getStateTracker know to read their settings again and get newly built stores.
        modalityStores.clear();
        stateTracker.stateChanged();
    }

    /**
     * Changes whenever the stored values are reloaded or replaced, so that views can tell when to
     * read their settings again.
     */
    public StateTracker getStateTracker()
    {
        return stateTracker;
    }

    public ProtocolLayoutStore getDisplayPreferences(LogicalModality modality)
    {
        return getStore(modality);
    }

    public ProtocolLayoutStore forModality(LogicalModality modality)
    {
        return getStore(modality);
    }

    public ViewerSettings getSettingsFor(LogicalModality modality)
    {
        return getStore(modality);
    }

    public ProtocolLayoutStore settingsFor(LogicalModality modality)
    {
        return getStore(modality);
    }

    /**
     * Maps the modality to its LogicalModality through ModalityRegistry before the cache lookup.
     */
    public ViewerSettings getModalitySettings(Modality modality)
    {
        return getStore(ModalityRegistry.forModality(modality));
    }

    public List<LayoutProtocol> getProtocols(LogicalModality modality)
    {
        // Returns a copy, so callers may change the list without touching the store.
        return new ArrayList<LayoutProtocol>(getStore(modality).getLayouts());
    }

    // -- main window and bars

    public String getToolbarLocation()
    {
        return ViewerPreferences.getToolbarLocation(preferenceNode);
    }

    public String getToolBarLocation()
    {
        return getToolbarLocation();
    }

    public void setToolbarLocation(String location)
    {
        ViewerPreferences.setToolbarLocation(preferenceNode, location);
    }

    public boolean isToolbarVisible()
    {
        return ViewerPreferences.getShowToolbar(preferenceNode);
    }

    public void setToolbarVisible(boolean visible)
    {
        ViewerPreferences.setShowToolbar(preferenceNode, visible);
    }

    public boolean isStatusbarVisible()
    {
        return ViewerPreferences.getShowStatusbar(preferenceNode);
    }

    public void setStatusbarVisible(boolean visible)
    {
        ViewerPreferences.setShowStatusbar(preferenceNode, visible);
    }

    public boolean isToolbarLocked()
    {
        return getGuiNode().getBoolean("Toolbar Locked", false);
    }

    public void setToolbarLocked(boolean locked)
    {
        getGuiNode().putBoolean("Toolbar Locked", locked, isToolbarLocked());
    }

    public boolean isStatusbarLocked()
    {
        return getGuiNode().getBoolean("Statusbar Locked", false);
    }

    public void setStatusbarLocked(boolean locked)
    {
        getGuiNode().putBoolean("Statusbar Locked", locked, isStatusbarLocked());
    }

    public boolean isToolbarDuplicationEnabled()
    {
        return ViewerPreferences.getDuplicateToolbar(preferenceNode);
    }

    public boolean isStatusbarDuplicationEnabled()
    {
        return ViewerPreferences.getDuplicateStatusbar(preferenceNode);
    }

    public boolean isToolTipsEnabled()
    {
        return ViewerPreferences.getTooltipEnabled(preferenceNode);
    }

    public boolean isScaleRulerVisible()
    {
        return ViewerPreferences.getScaleRulersEnabled(preferenceNode);
    }

    public int getToolbarIconSize()
    {
        return ViewerPreferences.getToolbarIconSize(preferenceNode);
    }

    /**
     * getIconSize, getBaseIconSize and getVisualizationIconSize all return the toolbar icon size.
     */
    public int getIconSize()
    {
        return getToolbarIconSize();
    }

    public int getBaseIconSize()
    {
        return getToolbarIconSize();
    }

    public int getVisualizationIconSize()
    {
        return getToolbarIconSize();
    }

    public FontUIResource getToolBarFont()
    {
        return ViewerPreferences.getLookAndFeelFont(preferenceNode);
    }

    public MetalThemeFactory.Theme getTheme()
    {
        return ViewerPreferences.getLookAndFeelTheme(preferenceNode);
    }

    public FontUIResource getThemeFont()
    {
        return ViewerPreferences.getLookAndFeelFont(preferenceNode);
    }

    public int getNumberOfMonitors()
    {
        return ViewerPreferences.getNumberOfMonitors(preferenceNode);
    }

    public int getMonitorCount()
    {
        return getNumberOfMonitors();
    }

    public LanguageType getLanguageType()
    {
        // The stored language string is turned into a LanguageType by lookup.
        return LanguageType.lookup(ViewerPreferences.getApplicationLanguage(preferenceNode));
    }

    // -- dates and overlays

    public DateStringFormatter getDateStringFormatter()
    {
        // The session formats dates itself, using the user's stored date and time styles.
        return this;
    }

    public DateStringFormatter getDateFormatter()
    {
        return this;
    }

    public int getDateStyle()
    {
        return ViewerPreferences.getDateFormatStyle(preferenceNode);
    }

    public DateFormat getTimeFormat()
    {
        // The stored time style selects the format; formatRelativeDate appends its output after
        // the date.
        return TimeFormat.getTimeInstance(ViewerPreferences.getTimeFormatStyle(preferenceNode));
    }

    @Override
    public String formatLongDate(Date date)
    {
        // Always uses the LONG style of the default locale, whatever the user's date style; a null
        // date gives an empty string.
        return date == null ? "" : DateFormat.getDateInstance(DateFormat.LONG).format(date);
    }

    @Override
    public String formatShortDate(Date date)
    {
        // The stored date style is used as a DateFormat style constant.
        return date == null ? "" : DateFormat.getDateInstance(getDateStyle()).format(date);
    }

    /**
     * The date with its time of day in the user's time format.
     */
    @Override
    public String formatRelativeDate(Date date)
    {
        // The short date, one space, then the time; a null date gives "" without calling either
        // format.
        return date == null ? "" : formatShortDate(date) + " " + getTimeFormat().format(date);
    }

    /**
     * The overlay text size in points: the setting's steps 1 to 6 are the theme's supported font
     * sizes, from the smallest to the largest.
     */
    public int getFontSizeValue()
    {
        // The stored step is shifted to a zero-based index: step 1 reads SUPPORTED_THEME_FONTS[0],
        // and step 6 reads [5].
        return SyrobexTheme.SUPPORTED_THEME_FONTS[ViewerPreferences.getFontSize(preferenceNode) - 1].getSize();
    }

    public Color getTextColor()
    {
        return ViewerPreferences.getTextOverlayColour(preferenceNode);
    }

    private PreferenceNodeInterface getOverlayNode()
    {
        return preferenceNode.preferenceNodeInterface(OVERLAY_NODE);
    }

    /**
     * Whether the scale rulers are shown when a viewing area opens (the viewing area's display
     * state, which its views draw the rulers by); setSyncVisible stores it.
     */
    public boolean getOverlayVisibility()
    {
        return isScaleRulerVisible();
    }

    public void setSyncVisible(boolean visible)
    {
        // Writes the same scale-ruler key that isScaleRulerVisible and getOverlayVisibility read.
        ViewerPreferences.setScaleRulersEnabled(preferenceNode, visible);
    }

    /**
     * When false, overlay elements without a value are left out instead of shown as "-".
     */
    public boolean isAnnotationEnabled()
    {
        return getOverlayNode().getBoolean("Show Empty Values", false);
    }

    public boolean isMeasurementEnabled()
    {
        // These overlay keys are read directly from /Gui/Overlay with their own defaults:
        // measurements on, and two decimal places.
        return getOverlayNode().getBoolean("Measurements Enabled", true);
    }

    public int getDecimalPlacesSetting()
    {
        return getOverlayNode().getInt("Decimal Places", 2);
    }

    public String getViewedStatusStrategy()
    {
        return ViewerPreferences.getUpdateViewedStatusStrategy(preferenceNode);
    }

    public AnatomicalOrientation getAnatomicalOrientation()
    {
        return ViewerPreferences.getAnatomicalOrientation(preferenceNode);
    }

    public AnatomicalOrientation getMammographyOrientation()
    {
        return getAnatomicalOrientation();
    }

    public void setAnatomicalOrientation(AnatomicalOrientation orientation)
    {
        ViewerPreferences.setAnatomicalOrientation(preferenceNode, orientation);
    }

    /**
     * setOrientation and getMammographyOrientation are aliases of the anatomical orientation
     * accessors.
     */
    public void setOrientation(AnatomicalOrientation orientation)
    {
        setAnatomicalOrientation(orientation);
    }

    public String getOrientationLabel()
    {
        return getAnatomicalOrientation().toString();
    }

    // -- measurements

    /**
     * The lines of a selected measurement.
     */
    public Color getActiveColor()
    {
        return ViewerPreferences.getMeasurementToolSelectedColour(preferenceNode);
    }

    /**
     * The control points of a selected measurement.
     */
    public Color getSelectedColor()
    {
        return ViewerPreferences.getMeasurementToolSelectedPointColor(preferenceNode);
    }

    public Color getIdleColor()
    {
        return ViewerPreferences.getMeasurementToolUnselectedColour(preferenceNode);
    }

    public float getScale()
    {
        // Returns the measurement tool line thickness.
        return ViewerPreferences.getMeasurementToolLineThickness(preferenceNode);
    }

    public String getMeasurementUnit()
    {
        return ViewerPreferences.getMeasurementToolUnits(preferenceNode);
    }

    public String getDefaultMeasurementToolId()
    {
        return ViewerPreferences.getDefaultMeasurementTool(preferenceNode);
    }

    public void setDefaultMeasurementToolId(String toolName)
    {
        ViewerPreferences.setDefaultMeasurementTool(preferenceNode, toolName);
    }

    public String getStickiness()
    {
        return ViewerPreferences.getMeasurementToolStickiness(preferenceNode);
    }

    public String getLabelingSchemeName()
    {
        return ViewerPreferences.getSpineLabelingScheme(preferenceNode);
    }

    public String getLinkModePreference()
    {
        return ViewerPreferences.getViewLinkMode(preferenceNode);
    }

    public void storeLinkMode(String mode)
    {
        ViewerPreferences.setViewLinkMode(preferenceNode, mode);
    }

    public float getMaxReformatSliceThickness()
    {
        return ViewerPreferences.getMaximumSliceThicknessForReformat(preferenceNode);
    }

    public float getCustomSlabSliceThickness()
    {
        return ViewerPreferences.getDefaultCustomSlabbingSliceThickness(preferenceNode);
    }

    // -- cine

    public double getRateScale()
    {
        // getRateScale and setRate read and write the same cine speed setting.
        return ViewerPreferences.getCineSpeed(preferenceNode);
    }

    public void setRate(double speed)
    {
        ViewerPreferences.setCineSpeed(preferenceNode, speed);
    }

    /**
     * The frame delay, in milliseconds, that a new cine player starts with until the first
     * frame has loaded.
     */
    public long getFrameDelay()
    {
        // Read from /Gui/Tools; 0 when the key is unset.
        return preferenceNode.preferenceNodeInterface("/Gui/Tools").getLong("Cine Frame Delay", 0);
    }

    public void setMode(CineLoopMode mode)
    {
        ViewerPreferences.setCineMode(preferenceNode, mode);
    }

    // -- windows

    public double getSavedXFraction()
    {
        // The header info window's position and size are each kept as a separate double key, with
        // a matching getter and setter.
        return ViewerPreferences.getHeaderInfoWindowX(preferenceNode);
    }

    public void setSavedXFraction(double x)
    {
        ViewerPreferences.setHeaderInfoWindowX(preferenceNode, x);
    }

    public double getSavedYFraction()
    {
        return ViewerPreferences.getHeaderInfoWindowY(preferenceNode);
    }

    public void setSavedYFraction(double y)
    {
        ViewerPreferences.setHeaderInfoWindowY(preferenceNode, y);
    }

    public double getSavedWidthFraction()
    {
        return ViewerPreferences.getHeaderInfoWindowWidth(preferenceNode);
    }

    public void setSavedWidthFraction(double width)
    {
        ViewerPreferences.setHeaderInfoWindowWidth(preferenceNode, width);
    }

    public double getSavedHeightFraction()
    {
        return ViewerPreferences.getHeaderInfoWindowHeight(preferenceNode);
    }

    public void setSavedHeightFraction(double height)
    {
        ViewerPreferences.setHeaderInfoWindowHeight(preferenceNode, height);
    }

    /**
     * The protocol window's position, size and maximized state follow the same pattern, each as
     * its own key.
     */
    public double getProtocolManagerXRatio()
    {
        return ViewerPreferences.getProtocolWindowX(preferenceNode);
    }

    public void setProtocolManagerXRatio(double x)
    {
        ViewerPreferences.setProtocolWindowX(preferenceNode, x);
    }

    public double getProtocolManagerYRatio()
    {
        return ViewerPreferences.getProtocolWindowY(preferenceNode);
    }

    public void setProtocolManagerYRatio(double y)
    {
        ViewerPreferences.setProtocolWindowY(preferenceNode, y);
    }

    public double getProtocolManagerWidthRatio()
    {
        return ViewerPreferences.getProtocolWindowWidth(preferenceNode);
    }

    public void setProtocolManagerWidthRatio(double width)
    {
        ViewerPreferences.setProtocolWindowWidth(preferenceNode, width);
    }

    public double getProtocolManagerHeightRatio()
    {
        return ViewerPreferences.getProtocolWindowHeight(preferenceNode);
    }

    public void setProtocolManagerHeightRatio(double height)
    {
        ViewerPreferences.setProtocolWindowHeight(preferenceNode, height);
    }

    public boolean isProtocolManagerMaximized()
    {
        return ViewerPreferences.getProtocolWindowMaximized(preferenceNode);
    }

    public void setProtocolManagerMaximized(boolean maximized)
    {
        ViewerPreferences.setProtocolWindowMaximized(preferenceNode, maximized);
    }

    // -- thumbnails

    public boolean isShowThumbnailForSelectedViewport()
    {
        return ViewerPreferences.getLinkViewportsToThumbnails(preferenceNode);
    }

    public void setShowThumbnailForSelectedViewport(boolean show)
    {
        ViewerPreferences.setLinkViewportsToThumbnails(preferenceNode, show);
    }

    public boolean isShowDifferentThumbnailStrip()
    {
        return ViewerPreferences.getDuplicateThumbnails(preferenceNode);
    }

    public void setShowDifferentThumbnailStrip(boolean show)
    {
        ViewerPreferences.setDuplicateThumbnails(preferenceNode, show);
    }

    public boolean isShowAllStudies()
    {
        return ViewerPreferences.getShowAllSeriesInThumbnailNavigator(preferenceNode);
    }

    public void setShowAllStudies(boolean show)
    {
        ViewerPreferences.setShowAllSeriesInThumbnailNavigator(preferenceNode, show);
    }

    public boolean isVerticalLayout()
    {
        return ViewerPreferences.getShowVerticalThumbnailNavigator(preferenceNode);
    }

    public void setVerticalLayout(boolean vertical)
    {
        ViewerPreferences.setShowVerticalThumbnailNavigator(preferenceNode, vertical);
    }

    /**
     * Thumbnail navigator visibility and divider location are kept separately for each window
     * index.
     */
    public boolean isPanelExpanded(int frameIndex)
    {
        return ViewerPreferences.getShowThumbnailNavigator(preferenceNode, frameIndex);
    }

    public void setPanelExpanded(int frameIndex, boolean expanded)
    {
        ViewerPreferences.setShowThumbnailNavigator(preferenceNode, frameIndex, expanded);
    }

    /**
     * -1 when no divider location is stored for the window.
     */
    public int getDividerLocation(int frameIndex)
    {
        return ViewerPreferences.getVerticalNavigatorSplitbarLocation(preferenceNode, frameIndex);
    }

    public void setDividerLocation(int frameIndex, Integer location)
    {
        // location is unboxed, so it must not be null.
        ViewerPreferences.setVerticalNavigatorSplitbarLocation(preferenceNode, frameIndex, location.intValue());
    }

    public int getThumbnailSize()
    {
        return ViewerPreferences.getThumbnailViewSizePixels(preferenceNode);
    }

    public int getThumbnailSpacing()
    {
        // Read from /Gui; 4 when the key is unset.
        return getGuiNode().getInt("Thumbnail Spacing", 4);
    }

    // -- retrieval and ordering

    public boolean isPromptBeforeRetrieveOfflineImages()
    {
        return ViewerPreferences.getPromptBeforeRetrieveOfflineImages(preferenceNode);
    }

    public boolean isConfirmOfflineRetrieval()
    {
        // Alias of isPromptBeforeRetrieveOfflineImages.
        return isPromptBeforeRetrieveOfflineImages();
    }

    public boolean isSkipRetrieval()
    {
        return ViewerPreferences.getRetrieveOnlyUserSelectedOfflineImages(preferenceNode);
    }

    public OverlayPlacement getRetrievingOfflineDataDialogStatus()
    {
        return ViewerPreferences.getRetrievingOfflineDataDialogStatus(preferenceNode);
    }

    public boolean isSortByRequestedProcedure()
    {
        return ViewerPreferences.isOrderByRequestedProcedureId(preferenceNode);
    }

    // -- stored lists

    /**
     * When each host last showed the account status, as text milliseconds, by host name.
     */
    public Map<String, String> getAccountExpiries() throws BackingStoreException
    {
        // node() creates the child if it does not exist, so the map is empty rather than failing
        // when nothing was stored.
        Preferences node = userRoot.node(ACCOUNT_EXPIRIES_NODE);
        Map<String, String> expiries = new HashMap<String, String>();
        for (String host : node.keys())
        {
            expiries.put(host, node.get(host, null));
        }
        return expiries;
    }

    public void setAccountExpiries(Map<String, String> expiries) throws BackingStoreException
    {
        Preferences node = userRoot.node(ACCOUNT_EXPIRIES_NODE);
        // Replaces the whole node: hosts missing from the map are removed, and the node is flushed
        // at once rather than waiting for the session flush. Values must be non-null because
        // Preferences.put rejects null.
        node.clear();
        for (Map.Entry<String, String> entry : expiries.entrySet())
        {
            node.put(entry.getKey(), entry.getValue());
        }
        node.flush();
    }
}
