/*
 * Holds the presence of one roster resource as four properties in a property map: type, status
 * text, resource priority and mode. It converts to and from a Smack Presence. Shared constants
 * describe the available, away, busy and offline states. The copy constructor passes the four
 * properties to RosterUtilities.copyProperties, and a null source skips that step. getProperty
 * reports an unset priority as 0 and clamps a set one to the range -128 to 128. Ordering is left
 * to PresenceComparator.
 */
package com.syrobex.viewer.im.model;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Presence.Mode;
import org.jivesoftware.smack.packet.Presence.Type;

public class RosterPresence extends MapDataModel implements ModelPropertyProvider,Comparable<RosterPresence> {
	public static final ModelPropertyDefinition TYPE = new ModelPropertyDefinition(Type.class,"Type","Type");
	public static final ModelPropertyDefinition STATUS = new ModelPropertyDefinition(String.class,"StatusText","StatusText");
	public static final ModelPropertyDefinition RESOURCE_PRIORITY = new ModelPropertyDefinition(Integer.class,"ResourcePriority","ResourcePriority");
	public static final ModelPropertyDefinition MODE = new ModelPropertyDefinition(Mode.class,"Mode","Mode");
	
	/**
	 * These four are reported as immutable, and getMutableProperties returns an empty list, so no
	 * property is listed as mutable.
	 */
	private static List<? extends ModelProperty> IMMUTABLE_PROPERTIES = CollectionUtilities.finalList(
			TYPE,STATUS,RESOURCE_PRIORITY,MODE);
	
	/**
	 * Each constant is an anonymous subclass whose initializer sets only type and mode, so status
	 * stays unset and priority reads as 0.
	 */
	public static final RosterPresence AVAILABLE = new RosterPresence() {{
		setProperty(TYPE, Type.available);
		setProperty(MODE, Mode.available);
	}};
	public static final RosterPresence AWAY = new RosterPresence() {{
		setProperty(TYPE, Type.available);
		setProperty(MODE, Mode.away);
	}};
	public static final RosterPresence BUSY = new RosterPresence() {{
		setProperty(TYPE, Type.available);
		setProperty(MODE, Mode.dnd);
	}};
	public static final RosterPresence OFFLINE = new RosterPresence() {{
		setProperty(TYPE, Type.unavailable);
		setProperty(MODE, null);
	}};
	
	
	public RosterPresence() {
		super();
	}

	public RosterPresence(RosterPresence presence) {
		if(presence==null)
			return;
		
		RosterUtilities.copyProperties(IMMUTABLE_PROPERTIES, presence  , this);
		
	}
	
	public RosterPresence(Presence p) {
		updateProperties(p);
	}

	@Override
	public List<? extends ModelProperty> getImmutableProperties() {
		return IMMUTABLE_PROPERTIES;
	}

	@Override
	public List<? extends ModelProperty> getMutableProperties() {
		return Collections.emptyList();
	}
	
	  @Override
	  public Object getProperty(final ModelProperty key) throws IllegalArgumentException {
		    // Compared by identity, so only this exact definition object gets the default and the
		    // clamping.
		    if(RESOURCE_PRIORITY == key) {
		    	Integer priority = (Integer) super.getProperty(key);
		    	if(priority==null) {
		    		return 0;
		    	} else {
		    		// The arguments are max then min, so 200 reads as 128 and -300 reads as -128.
		    		return clamp(priority,128,-128);
		    	}
		    }
		 return super.getProperty(key);
	  }

	
	public Presence getPresence() {
		Type type = (Type) getProperty(TYPE);
		String status = (String) getProperty(STATUS);
		// getProperty always returns a number for the priority, so this unboxing never meets null.
		int priority = (Integer) getProperty(RESOURCE_PRIORITY);
		Mode mode = (Mode) getProperty(MODE);
		
		return new Presence(type,status,priority,mode);
	}
	
	private static int clamp(int value,int max,int min) {
	return	Math.min(Math.max(min, value), max);
	}

	public void updateProperties(Presence p) {
		if (p != null) {
			// Priority is stored as given; clamping happens only when it is read.
			setProperty(TYPE, p.getType());
			setProperty(STATUS, p.getStatus());
			setProperty(RESOURCE_PRIORITY, p.getPriority());
			setProperty(MODE, p.getMode());
		} else {
			// A null presence sets every property that getProperties returns to null instead of
			// keeping the old values.
			for (ModelProperty property : getProperties()) {
				setProperty(property, null);
			}
		}
	}

	@Override
	public String toString() {
		return "[RosterPresence type:" + getProperty(TYPE) + ", status: " + getProperty(STATUS) + ", mode: "
				+ getProperty(MODE) + "]";
	}

	@Override
	public Collection<ModelPropertyDefinition> getProperties() {
		return ModelPropertyDefinition.getAllProperties();

	}

	@Override
	public int compareTo(RosterPresence o) {
		// A new comparator is built on each call.
		return (new PresenceComparator()).comparePresences(this, o);
	}
}
