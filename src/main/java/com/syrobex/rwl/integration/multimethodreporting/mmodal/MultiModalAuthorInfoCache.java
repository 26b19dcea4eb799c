/*
 * Stores an author id and dictating language for each PACS user under the node
 * <pacsUsername>/MModalAuthor of a user root preference node. On read, it rebuilds a full profile
 * from these two values plus the site credential and password provider supplied by the caller, so
 * only the id and language are persisted. The factory holds the root node, so each cache it
 * creates reads and writes the same preferences.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.syrobex.lib.mmodal.MultiModalAuthorProfile;
import com.syrobex.lib.mmodal.PasswordProvider;
import com.syrobex.lib.mmodal.SiteCredential;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.mmodal.cds.ObjectIdTools;

/**
 * Caches the author ID and dictating language per PACS username in the user preferences.
 */
public class MultiModalAuthorInfoCache {
    private static final String AUTHOR_PREFERENCE_NODE = "MModalAuthor";
    private final static String AUTHOR_ID_PREFERENCE_KEY = "MModalAuthorId";
    private final static String AUTHOR_DICTATING_LANGUAGE_PREFERENCE_KEY = "MModalAuthorDictatingLanguage";
    private final PreferenceNodeInterface mUserRootPreferenceNode;

    public MultiModalAuthorInfoCache(final PreferenceNodeInterface preferenceNode) {
        mUserRootPreferenceNode = checkNotNull(preferenceNode);
    }

    /**
     * Overwrites both keys for the profile's PACS username. Each put also receives the value
     * currently stored, or null when the key is unset. An absent language is stored as "en-us".
     */
    public void saveAuthorInfo(final MultiModalAuthorProfile authorInfo) {
        final PreferenceNodeInterface authorInfoPrefs = getAuthorPreferenceNode(authorInfo.getPacsUsername());
        authorInfoPrefs.put(AUTHOR_ID_PREFERENCE_KEY, authorInfo.getAuthorId().toString(),
                authorInfoPrefs.get(AUTHOR_ID_PREFERENCE_KEY, null));
        authorInfoPrefs.put(AUTHOR_DICTATING_LANGUAGE_PREFERENCE_KEY,
                authorInfo.getDictatingLanguage().or("en-us"),
                authorInfoPrefs.get(AUTHOR_DICTATING_LANGUAGE_PREFERENCE_KEY, null));
    }

    /**
     * The stored author id alone decides the result: if it is missing, the method returns absent
     * even when a language is stored. A missing language reads as "en-us". The username and domain
     * come from cdsNetSiteCredential rather than from preferences.
     */
    public Optional<MultiModalAuthorProfile> readAuthorInfo(final String pacsUsername, final SiteCredential cdsNetSiteCredential,
                                                            final PasswordProvider passwordProvider) {
        final PreferenceNodeInterface authorInfoPrefs = getAuthorPreferenceNode(pacsUsername);
        final String dictatingLanguage = authorInfoPrefs.get(AUTHOR_DICTATING_LANGUAGE_PREFERENCE_KEY, "en-us");
        final String authorIdString = authorInfoPrefs.get(AUTHOR_ID_PREFERENCE_KEY, null);
        if (authorIdString == null) {
            return Optional.absent();
        }
        return Optional.of(new MultiModalAuthorProfile(pacsUsername, cdsNetSiteCredential.getUsername(),
                passwordProvider, ObjectIdTools.construct(authorIdString),
                cdsNetSiteCredential.getDomain(), Optional.of(dictatingLanguage)));
    }

    /**
     * Example: pacsUsername "user1" resolves to the child node "user1" and then to its child
     * "MModalAuthor".
     */
    private PreferenceNodeInterface getAuthorPreferenceNode(final String pacsUsername) {
        return mUserRootPreferenceNode.preferenceNodeInterface(pacsUsername)
                .preferenceNodeInterface(AUTHOR_PREFERENCE_NODE);
    }

    /**
     * Lets callers such as the profile provider create caches without holding the preference node
     * themselves.
     */
    public static class MultiModalAuthorInfoCacheFactory {
        private final PreferenceNodeInterface mUserRootPreferenceNode;

        public MultiModalAuthorInfoCacheFactory(PreferenceNodeInterface mUserRootPreferenceNode) {
            this.mUserRootPreferenceNode = mUserRootPreferenceNode;
        }

        public MultiModalAuthorInfoCache create() {
            return new MultiModalAuthorInfoCache(mUserRootPreferenceNode);
        }
    }
}
