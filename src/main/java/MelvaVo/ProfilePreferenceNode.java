/*
 * Implements a preference tree that layers a local Preferences tree over a remote one and mirrors
 * each key into a roaming profile store chosen by the key's category and application context.
 * Reads take the local value first and fall back to the remote node. Writes and removals stamp the
 * key with the provider's current time, both in a "#timestamps" child of the local node and in the
 * roaming store; a removal is recorded as a null value with a fresh timestamp. Synchronizing
 * merges each non-local key by comparing the two timestamps, and syncCategory replaces one
 * category's local keys with a roaming profile's copy. Listeners are held weakly and attached to
 * both the local and the remote node.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.KeyPath;
import com.syrobex.lib.preferences.KeyPathParserUtils;
import com.syrobex.preferences.nodemanager.ProfilePreferencesUtilities;
import com.syrobex.roamingprofiles.ProfileModificationException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;
import java.util.prefs.NodeChangeListener;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

public class ProfilePreferenceNode extends AbstractPreferences {
   private static final String ZERO_TIMESTAMP = "0";
   final ProfileProvider profileProvider;
   /**
    * Roots of the two backing trees; every node in the tree shares them and finds its own place
    * from its absolute path.
    */
   private final Preferences localNode;
   private final Preferences remoteNode;
   /**
    * Maps each client listener to its weak wrapper, so removePreferenceChangeListener can detach
    * the same wrapper it attached.
    */
   private final Map listenerWrappers = Collections.synchronizedMap(new HashMap());

   public ProfilePreferenceNode(ProfileProvider profiles, Preferences localRoot, Preferences remoteRoot) {
      this((ProfilePreferenceNode)null, "", profiles, localRoot, remoteRoot);
   }

   private ProfilePreferenceNode(ProfilePreferenceNode parent, String nodeName, ProfileProvider profileProvider, Preferences theLocalNode, Preferences theRemoteNode) {
      super(parent, nodeName);
      this.localNode = theLocalNode;
      this.remoteNode = theRemoteNode;
      this.profileProvider = profileProvider;
   }

   /**
    * The leading slash is dropped before escaping, so the root, whose path is "/", maps to
    * node("") of the local root, which is that root itself.
    */
   private Preferences localPathNode() {
      return this.localNode.node(ProfilePreferencesUtilities.escape(this.absolutePath().substring(1)));
   }

   private Preferences remotePathNode() {
      return this.remoteNode.node(ProfilePreferencesUtilities.escape(this.absolutePath().substring(1)));
   }

   /**
    * Children reuse the same roots and provider; only their name, and so their path, differs.
    */
   protected AbstractPreferences childSpi(String name) {
      return new ProfilePreferenceNode(this, name, this.profileProvider, this.localNode, this.remoteNode);
   }

   /**
    * Merges child names from both trees and passes them through UNESCAPE_AND_FILTER before
    * reporting them.
    */
   protected String[] childrenNamesSpi() throws BackingStoreException {
      List rawNames = Arrays.asList(ProfilePreferencesUtilities.mergeStringArrays(this.localPathNode().childrenNames(), this.remotePathNode().childrenNames()));
      List names = CollectionUtilities.collectIgnoreNull(rawNames, ProfilePreferencesUtilities.UNESCAPE_AND_FILTER);
      return (String[])names.toArray(new String[0]);
   }

   /**
    * Unions the local child names with those of every roaming store; the set keeps a name found in
    * several places only once.
    */
   private String[] allChildNames() throws BackingStoreException {
      Set clientListenersSnapshot = new HashSet();
      clientListenersSnapshot.addAll(Arrays.asList(this.localPathNode().childrenNames()));
      clientListenersSnapshot.addAll(this.collectRoamingChildNames());
      return ProfilePreferencesUtilities.filterNodeNamesForTimestampsAndEscaping(clientListenersSnapshot);
   }

   private Set collectRoamingChildNames() {
      Set clientListenersSnapshot = new HashSet();
      Iterator it = this.profileProvider.getCategories().iterator();

      while(it.hasNext()) {
         ProfileStore category = (ProfileStore)it.next();
         clientListenersSnapshot.addAll(this.childNamesFrom(category));
      }

      return clientListenersSnapshot;
   }

   /**
    * Looks up roaming child names under the escaped absolute path and reduces them to node names
    * with EXTRACT_NODE.
    */
   private List childNamesFrom(ProfileStore category) {
      String[] rawChildNames = category.getChildNames(ProfilePreferencesUtilities.escape(this.absolutePath()));
      List names = CollectionUtilities.collectIgnoreNull(Arrays.asList(rawChildNames), KeyPathParserUtils.EXTRACT_NODE);
      return names;
   }

   /**
    * Flushes the local node, then every roaming store, continuing even after one fails. A failure
    * caused by ProfileModificationException is only traced; any other failure is kept and thrown
    * after all stores have been tried, and the last one kept wins. If the second of three stores
    * fails with a plain storage error, the third is still flushed before the exception is thrown.
    */
   public void flush() throws BackingStoreException {
      this.localPathNode().flush();
      List categories = this.profileProvider.getCategories();
      BackingStoreException e = null;
      Iterator it = categories.iterator();

      while(true) {
         while(it.hasNext()) {
            ProfileStore category = (ProfileStore)it.next();

            try {
               category.flush();
            } catch (BackingStoreException ex) {
               Throwable cause = ex.getCause();
               if(cause instanceof ProfileModificationException) {
                  Viewer.Util.Log.trace(cause.getMessage());
               } else {
                  e = ex;
               }
            }
         }

         if(e != null) {
            throw e;
         }

         return;
      }
   }

   /**
    * Nothing to do here: the overriding flush does the work and does not call super.flush.
    */
   protected void flushSpi() throws BackingStoreException {
   }

   /**
    * Timestamps are not consulted: any local value wins, and otherwise the remote node's value is
    * returned.
    */
   protected String getSpi(String key) {
      String node = this.localValue(key);
      return node != null?node:this.remoteValue(key);
   }

   /**
    * The value of the key, the local one first, or null when it has none.
    */
   public String getString(String key) {
      return get(key, null);
   }

   /**
    * Reads only the remote tree, not the roaming store.
    */
   public String remoteValue(String key) {
      return this.remotePathNode().get(key, (String)null);
   }

   protected String[] keysSpi() throws BackingStoreException {
      return ProfilePreferencesUtilities.mergeStringArrays(this.localPathNode().keys(), this.remotePathNode().keys());
   }

   /**
    * Gives both copies the same timestamp string. A null value, which removeSpi passes, removes
    * the value but keeps the timestamp as a deletion record.
    */
   protected void putSpi(String key, String value) {
      String timestamp = this.currentTimestamp();
      this.writeValues(key, timestamp, value);
      this.writeRoaming(key, timestamp, value);
   }

   /**
    * Unlike removeSpi, drops the value and its timestamp outright and leaves no deletion record.
    */
   private void removeLocally(String key) {
      Preferences timestampNode = this.timestampNode();
      DebugUtilities.printTrace("Trying to remove locally the key =[" + key + "] and its timestamp node " + timestampNode.absolutePath());
      timestampNode.remove(key);
      this.localPathNode().remove(key);
   }

   private void removeRoaming(String key) {
      KeyPath timestampKeyPath = this.roamingTimestampPath(key);
      KeyPath keyPath = this.roamingKeyPath(key);
      ProfileStore profileStore = this.profileStoreFor(key);
      DebugUtilities.printTrace("Trying to remove from roaming profile " + keyPath + " and " + timestampKeyPath);
      profileStore.removeValue(keyPath);
      profileStore.removeValue(timestampKeyPath);
   }

   private String currentTimestamp() {
      return this.profileProvider.getCurrentTime() + "";
   }

   /**
    * Leaves keys whose metadata puts them in the local category as they are. For other keys, the
    * category's conversion callback, when one is set, takes the place of a plain timestamp merge.
    */
   private void syncKey(String key) throws BackingStoreException {
      KeyPath keyPath = this.keyPath(key);
      Viewer.Preferences.PreferenceMetadata prefs = this.profileProvider.getPreferences(keyPath);
      if(!prefs.getCategory().equals(Viewer.Preferences.PreferenceKeys.localCategory)) {
         PreferenceConversionCallback specifiedConverter = prefs.getCallback();
         if(specifiedConverter != null) {
            specifiedConverter.convert(this.converter(), this, key);
         } else {
            this.mergeKey(key);
         }

      }
   }

   /**
    * Adapts this node for conversion callbacks. The plain accessors read and write the local copy
    * and its timestamp, and the "old" accessors read and write the roaming copy. getValue and
    * getOldValue return timestamps as Long, and getDefaultValue returns the current time.
    */
   private PreferenceConverter converter() {
      return new PreferenceConverter() {
         public Set keys() throws BackingStoreException {
            return ProfilePreferenceNode.this.collectAllKeys();
         }

         public Long getDefaultValue() {
            return new Long(ProfilePreferenceNode.this.profileProvider.getCurrentTime());
         }

         public Long getValue(String key) {
            String timestamp = ProfilePreferenceNode.this.localTimestamp(key);
            return ProfilePreferencesUtilities.convertToLong(timestamp);
         }

         public Long getOldValue(String key) {
            String timestamp = ProfilePreferenceNode.this.remoteTimestamp(key);
            return ProfilePreferencesUtilities.convertToLong(timestamp);
         }

         public String getString(String key) {
            return ProfilePreferenceNode.this.localValue(key);
         }

         public String getOldString(String key) {
            return ProfilePreferenceNode.this.roamingValue(key);
         }

         public void putValue(String key, Long timestamp, String value) {
            ProfilePreferenceNode.this.writeValues(key, timestamp.toString(), value);
         }

         public void putOldValue(String key, Long timestamp, String value) {
            ProfilePreferenceNode.this.writeRoaming(key, timestamp.toString(), value);
         }

         // Gives callbacks a way to fall back to the plain merge for a key.
         public PreferenceConversionCallback getConverter() {
            return new PreferenceConversionCallback() {
               public void convert(PreferenceConverter converter, Preferences node, String key) throws BackingStoreException {
                  ProfilePreferenceNode.this.mergeKey(key);
               }
            };
         }
      };
   }

   // Keeps whichever of the local and roaming copies carries the most recent timestamp.
   public void mergeKey(String key) throws BackingStoreException {
      // Serializes merges of keys that share a roaming store by locking on that store.
      ProfileStore profileStore = this.profileStoreFor(key);
      synchronized(profileStore) {
         // A key holding a control character is deleted from both sides instead of merged.
         if(StringCheck.containsBasicControlChar(key)) {
            DebugUtilities.printWarning("Could not merge the invalid key [" + key + "]");
            this.removeLocally(key);
            this.removeRoaming(key);
         } else {
            String timestamp = this.localTimestamp(key);
            String oldTimestamp = this.remoteTimestamp(key);
            Long time = ProfilePreferencesUtilities.convertToLong(timestamp);
            Long oldTime = ProfilePreferencesUtilities.convertToLong(oldTimestamp);
            // When neither side has a timestamp, an existing local value is stamped "0" on both
            // sides so later merges have something to compare.
            if(time == null && oldTime == null) {
               String value = this.localValue(key);
               if(value != null) {
                  timestamp = "0";
                  this.writeValues(key, timestamp, value);
                  this.writeRoaming(key, timestamp, value);
               }
            } else {
               String value;
               // The newer side overwrites the other with its value and timestamp. With local 1000
               // and roaming 2000, the roaming value is written locally with "2000", and a null
               // roaming value removes the local value.
               if(ProfilePreferencesUtilities.isRemoteMostRecent(oldTime, time)) {
                  value = this.roamingValue(key);
                  this.writeValues(key, oldTimestamp, value);
               } else {
                  value = this.localValue(key);
                  this.writeRoaming(key, timestamp, value);
               }
            }
         }

      }
   }

   /**
    * Reads the timestamp from the roaming store for the key's category; the remote tree is not
    * consulted.
    */
   final String remoteTimestamp(String key) {
      KeyPath timestampKeyPath = this.roamingTimestampPath(key);
      ProfileStore profileStore = this.profileStoreFor(key);
      return profileStore.getValue(timestampKeyPath);
   }

   final String localTimestamp(String key) {
      return this.timestampNode().get(key, (String)null);
   }

   public boolean hasLocalValue(String key) {
      String value = this.localValue(key);
      return null != value;
   }

   /**
    * Always writes the timestamp; a null value removes the local value, so the timestamp alone
    * marks a deletion.
    */
   final void writeValues(String key, String timestamp, String value) {
      this.timestampNode().put(key, timestamp);
      if(value == null) {
         this.localPathNode().remove(key);
      } else {
         this.localPathNode().put(key, value);
      }

   }

   final String localValue(String key) {
      return this.localPathNode().get(key, (String)null);
   }

   /**
    * Applies the same scheme in the roaming store chosen for the key.
    */
   final void writeRoaming(String key, String timestamp, String value) {
      KeyPath timestampKeyPath = this.roamingTimestampPath(key);
      KeyPath keyPath = this.roamingKeyPath(key);
      ProfileStore profileStore = this.profileStoreFor(key);
      profileStore.putValue(timestampKeyPath, timestamp);
      if(value == null) {
         profileStore.removeValue(keyPath);
      } else {
         profileStore.putValue(keyPath, value);
      }

   }

   final String roamingValue(String key) {
      KeyPath keyPath = this.roamingKeyPath(key);
      ProfileStore profileStore = this.profileStoreFor(key);
      return profileStore.getValue(keyPath);
   }

   /**
    * Roaming paths use the escaped absolute path, while keyPath uses the raw path for metadata
    * lookups.
    */
   private KeyPath roamingKeyPath(String key) {
      return new KeyPath(ProfilePreferencesUtilities.escape(this.absolutePath()), key);
   }

   private KeyPath roamingTimestampPath(String key) {
      return ProfilePreferencesUtilities.buildEscapedTimestampKeyPath(this.absolutePath(), key);
   }

   private String timestampMediatorPath() {
      return ProfilePreferencesUtilities.getTimestampMediatorNodePath(this.absolutePath());
   }

   /**
    * The timestamp node lives inside the local path node, so removing that node also drops its
    * timestamps.
    */
   private Preferences timestampNode() {
      return this.localPathNode().node("#timestamps");
   }

   /**
    * Removes only the local node; the remote tree and the roaming stores keep their copies.
    */
   protected void removeNodeSpi() throws BackingStoreException {
      this.localPathNode().removeNode();
   }

   /**
    * A removal is a timestamped put of null, so both sides keep a deletion record newer than any
    * older copy.
    */
   protected void removeSpi(String key) {
      this.putSpi(key, (String)null);
   }

   private KeyPath keyPath(String key) {
      return new KeyPath(this.absolutePath(), key);
   }

   /**
    * Always climbs to the root, so calling sync on any node covers the whole tree. The root syncs
    * its local backing node, then AbstractPreferences.sync runs syncSpi on the root and its cached
    * descendants.
    */
   public void sync() throws BackingStoreException {
      if(this.parent() != null) {
         this.parent().sync();
      } else {
         this.localPathNode().sync();
         super.sync();
      }

   }

   protected void syncSpi() throws BackingStoreException {
      this.syncLocalKeys();
   }

   /**
    * Unlike sync, this visits every child name found locally or in any roaming store and creates
    * nodes for children not yet cached.
    */
   public void syncFromRoaming() throws BackingStoreException {
      this.localPathNode().sync();
      this.syncChildrenRecursive();
   }

   private void syncChildrenRecursive() throws BackingStoreException {
      String[] allChildren;
      synchronized(this.lock) {
         // The check runs under the lock, so the node cannot be removed between the check and the
         // reads that follow.
         if(this.isRemoved()) {
            throw new IllegalStateException("Node has been removed");
         }

         this.syncLocalKeys();
         allChildren = this.allChildNames();
      }

      // Children are visited after this node's lock has been released.
      for(int i = 0; i < allChildren.length; ++i) {
         ProfilePreferenceNode child = (ProfilePreferenceNode)this.node(allChildren[i]);
         child.syncChildrenRecursive();
      }
   }

   private void syncLocalKeys() throws BackingStoreException {
      Set allKeys = this.collectAllKeys();
      Iterator it = allKeys.iterator();

      while(it.hasNext()) {
         this.syncKey((String)it.next());
      }

   }

   /**
    * Gathers keys from the local timestamps, which include deleted keys, from the local values and
    * from each roaming store's timestamp entries, so a key present on any side gets merged.
    */
   final Set collectAllKeys() throws BackingStoreException {
      Set keys = new HashSet();
      keys.addAll(Arrays.asList(this.timestampNode().keys()));
      keys.addAll(Arrays.asList(this.localPathNode().keys()));
      Iterator it = this.profileProvider.getCategories().iterator();

      while(it.hasNext()) {
         ProfileStore category = (ProfileStore)it.next();
         keys.addAll(CollectionUtilities.collectIgnoreNull(Arrays.asList(category.getChildren(this.timestampMediatorPath())), KeyPathParserUtils.EXTRACT_KEY));
      }

      return keys;
   }

   /**
    * Merges all keys first, then overwrites the local copy of the given category's keys with that
    * roaming profile's copy, node by node.
    */
   public void syncCategory(Category category, ProfileStore roamingProfile) throws BackingStoreException {
      this.syncFromRoaming();
      this.replaceCategory(category, roamingProfile);
   }

   private void replaceCategory(Category category, ProfileStore roamingProfile) throws BackingStoreException {
      String[] childNames;
      synchronized(this.lock) {
         if(this.isRemoved()) {
            throw new IllegalStateException("Node has been removed");
         }

         this.copyCategoryKeys(category, roamingProfile);
         Set remoteAndLocal = new HashSet();
         remoteAndLocal.addAll(this.childNamesFrom(roamingProfile));
         remoteAndLocal.addAll(Arrays.asList(this.localPathNode().childrenNames()));
         childNames = ProfilePreferencesUtilities.filterNodeNamesForTimestampsAndEscaping(remoteAndLocal);
      }

      // Children are visited after this node's lock has been released.
      for(int i = 0; i < childNames.length; ++i) {
         ProfilePreferenceNode child = (ProfilePreferenceNode)this.node(childNames[i]);
         child.replaceCategory(category, roamingProfile);
      }
   }

   /**
    * Works in two passes. First, every local key of the category is dropped along with its
    * timestamp; then every roaming key of the category is copied in with its roaming timestamp. A
    * roaming key without a timestamp is skipped with a warning and so stays absent locally, and
    * the roaming side is not changed.
    */
   private void copyCategoryKeys(Category category, ProfileStore roamingProfile) throws BackingStoreException {
      String[] keys = this.localPathNode().keys();

      int i;
      String key;
      for(i = 0; i < keys.length; ++i) {
         key = keys[i];
         if(this.profileProvider.getPreferences(this.keyPath(key)).getCategory().equals(category)) {
            this.timestampNode().remove(key);
            this.localPathNode().remove(key);
         }
      }

      keys = (String[])CollectionUtilities.collect(Arrays.asList(roamingProfile.getChildren(this.timestampMediatorPath())), KeyPathParserUtils.EXTRACT_KEY).toArray(new String[0]);

      for(i = 0; i < keys.length; ++i) {
         key = keys[i];
         if(this.profileProvider.getPreferences(this.keyPath(key)).getCategory().equals(category)) {
            KeyPath timestampKeyPath = this.roamingTimestampPath(key);
            String value = roamingProfile.getValue(this.roamingKeyPath(key));
            String timestamp = roamingProfile.getValue(timestampKeyPath);
            if(timestamp == null) {
               Viewer.Util.Log.warning("In replaceAllKeys, could not copy a key because its timestamp was null: " + this.keyPath(key));
            } else {
               this.writeValues(key, timestamp, value);
            }
         }
      }

   }

   /**
    * Goes through remove, so each key of the category gets a timestamped deletion record instead
    * of simply vanishing.
    */
   public void removeCategory(Category category) throws BackingStoreException {
      synchronized(this.lock) {
         String[] allKeys = this.keys();

         for(int i = 0; i < allKeys.length; ++i) {
            if(this.profileProvider.getPreferences(this.keyPath(allKeys[i])).getCategory().equals(category)) {
               this.remove(allKeys[i]);
            }
         }

      }
   }

   /**
    * The store depends on the key's metadata category and application context, so keys of one node
    * can land in different stores.
    */
   private ProfileStore profileStoreFor(String key) {
      KeyPath keyPath = this.keyPath(key);
      Viewer.Preferences.PreferenceMetadata prefs = this.profileProvider.getPreferences(keyPath);
      return this.profileProvider.getProfileStore(prefs.getCategory(), prefs.getApplicationContext());
   }

   /**
    * Node change listeners are not supported; both registration methods throw
    * UnsupportedOperationException.
    */
   public void addNodeChangeListener(NodeChangeListener ncl) {
      throw new UnsupportedOperationException("ProfilePreferences do not support node change listeners");
   }

   /**
    * Attaches the same wrapper to the local and the remote node, so the client hears changes from
    * either; event sources are those nodes, not this one.
    */
   public void addPreferenceChangeListener(PreferenceChangeListener pcl) {
      WeakPreferenceChangeListener weakListener = new WeakPreferenceChangeListener(pcl);
      this.listenerWrappers.put(pcl, weakListener);
      this.localPathNode().addPreferenceChangeListener(weakListener);
      this.remotePathNode().addPreferenceChangeListener(weakListener);
   }

   public void removeNodeChangeListener(NodeChangeListener ncl) {
      throw new UnsupportedOperationException("ProfilePreferences do not support node change listeners");
   }

   /**
    * Does nothing for a listener that was never added.
    */
   public void removePreferenceChangeListener(PreferenceChangeListener pcl) {
      WeakPreferenceChangeListener weakListener = (WeakPreferenceChangeListener)this.listenerWrappers.remove(pcl);
      if(weakListener != null) {
         this.localPathNode().removePreferenceChangeListener(weakListener);
         this.remotePathNode().removePreferenceChangeListener(weakListener);
      }

   }
}
