package com.syrobex.tools.lib.concurrent.actor.web;

import com.syrobex.tools.lib.concurrent.actor.ActorRef;

import java.net.InetSocketAddress;

/**
 * Reference type that adds the listening address to ActorRef. WebServiceActor returns the address
 * given to its constructor.
 */
public interface WebServiceActorRef extends ActorRef {

	/**
	 * Return the inet address for specifying the address this web service actor listens to. If the
	 * actor has not been assigned an address, {@code null} is returned.
	 * 
	 * @return Return the inet address for specifying the address this web service actor listens to.
	 *         If the actor has not been assigned an address, {@code null} is returned.
	 */
	public abstract InetSocketAddress getInetSocketAddress();

}
