package com.syrobex.jxbrowser;

/**
 * {@link MessageType} describes the type of message being send/received.
 */
public enum MessageType {
   /**
    * Selects which RpcHandlers map a handler belongs to. The JSON type names in Message are
    * separate strings.
    */
   Request,
   Response,
   Command;
}
