/*
 * Declares an empty class, with no fields or methods.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional;

public class DisconnectEvent {}
