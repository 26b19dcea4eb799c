/*
 * A named, ID-keyed role that grants a set of privileges and carries audit fields plus a map of
 * string-keyed attributes. A new role holds NEW_ROLE_ID until setRoleId assigns the real ID once,
 * and setNewRoleId is the only way to clear it for reassignment. Privilege queries go straight to
 * the internal HashSet. Typed attribute access goes through RoleAttribute.RoleAttributeType, whose
 * attribute name is the map key. Equality and hashing use only ID and name, so privilege or
 * attribute changes never alter a role's identity in sets and maps.
 */
package com.syrobex.datamodels.user;

import com.google.common.base.MoreObjects;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A role is a set of privileges.
 */
public class Role implements ModificationTracked, Privileged, Serializable {
	private static final long serialVersionUID = -6886112438299085516L;
	
	/**
	 * Marks a role not yet given an ID; setRoleId accepts a new ID only while the role holds this
	 * value.
	 */
	public static final int NEW_ROLE_ID = -1;
	
	private int mRoleId = NEW_ROLE_ID;
	private String mRoleName;
	private boolean mDeleted;
	private Date mCreateTime;
	private String mCreateSource;
	private Date mModifyTime;
	private String mModifySource;
	private String mRevisionId;
	
	private Set<Privilege> mPrivileges;
	
	/**
	 * Keyed by RoleAttribute names; values are typed only when written through setAttribute.
	 */
	private Map<String, Object> mAttributes;
	
	/**
	 * Construct a Role object.
	 * 
	 * @param roleId ID of role
	 * @param roleName name of role
	 * @param privileges list of privileges granted by this role
	 */
	public Role(int roleId, String roleName, List<Privilege> privileges) {
		mRoleId = roleId;
		// Goes through the setter so the name is trimmed, keeping surrounding spaces out of equals
		// and the comparator.
		setRoleName(roleName);
		// Copied into a HashSet, so later changes to the caller's list do not affect the role and
		// duplicates collapse.
		mPrivileges = new HashSet<>(privileges);
		mAttributes = new HashMap<>();
	}
	
	/**
	 * Construct a Role object.
	 * 
	 * @param roleId ID of role
	 * @param roleName name of role
	 */
	public Role(int roleId, String roleName) {
		this(roleId, roleName, Collections.<Privilege>emptyList());
	}
	
