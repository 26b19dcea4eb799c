/*
 * Declares the blocking read side of one stream: read fills a byte buffer, peek checks for waiting
 * bytes, and close ends reading.
 */
package com.syrobex.volumerendering.service.protocol;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads the bytes a stream received, blocking until some are there.
 */
public interface BufferReader {

  /**
   * @return the number of bytes read, or -1 once the reader is closed
   */
  int read(ByteBuffer destination);

  /**
   * @return whether bytes are waiting to be read
   */
  boolean peek() throws IOException;

  void close();
}
