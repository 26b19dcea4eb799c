package com.syrobex.datamodels.user;

import com.syrobex.datamodels.accesscontrol.AccessCode;
import com.syrobex.datamodels.accesscontrol.AccessCodeToOrgMapper;
import com.syrobex.datamodels.accesscontrol.AccessScope;
import com.syrobex.datamodels.accesscontrol.DefaultAccessCode;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

/**
 * Manages the list of access codes assigned to a user. Provides helper methods to retrieve specific information
 * from the list.
 */
public class AccessCodeManager implements Serializable {

    /**
     * Kept ordered by the comparator below: access scope DB value first, then access value, both
     * case-insensitive. Two codes that differ only in letter case therefore count as one, and add
     * keeps the first.
     */
    private Set<AccessCode> mAccessCodes;
    private AccessCodeToOrgMapper mAccessCodeToOrgMapper;

    private static final long serialVersionUID = -5784906705753660078L;

    /**
     * Constructs an object.
     *
     * @param accessCodeToOrgMapper An {@link AccessCodeToOrgMapper}
     * @throws IllegalArgumentException if the accessCodeToOrgMapper is null
     */
    public AccessCodeManager(AccessCodeToOrgMapper accessCodeToOrgMapper) throws IllegalArgumentException {
        // A TreeSet with a comparator answers contains and remove through that comparator, not
        // through equals. That is why removeOrganization can match a freshly built code with the
        // same scope and value.
        mAccessCodes = Collections.synchronizedSet(new TreeSet<>(getAccessCodeComparator()));

        // Checked after the set is built, so a failed check throws before any field is assigned.
        if (accessCodeToOrgMapper == null) {
            throw new IllegalArgumentException("Invalid AccessCodeToOrgMapper parameter.");
        }
        mAccessCodeToOrgMapper = accessCodeToOrgMapper;
    }

    /**
     * Add a new access code.
     *
     * @param aCode The access code to be added.
     */
    public void add(AccessCode aCode) {
        // The synchronizedSet wrapper locks on itself, so these blocks share one monitor with its
        // own methods. The lock is reentrant, which lets the bulk setters call add while already
        // holding it.
        synchronized (mAccessCodes) {
            mAccessCodes.add(aCode);
        }
    }

    /**
     * Add a collection of new access codes.
     *
     * @param accessCodes Access codes to be added.
     */
    public void addAll(Collection<AccessCode> accessCodes) {
        synchronized (mAccessCodes) {
            mAccessCodes.addAll(accessCodes);
        }
    }

    /**
     * Check if the specified access code is present.
     *
     * @param aCode The access code to check for.
     * @return true if the specified access code is present.
     */
    public boolean contains(AccessCode aCode) {
        boolean present;
        synchronized (mAccessCodes) {
            present = mAccessCodes.contains(aCode);
        }
        return present;
    }

    /**
     * Get the full list of access codes.
     *
     * @return The access code list.
     */
    public Set<AccessCode> getAccessCodes() {
        // This is a live view of the current set, not a copy. Iteration through it is not covered
        // by the locks taken in this class. After setAccessCodes, a view returned earlier also
        // shows the new codes.
        return Collections.unmodifiableSet(mAccessCodes);
    }

    /**
     * Set the access codes.
     *
     * @param accessCodes The access codes to replace existing ones.
     */
    public void setAccessCodes(Set<AccessCode> accessCodes) {
        // The given codes are copied into the existing set, so ordering, duplicate handling and
        // locking still follow the comparator-ordered synchronized set.
        synchronized (mAccessCodes) {
            mAccessCodes.clear();
            mAccessCodes.addAll(accessCodes);
        }
    }

    /**
     * Removes the specified access code.
     *
     * @param accessCode The access code to be removed. Can be null.
     */
    public void remove(AccessCode accessCode) {
        synchronized (mAccessCodes) {
            mAccessCodes.remove(accessCode);
        }
    }

    /**
     * Removes the specified access codes.
     *
     * @param accessCodes The access code to be removed. Can be null.
     */
    public void removeAll(Collection<AccessCode> accessCodes) {
        synchronized (mAccessCodes) {
            mAccessCodes.removeAll(accessCodes);
        }
    }

    /**
     * Gets the organizations from the current list of access codes. Organizations are defined using
     * {@link AccessScope#ORGANIZATION}.
     *
     * @return Set of strings representing the organizations.
     */
    public Set<String> getOrganizations() {
        Set<String> organizations = new HashSet<>();
        synchronized (mAccessCodes) {
            // The mapper reads the codes under the lock, and its result is copied into a new
            // HashSet the caller owns.
            organizations.addAll(mAccessCodeToOrgMapper.getOrganizations(mAccessCodes));
        }
        return organizations;
    }

