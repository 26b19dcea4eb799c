/*
 * Empty message; the reviewer state machine handles it at its top state by moving to closed.
 */
package com.syrobex.viewer.screencapture.reviewer;

public class DiscardEvent {}
