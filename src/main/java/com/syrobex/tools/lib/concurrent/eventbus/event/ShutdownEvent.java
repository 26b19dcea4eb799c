package com.syrobex.tools.lib.concurrent.eventbus.event;

/**
 * Event signalling that a shutdown is taking place.
 * 
 */
public class ShutdownEvent {}
