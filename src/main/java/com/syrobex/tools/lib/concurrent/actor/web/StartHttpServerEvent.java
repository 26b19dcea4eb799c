/*
 * Empty marker event; WebServiceActor starts its HTTP server when it receives one.
 */
package com.syrobex.tools.lib.concurrent.actor.web;

class StartHttpServerEvent {

	StartHttpServerEvent() {
		super();
	}

}
