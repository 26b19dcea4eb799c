/*
 * Encodes and decodes the wire primitives of the protocol. Strings are UTF-8 bytes prefixed with a
 * 4-byte int length, and string maps are a count followed by alternating key and value strings.
 * Framed messages carry a stream type id and a byte length. Reads advance the buffer's reader
 * index, so fields must be read in the order they were written.
 */
package com.syrobex.volumerendering.service.protocol;

import com.google.common.collect.ImmutableMap;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolUtils {

  private static final String CHARSET_NAME = "UTF-8";

  /**
   * For example, "ab" writes the int 2 and then two bytes, six bytes in all.
   */
  public static void writeString(ChannelBuffer buffer, String string) throws UnsupportedEncodingException {
    byte[] stringBytes = string.getBytes(CHARSET_NAME);
    buffer.writeInt(stringBytes.length);
    buffer.writeBytes(stringBytes);
  }

  public static String readString(ChannelBuffer buffer) throws UnsupportedEncodingException {
    final int length = buffer.readInt();
    // A negative or too-large length is rejected before allocating, so a corrupt prefix cannot
    // cause a huge array or a short read.
    if (length < 0 || length > buffer.readableBytes()) {
      throw new IndexOutOfBoundsException("Invalid string length: " + length + ", readable bytes: " + buffer.readableBytes());
    }
    byte[] content = new byte[length];
    buffer.readBytes(content);
    return new String(content, CHARSET_NAME);
  }

  public static ImmutableMap<String, String> readPropertiesMap(ChannelBuffer stream) throws UnsupportedEncodingException {
    final int numProperties = stream.readInt();

    // A zero or negative count reads nothing further and yields an empty map.
    if (numProperties < 1) {
      return ImmutableMap.of();
    }

    Map<String, String> properties = new HashMap<String, String>();
    String key;
    String value;

    for (int i = 0; i < numProperties; i++) {
      key = readString(stream);
      value = readString(stream);
      // A repeated key keeps its last value.
      properties.put(key, value);
    }
    return ImmutableMap.copyOf(properties);
  }

  public static void writePropertiesMap(ChannelBuffer buffer, Map<String, String> properties) throws UnsupportedEncodingException {
    int numProperties = properties.size();
    buffer.writeInt(numProperties);

    // An empty map is written as the count 0 alone, which readPropertiesMap turns back into an
    // empty map.
    if (numProperties < 1) {
      return;
    }

    for (Map.Entry<String, String> entry : properties.entrySet()) {
      writeString(buffer, entry.getKey());
      writeString(buffer, entry.getValue());
    }
  }

  public static VolumeRenderingMessage readVolumeRenderingMessage(ChannelBuffer stream) {
    int streamTypeId = stream.readInt();
    int messageLength = stream.readInt();
    StreamType streamType = StreamType.getEnum(streamTypeId);
    // The slice shares the underlying bytes rather than copying them. An id with no StreamType
    // yields a null type.
    return new VolumeRenderingMessage(streamType, stream.readSlice(messageLength));
  }

}
