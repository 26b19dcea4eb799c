/*
 * Provides static helpers over the java.util.prefs user tree for clinical viewer users, where each
 * user's node is USERS_ROOT_PATH plus the user name. applyTemplate walks a node tree recursively.
 * For each node it removes keys in the template's category and any local-category keys, then
 * writes the template's values for the keys the parser lists. The other helpers store per-category
 * profile names in a user's "Profiles" child, resolve profile/template pairs, replace a node's
 * contents from a flat map, and save and restore window bounds. createSessionListener returns a
 * callback that reloads and saves preferences in the open sessions of a named user.
 */
package Viewer.Preferences;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.PreferencesDialog;
import MelvaVo.ProfileProvider;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.ProfileTemplatePair;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateConstants;
import com.syrobex.lib.preferences.KeyPath;
import com.syrobex.lib.preferences.KeyPathParser;
import com.syrobex.lib.preferences.KeyPathParserUtils;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class UserPreferences {
   /**
    * The three categories exposed by getCategories, in this order.
    */
   private static Category categories[] = {
      PreferenceKeys.generalCategory,
      PreferenceKeys.layoutCategory,
      MelvaVoTemplateConstants.GLOBAL_CATEGORY
         };

      private static final String LOCATION_X_KEY = "LocationX";
      private static final String LOCATION_Y_KEY = "LocationY";
      private static final String SIZE_X_KEY = "SizeX";
      private static final String SIZE_Y_KEY = "SizeY";
      private static final String MAXIMIZED_KEY = "Maximized";
      public static final String DEFAULT_USER_PATH = "/Site User Default";
      public static final String USERS_ROOT_PATH = "Syrobex Medical Systems/Clinical Viewer/Users";

      /**
       * Example for one node holding key a (template category), key b (another category) and key c
       * (local category). The first pass removes a and c and keeps b. The second pass writes a's
       * template value back if the parser lists a. The third pass repeats this for every child
       * node.
       */
      static void applyTemplate(final RoamingTemplate roamingTemplate,
            final KeyPathParser keyPathParser,
            final ProfileProvider preferenceProvider,
            final Preferences node,
            final String nodePath) throws BackingStoreException {

         final Category storableCategory = roamingTemplate.getRoamingTemplateIdentifier().getCategory();

         // Clear the keys belonging to the template's category. Keys in the local category are not
         // expected in the template cache and are deleted with a warning.
         final String[] keys = node.keys();
         for (int i = 0; i < keys.length; ++i) {
            final String key = keys[i];
            final PreferenceMetadata metadata = preferenceProvider.getPreferences(new KeyPath(nodePath, key));
            if (metadata.getCategory().equals(PreferenceKeys.localCategory)) {
               Log.warning("Key without PreferencesMetadata detected in the template cache. Deleting it: " + nodePath + key);
               node.remove(key);
               continue;
            }
            // Keys in any other non-local category keep their values. Only the template's own
            // category is replaced.
            if (metadata.getCategory().equals(storableCategory)) {
               node.remove(key);
            }
         }

         // Only keys the parser defines for this node path are written. A template entry for a key
         // the parser does not list is not applied.
         List<KeyPath> allPreferenceKeyPaths = Arrays.asList(keyPathParser.keyPaths(nodePath));
         // The unchecked cast relies on EXTRACT_KEY yielding strings.
         List<String> allPreferenceKeys = (List<String>)CollectionUtilities.collect(allPreferenceKeyPaths, KeyPathParserUtils.EXTRACT_KEY);

         for (final String key : allPreferenceKeys) {
            final KeyPath keyPath = new KeyPath(nodePath, key);
            final PreferenceMetadata metadata = preferenceProvider.getPreferences(keyPath);
            Category category = metadata.getCategory();
            if(!category.equals(storableCategory)) {
               continue;
            }
            String value = roamingTemplate.get(keyPath.getKeyPath());
            if(value == null) {
               Log.warning("Template \"" + roamingTemplate.getRoamingTemplateIdentifier()
                     + "\" contains a null value for key \"" + keyPath + ". This should never happen.");
               continue;
            }
            node.put(key, value);
         }

         // Takes the union of parser-known child names and existing child names. Children that
         // exist only locally are still visited, so their stale category keys are cleared too.
         final List<KeyPath> allNodePaths = Arrays.asList(keyPathParser.nodePaths(nodePath));
         Set<String> nodeNames = new HashSet<String>();
         nodeNames.addAll(CollectionUtilities.collect(allNodePaths, KeyPathParserUtils.EXTRACT_NODE));
         nodeNames.addAll(Arrays.asList(node.childrenNames()));
         for (final String nodeName : nodeNames) {

            final String newNodePath = KeyPathParserUtils.appendNameToPath(nodePath, nodeName);
            // Preferences.node creates the child if it does not exist, so every parser-known node
            // path ends up present after the walk.
            final Preferences childNode = node.node(nodeName);
            applyTemplate(roamingTemplate, keyPathParser, preferenceProvider, childNode, newNodePath);
         }
      }

      /**
       * Runs the Runnable on the Event Thread and waits for it. Logs exceptions thrown by the
       * runnable and ignores interruption.
       */
      public static void runAndWaitOnEventThread(final Runnable runnable) {
         try {
            EventQueueUtilities.invokeAndWaitFromAnyThread(runnable);
         } catch (final InterruptedException ignored) {
         } catch (final InvocationTargetException e) {
            Log.logException("Unexpected exception while running a runnable.", e);
         }
      }

      /**
       * Removes this node's keys and whole child subtrees but keeps the node itself. Callers can
       * keep writing to the same node.
       */
      static void clearPreferences(final Preferences preferences) throws BackingStoreException{
         preferences.clear();
         final String[] childrenNames = preferences.childrenNames();
         for(int i=0; i<childrenNames.length; ++i) {
            final Preferences childNode = preferences.node(childrenNames[i]);
            childNode.removeNode();
         }
      }

      public static String getProfileNameForCategory(final String userName, final Category category) {
         // Preferences.node creates the user and "Profiles" nodes if absent, so even a read can
         // add them.
         final Preferences userPreferences = UserPreferences.getUserNode(userName);
         final Preferences profilePreferences = userPreferences.node("Profiles");
         // Keyed by the category's name. Returns null when no profile name was set for that
         // category.
         return profilePreferences.get(category.getName(), null);
      }

      public static void setProfileNameForCategory(final String userName, final Category category, final String profileName) {
         final Preferences userPreferences = UserPreferences.getUserNode(userName);
         final Preferences profilePreferences = userPreferences.node("Profiles");
         profilePreferences.put(category.getName(), profileName);
      }

      static ProfileTemplatePair getProfileTemplatePair(final RoamingProfileBackingStore backingStore, final ProfileIdentifier profileIdentifier, final RoamingTemplateMatcher templateMatcher) {
         try {
            ProfileTemplatePair templatePair = null;
            // With no profile name, the profile is resolved from the application context, category
            // and user. Otherwise it is resolved from the full identifier.
            if (profileIdentifier.getProfileName() == null) {
               templatePair = ProfileTemplateResolver.resolveProfileForContext(backingStore, profileIdentifier.getApplicationContext(), profileIdentifier.getCategory(), profileIdentifier.getUserName(), templateMatcher);
            } else {
               templatePair = ProfileTemplateResolver.resolveProfile(backingStore, profileIdentifier, templateMatcher);
            }
            return templatePair;
         } catch (final ServiceException e) {
            // A service failure is logged and turned into a null result, so callers must handle
            // null.
            Log.logException("Could not retrieve mediator.", e);
            return null;
         }
      }

      public static List getCategories() {
         // Returns a read-only list view over the static array.
         return Collections.unmodifiableList(Arrays.asList(categories));
      }

      //Save prefs to the current prefs store without regard for category
      static void loadPreferencesFromMap(final Preferences preferences, final Map<String, String> preferenceMap) throws BackingStoreException {
         // The node is emptied first, so map entries replace its whole contents rather than
         // merging.
         clearPreferences(preferences);
         for(final Map.Entry<String, String> point : preferenceMap.entrySet()) {
            final String key = point.getKey();
            final String value = point.getValue();
            final KeyPath keyPath = new KeyPath(key);
            // Each map key is split into a node path and a key. The node is resolved from this
            // node's absolute path, so every entry lands inside this subtree.
            final Preferences resolvedPreferences = preferences.node(preferences.absolutePath() + keyPath.getNodePath());
            resolvedPreferences.put(keyPath.getKey(), value);
         }
      }

      static Preferences getUserTemplateNode(final String templateName) {
         final String fullTemplatePath = "Syrobex Medical Systems/Clinical Viewer/User Templates/" + templateName;
         return Preferences.userRoot().node(fullTemplatePath);
      }

      static Preferences getUserNode(final String userName) {
         return Preferences.userRoot().node(getUserPath(userName));
      }

      public static List getUserNames() throws BackingStoreException {
         // Preferences.node creates the users root if it does not exist yet.
         final Preferences preferencesRootNode = Preferences.userRoot().node(USERS_ROOT_PATH);
         if (preferencesRootNode != null) {
            final String usersSubNodes[] = preferencesRootNode.childrenNames();
            if (usersSubNodes != null) {
               final ArrayList usersSubNodesList = new ArrayList();
               for(int loop = 0; loop < usersSubNodes.length; loop++) {
                  // Skips the site default user's node. The leading slash is dropped because
                  // childrenNames returns bare names.
                  if (!DEFAULT_USER_PATH.substring(1).equals(usersSubNodes[loop])) {
                     usersSubNodesList.add(usersSubNodes[loop]);
                  }
               }
               // The list built here is a new, mutable ArrayList. The fallback below is the shared
               // immutable empty list.
               return usersSubNodesList;
            }
         }
         return Collections.EMPTY_LIST;
      }

      static void restoreWindowBounds(final Window win, final PreferenceNodeInterface preferences) {
         final Rectangle rect = new Rectangle();
         final Dimension size = win.getPreferredSize();
         // Stored size wins. Without it the window's preferred size is used, and the position
         // defaults to 10,10.
         rect.width = preferences.getInt(SIZE_X_KEY, size.width);
         rect.height = preferences.getInt(SIZE_Y_KEY, size.height);
         rect.x = preferences.getInt(LOCATION_X_KEY, 10);
         rect.y = preferences.getInt(LOCATION_Y_KEY, 10);
         win.setBounds(rect);
         // Bounds are set first, then a Frame is maximized when the stored flag is true. Other
         // Window types ignore the flag.
         if((win instanceof Frame) && preferences.getBoolean(MAXIMIZED_KEY, false)) {
            ((Frame)win).setExtendedState(Frame.MAXIMIZED_BOTH);
         }
      }

      static void saveWindowBounds(final Window win, final PreferenceNodeInterface preferences) {
         preferences.putInt(SIZE_X_KEY, win.getWidth(), -1);
         preferences.putInt(SIZE_Y_KEY, win.getHeight(), -1);
         preferences.putInt(LOCATION_X_KEY, win.getLocation().x, 10);
         preferences.putInt(LOCATION_Y_KEY, win.getLocation().y, 10);
         if(win instanceof Frame) {
            // True when either maximized bit is set. For example, a state of MAXIMIZED_HORIZ alone
            // gives a nonzero result and stores true.
            preferences.putBoolean(MAXIMIZED_KEY, (((Frame)win).getExtendedState() & Frame.MAXIMIZED_BOTH) != 0, false);
         }
      }

      public static String getUserPath(final String userName) {
         // For user "user1" this gives USERS_ROOT_PATH + "/user1", a path relative to the user
         // root.
         return USERS_ROOT_PATH + "/" + userName;
      }

      public static boolean userPathExists(final String userName, final String subNodeName) throws BackingStoreException {
         final String userRoot = getUserPath(userName);
         // subNodeName is appended directly, so it must begin with "/" to name a child, as in
         // "/Profiles".
         return Preferences.userRoot().nodeExists(userRoot + subNodeName);
      }

      public static void refreshSession(final ViewerSession session) {
         final PreferencesDialog mainwin = session.getUserPreferencesDialog();
         // Calls revert and then save(true) on the session's preferences dialog, in that order.
         mainwin.revert();
         mainwin.save(true);
      }

      /**
       * Refreshes every open session whose user name equals the one applied. userName must not be
       * null. A session still starting (no window yet: the profile loads at login) reads the
       * preferences as it starts.
       */
      public static PreferenceStringSetter createSessionListener() {
         return new PreferenceStringSetter() {
            public void apply(final String userName) {
               final SessionManager sessionManager = SessionManager.getInstance();
               final List<ViewerSession> sessions = sessionManager.getSessions();
               for (final ViewerSession viewerSession : sessions) {
                  if (userName.equals(viewerSession.getUsername()) && viewerSession.getMainWindow() != null) {
                     UserPreferences.refreshSession(viewerSession);
                  }
               }
            }
      };
   }

}
