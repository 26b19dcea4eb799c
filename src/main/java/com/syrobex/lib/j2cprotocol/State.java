/*
 * A small state machine for one association. getNextState depends only on the current state and
 * the message. It moves at most one step forward, and only on the request or reply expected in
 * that state; any other message leaves the state as it is.
 */
package com.syrobex.lib.j2cprotocol;

/**
 * States of a J2C association. A client sends its connect request (UNCONNECTED to
 * ESTABLISHING_CONNECTION), gets the connect reply (ESTABLISHING_REQUEST), requests a series and
 * gets the series reply (SERIES_HEADER_TRANSFER), then the series header (DATA_EXCHANGE), in
 * which image data flows. The server side passes the same states on the matching requests. A
 * disconnect returns to UNCONNECTED from anywhere; other messages keep the state.
 */
public enum State {
   UNCONNECTED,
   ESTABLISHING_CONNECTION,
   ESTABLISHING_REQUEST,
   SERIES_HEADER_TRANSFER,
   DATA_EXCHANGE;

   /**
    * The state after a message was handled in this state; {@code null} stands for sending the
    * connect request.
    */
   public State getNextState(Message message) {
      // This is tested before the switch, so a disconnect resets the association from any state,
      // DATA_EXCHANGE included.
      if (message instanceof DisconnectMessage) {
         return UNCONNECTED;
      }
      // A trace through a normal session: UNCONNECTED with null goes to ESTABLISHING_CONNECTION. A
      // ConnectReplyMessage then moves it to ESTABLISHING_REQUEST, and a SeriesReplyMessage to
      // SERIES_HEADER_TRANSFER. A PartialSeriesHeaderMessage keeps that state, and a full
      // SeriesHeaderMessage reaches DATA_EXCHANGE.
      switch (this) {
         case UNCONNECTED:
            // A real message received while unconnected never advances the state; only null does.
            return message == null ? ESTABLISHING_CONNECTION : this;
         case ESTABLISHING_CONNECTION:
            if (message instanceof ConnectReplyMessage || message instanceof ConnectRequestMessage) {
               return ESTABLISHING_REQUEST;
            }
            return this;
         case ESTABLISHING_REQUEST:
            if (message instanceof SeriesReplyMessage || message instanceof SeriesRequestMessage) {
               return SERIES_HEADER_TRANSFER;
            }
            return this;
         case SERIES_HEADER_TRANSFER:
            // A partial header is a later update; only the full header starts the data exchange.
            if (message instanceof SeriesHeaderMessage && !(message instanceof PartialSeriesHeaderMessage)) {
               return DATA_EXCHANGE;
            }
            return this;
         // Once data exchange has started, only the disconnect tested above leaves it.
         case DATA_EXCHANGE:
         default:
            return this;
      }
   }
}
