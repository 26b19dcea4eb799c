/*
 * A named category that creates and owns its privileges: add builds each Privilege with a back
 * reference to this category and keeps it in insertion order. Callers only ever receive copies of
 * the list, and the is* checks compare this name with the PrivilegeSet.Categories constants.
 */
package com.syrobex.datamodels.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Group of related privileges.
 */
public class PrivilegeCategory implements Serializable, Iterable<Privilege> {
	private static final long serialVersionUID = 42961979341492609L;
	
	private String mName;
	private List<Privilege> mPrivileges = new ArrayList<>();
	
	/**
	 * Constructor.
	 * 
	 * @param name the name of this category.
	 */
	PrivilegeCategory(String name) {
		mName = name;
	}
	
	@Override
	public String toString() {
		return mName;
	}
	
	public String getName() {
		return mName;
	}
	
	public boolean nameEquals(PrivilegeCategory other) {
		// Matches by name only, so a different instance with the same name counts as the same
		// category.
		return this.mName.equals(other.mName);
	}
	
	public boolean isGlobal() {
		return nameEquals(PrivilegeSet.Categories.GLOBAL);
	}
	
	public boolean isImage() {
		return nameEquals(PrivilegeSet.Categories.IMAGE);
	}
	
	public boolean isReport() {
		return nameEquals(PrivilegeSet.Categories.REPORT);
	}
	
	public boolean isAdmin() {
		return nameEquals(PrivilegeSet.Categories.ADMIN);
	}
	
	public boolean isMelvaVoFeatures() {
		return nameEquals(PrivilegeSet.Categories.MELVAVO_FEATURES);
	}
	
	public List<Privilege> getPrivileges() {
		// Returned as a copy, iterator included, so callers cannot add or remove entries; only add
		// changes the list.
		return new ArrayList<Privilege>(mPrivileges);
	}
	
	@Override
	public Iterator<Privilege> iterator() {
		return getPrivileges().iterator();
	}
	
	Privilege add(String name, int code) {
		Privilege privilege = new Privilege(name, this, code);
		mPrivileges.add(privilege);
		return privilege;
	}
	
	Privilege add(String name) {
		return add(name, -1);
	}
}