    /**
     * Sets a user's list of organizations. All existing organization access codes are removed and replaced with the
     * specified list.
     * If the specified organizations is null, no operation is performed.
     *
     * @param organizations List of organizations to replace the existing list.
     */
    public void setOrganizations(Collection<String> organizations) {
        if (organizations == null) {
            return;
        }
        synchronized (mAccessCodes) {
            // Removing through the iterator avoids a ConcurrentModificationException. Doing the
            // removal and the re-adding under one lock keeps other synchronized users from seeing
            // the set with no organizations.
            for (Iterator<AccessCode> i = mAccessCodes.iterator(); i.hasNext();) {
                AccessCode ac =  i.next();
                if (AccessScope.ORGANIZATION.equals(ac.getAccessScope())) {
                    i.remove();
                }
            }
            for (String organization : organizations) {
                // Names that differ only in case collapse into one code under the comparator.
                add(new DefaultAccessCode(AccessScope.ORGANIZATION, organization));
            }
        }
    }

    /**
     * Adds an organization to a user's list of organizations.
     * If the specified organizations is blank, no operation is performed.
     *
     * @param organization Organization to add to the current list.
     */
    public void addOrganization(String organization) {
        if (StringUtils.isBlank(organization)) {
            return;
        }
        // Whitespace-only names are ignored, but other names are stored untrimmed.
        add(new DefaultAccessCode(AccessScope.ORGANIZATION, organization));
    }

    /**
     * Add a set of organizations to the set of access codes.
     *
     * @param organizations The organizations to add.  Can be empty or null.
     */
    public void addOrganizations(Set<String> organizations) {
        if (organizations == null) {
            return;
        }
        // The lock is held across the loop so the whole batch lands as one step for other
        // synchronized users.
        synchronized (mAccessCodes) {
            for (String organization : organizations) {
                addOrganization(organization);
            }
        }
    }

    /**
     * Removes an organization from a user's list of organizations.
     * If the specified organizations is blank, no operation is performed.
     *
     * @param organization Organization to remove from the current list.
     */
    public void removeOrganization(String organization) {
        if (StringUtils.isBlank(organization)) {
            return;
        }
        // Matches by comparator, so "Org" also removes a stored "ORG" organization code.
        remove(new DefaultAccessCode(AccessScope.ORGANIZATION, organization));
    }

    /**
     * Removes a set of organizations from a user's list of organizations.
     *
     * @param organizations Collection of organization to remove.
     */
    public void removeOrganizations(Set<String> organizations) {
        if (organizations == null) {
            return;
        }
        synchronized (mAccessCodes) {
            for (String organization : organizations) {
                removeOrganization(organization);
            }
        }
    }

    /**
     * Set a user's list RIS access group ids.
     * All existing RIS access groups codes are removed and replaced with the specified list.
     * Each groupId specified is added as an access code with scope of RIS_ACCESS_GROUP and with access
     * value set to groupId.
     *
     * @param riskAccessGroupIds The RIS access group ids.
     */
    public void setRisAccessGroupIds(Set<Integer> riskAccessGroupIds) {
        synchronized (mAccessCodes) {
            // Old group codes go first so the result holds exactly the given ids. A null element
            // is stored as the text "null" by String.valueOf.
            mAccessCodes.removeIf(ac -> AccessScope.RIS_ACCESS_GROUP.equals(ac.getAccessScope()));
            for (Integer groupId : riskAccessGroupIds) {
                add(new DefaultAccessCode(AccessScope.RIS_ACCESS_GROUP, String.valueOf(groupId)));
            }
        }
    }

    /**
     * Set the user's id as an access code with {@link AccessScope#MANUAL_GRANT} and
     * {@link AccessScope#SELF_SERVE}
     *
     * @param userId id of the user.
     */
    public void setUserId(int userId) {
        // Both codes carry the id as decimal text, e.g. 42 gives "42". Codes from an earlier call
        // with another id are not removed.
        add(new DefaultAccessCode(AccessScope.MANUAL_GRANT, String.valueOf(userId)));
        add(new DefaultAccessCode(AccessScope.SELF_SERVE,  String.valueOf(userId)));
    }

    /**
     * Creates a new instance of an {@link AccessCode} comparator.
     *
     * @return An {@link AccessCode} comparator.
     */
    private static Comparator<AccessCode> getAccessCodeComparator() {
        return (Comparator<AccessCode> & Serializable) (s, o) -> {
                // Scope outranks value: codes are grouped by scope before their values are
                // compared.
                int ret = nullSafeCompare(s.getAccessScope().getDbValue(), o.getAccessScope().getDbValue());
                if (ret == 0) {
                    ret = nullSafeCompare(s.getAccessValue(), o.getAccessValue());
                }
                return ret;
        };
    }

    /**
     * Auxiliary null safe comparison of strings.
     *
     * @param s1 One string to be compared.
     * @param s2 The other string to be compared.
     * @return if (s1 == null) return s2 == null ? 0 : 1
     *         if (s2 == null) return 1
     *         return s1.compareToIgnoreCase(s2);
     */
    static int nullSafeCompare(String s1, String s2) {
        // Case-insensitive, so "Org" and "ORG" compare as 0. Two nulls also compare as 0.
        return (s1 == null) ? (s2 == null ? 0 : 1) : (s2 == null ? 1 : s1.compareToIgnoreCase(s2));
    }

    public AccessCodeToOrgMapper getAccessCodeToOrgMapper() {
        return mAccessCodeToOrgMapper;
    }
}
