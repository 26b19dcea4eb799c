/*
 * Declares a stream session: its type, setup and teardown hooks, and its message consumer.
 */
package com.syrobex.volumerendering.service.protocol;

/**
 * One stream of a volume rendering connection. Messages of its stream type go to its consumer.
 */
public interface StreamSession {

  StreamType getStreamType();

  void init();

  void destroy();

  MessageConsumer getMessageConsumer();
}
