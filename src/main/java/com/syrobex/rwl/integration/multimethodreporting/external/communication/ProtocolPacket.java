/*
 * Common serializable root of every packet type, so that any packet can travel by Java
 * serialization.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import java.io.Serializable;

/**
 * Something sent over the connection between the two applications.
 */
public abstract class ProtocolPacket implements Serializable {

    private static final long serialVersionUID = 1L;
}
