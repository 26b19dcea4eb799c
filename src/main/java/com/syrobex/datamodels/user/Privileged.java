package com.syrobex.datamodels.user;

import java.util.Set;

/**
 * Interface to be implemented by classes which express user capabilities regarding individual
 * objects.
 */
public interface Privileged {
	
	/**
	 * @return the ID of the Privileged object
	 */
	int getId();
	
	/**
	 * Reset all current privileges set on the object.
	 */
	void resetPrivileges();
	
	/**
	 * @param privilege to be added.
	 */
	void addPrivilege(Privilege privilege);
	
	/**
	 * Get all privileges directly associated with this object (owned).
	 * 
	 * @return set of Privilege objects
	 */
	Set<Privilege> getInherentPrivileges();
	
	/**
	 * Get all privileges derived indirectly via owned objects.
	 * 
	 * @return set of Privilege objects
	 */
	Set<Privilege> getAcquiredPrivileges();
	
	/**
	 * Remove the given privilege.
	 * 
	 * @param privilege to be removed.
	 */
	void removePrivilege(Privilege privilege);
	
	/**
	 * @param privilege type of privilege in question.
	 * @return if the user has this privilege.
	 */
	boolean hasPrivilege(Privilege privilege);
}