	/**
	 * Construct a Role object which does not yet have its ID (i.e. it is a new role).
	 * 
	 * @param roleName name of role
	 */
	public Role(String roleName) {
		this(NEW_ROLE_ID, roleName);
	}
	
	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (!(other instanceof Role)) {
			return false;
		}
		Role role = (Role) other;
		return (mRoleId == role.mRoleId && mRoleName.equals(role.mRoleName));
	}
	
	@Override
	public int hashCode() {
		// Bitwise OR with the ID: every role still holding NEW_ROLE_ID (-1) hashes to -1 whatever
		// its name, since OR with all bits set yields all bits set.
		return mRoleName.hashCode() | mRoleId;
	}
	
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
		    .add("roleId", mRoleId)
		    .add("roleName", mRoleName)
		    .add("deleted", mDeleted)
		    .add("createTime", mCreateTime)
		    .add("createSource", mCreateSource)
		    .add("modifyTime", mModifyTime)
		    .add("modifySource", mModifySource)
		    .add("revisionId", mRevisionId)
		    .add("privileges", mPrivileges)
		    .add("attributes", mAttributes)
		    .toString();
	}
	
	public int getRoleId() {
		return mRoleId;
	}
	
	/**
	 * @return the ID of the Role object. This method is same as Role.getRoleId().
	 */
	@Override
	public int getId() {
		return mRoleId;
	}
	
	public String getRoleName() {
		return mRoleName;
	}
	
	public boolean isDeleted() {
		return mDeleted;
	}
	
	@Override
	public Date getCreateTime() {
		return mCreateTime;
	}
	
	@Override
	public String getCreateSource() {
		return mCreateSource;
	}
	
	@Override
	public Date getModifyTime() {
		return mModifyTime;
	}
	
	@Override
	public String getModifySource() {
		return mModifySource;
	}
	
	public boolean isReserved() {
		// Only the IMS and ADMIN system roles are reserved, and they are matched by ID rather than
		// by name.
		return mRoleId == SystemRole.IMS.roleId() || mRoleId == SystemRole.ADMIN.roleId();
	}
	
	/**
	 * Check if a specific privilege is granted by this role.
	 * 
	 * @param privilege the privilege being checked against
	 * @return whether or not the privilege is granted by the role
	 */
	@Override
	public boolean hasPrivilege(Privilege privilege) {
		return mPrivileges.contains(privilege);
	}
	
	/**
	 * @return Set containing all Privilege objects granted by this role.
	 */
	@Override
	public Set<Privilege> getInherentPrivileges() {
		// A read-only view, not a copy: it reflects later addPrivilege and removePrivilege calls,
		// but setPrivileges replaces the set, so a view taken earlier no longer tracks the role.
		return Collections.unmodifiableSet(mPrivileges);
	}
	
	/**
	 * @return an empty set since a Role does not acquire privileges from its owned objects.
	 */
	@Override
	public Set<Privilege> getAcquiredPrivileges() {
		return Collections.emptySet();
	}
	
	public void setRoleId(int roleId) {
		// Refuses to overwrite an assigned ID; call setNewRoleId first when the ID must be
		// reassigned.
		if (mRoleId != NEW_ROLE_ID) {
			throw new IllegalStateException("role ID already set (to " + mRoleId + ")");
		}
		mRoleId = roleId;
	}
	
	public void setNewRoleId() {
		mRoleId = NEW_ROLE_ID;
	}
	
	public void setRoleName(String roleName) {
		if (roleName != null) {
			roleName = roleName.trim();
		}
		mRoleName = roleName;
	}
	
	public void setDeleted(boolean deleted) {
		mDeleted = deleted;
	}
	
	public void setCreateTime(Date createTime) {
		mCreateTime = createTime;
	}
	
	public void setCreateSource(String createSource) {
		mCreateSource = createSource;
	}
	
	public void setModifyTime(Date modifyTime) {
		mModifyTime = modifyTime;
	}
	
	public void setModifySource(String modifySource) {
		mModifySource = modifySource;
	}
	
	/**
	 * @return the revision ID
	 */
	public String getRevisionId() {
		return mRevisionId;
	}
	
	/**
	 * Set the revision ID.
	 * 
	 * @param revisionId
	 */
	public void setRevisionId(String revisionId) {
		mRevisionId = revisionId;
	}
	
	/**
	 * Remove all privileges from this role.
	 */
	@Override
	public void resetPrivileges() {
		mPrivileges.clear();
	}
	
	/**
	 * Add a new privilege to the role.
	 * 
	 * @param privilege to be added
	 */
	@Override
	public void addPrivilege(Privilege privilege) {
		if (privilege == null) {
			// Rejected up front so a null never enters the set and later shows up in hasPrivilege
			// or iteration.
			throw new NullPointerException("null passed to Role.addPrivilege()");
		}
		mPrivileges.add(privilege);
	}
	
	/**
	 * Remove a privilege from the role.
	 * 
	 * @param privilege to be removed
	 */
	@Override
	public void removePrivilege(Privilege privilege) {
		mPrivileges.remove(privilege);
	}
	
	/**
	 * Set the privileges granted by this role.
	 * 
	 * @param privileges collection of privileges to be granted
	 */
	public void setPrivileges(Collection<Privilege> privileges) {
		mPrivileges = new HashSet<>(privileges);
	}
	
	public Map<String, Object> getAttributes() {
		// A live map, not a copy, so changes made by the caller alter this role's attributes
		// directly.
		return mAttributes;
	}
	
	/**
	 * Get the value of a specific {@link RoleAttribute}.
	 * 
	 * @param <T> value type
	 * @param attributeType attribute key and type
	 * @return attribute's value
	 */
	@SuppressWarnings("unchecked")
	public <T> T getAttribute(RoleAttribute.RoleAttributeType<T> attributeType) {
		// The cast is unchecked and holds only if the value under this key was written through
		// setAttribute, since setAttributes and addAttributes accept any Object.
		return (T) mAttributes.get(attributeType.getAttribute().getName());
	}
	
	/**
	 * Set all attributes at once.
	 * 
	 * @param attributes map of attributes
	 */
	public void setAttributes(Map<String, Object> attributes) {
		this.mAttributes.clear();
		this.mAttributes.putAll(attributes);
	}
	
	/**
	 * Set an specific attribute.
	 * 
	 * @param <T> value type
	 * @param attributeType attribute key and type
	 * @param attribute value
	 */
	public <T> void setAttribute(RoleAttribute.RoleAttributeType<T> attributeType, T attribute) {
		mAttributes.put(attributeType.getAttribute().getName(), attribute);
	}
	
	public void addAttributes(Map<String, Object> attributes) {
		mAttributes.putAll(attributes);
	}
	
	@Override
	public Role clone() {
		// Built through the two-argument constructor with the same ID and name, so the clone
		// equals the original.
		Role role = new Role(mRoleId, mRoleName);
		role.setCreateTime(mCreateTime);
		role.setCreateSource(mCreateSource);
		role.setModifyTime(mModifyTime);
		role.setModifySource(mModifySource);
		role.setDeleted(mDeleted);
		role.setRevisionId(mRevisionId);
		// Fresh copies of the attribute map and privilege set let the clone and the original
		// change independently, and they keep setAttributes' clear from emptying the source; the
		// Privilege objects themselves are shared.
		role.setAttributes(Maps.newHashMap(mAttributes));
		role.setPrivileges(Sets.newHashSet(mPrivileges));
		return role;
	}
	
	/**
	 * Comparator used for consistent sorting of roles.
	 */
	public static class RoleComparator implements Comparator<Role> {
		
		@Override
		public int compare(Role left, Role right) {
			// IMS roles sort after every other role; all other roles are ordered by name, ignoring
			// case.
			if (SystemRole.IMS.roleId() == left.getId()) {
				return 1;
			} else if (SystemRole.IMS.roleId() == right.getId()) {
				return -1;
			}
			
			return left.getRoleName().compareToIgnoreCase(right.getRoleName());
		}
	}
}
