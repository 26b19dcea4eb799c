/*
 * Maps the integer ids that frame each message on the wire to the streams they belong to, and back
 * again.
 */
package com.syrobex.volumerendering.service.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * StreamType enumeration
 *
 * Specifies the possible streams
 */
public enum StreamType {

  CONNECTION_MANAGEMENT_STREAM(1789569706),
  FOVIA_STREAM(2),
  CONTROL_STREAM(3),
  IV_VOLUME_LOADING(4);

  /**
   * Filled once in the static block from every constant's id.
   */
  private static final Map<Integer, StreamType> LOOKUP_MAP;

  static {
    LOOKUP_MAP = new HashMap<Integer, StreamType>();
    LOOKUP_MAP.put(CONNECTION_MANAGEMENT_STREAM.mStreamTypeId, CONNECTION_MANAGEMENT_STREAM);
    LOOKUP_MAP.put(FOVIA_STREAM.mStreamTypeId, FOVIA_STREAM);
    LOOKUP_MAP.put(CONTROL_STREAM.mStreamTypeId, CONTROL_STREAM);
    LOOKUP_MAP.put(IV_VOLUME_LOADING.mStreamTypeId, IV_VOLUME_LOADING);
  }

  private final int mStreamTypeId;

  StreamType(int pStreamTypeId)
  {
    mStreamTypeId = pStreamTypeId;
  }

  public int getStreamTypeId()
  {
    return mStreamTypeId;
  }

  /**
   * Returns null for an id that no constant carries; ProtocolUtils passes that null into the
   * message it builds.
   */
  public static StreamType getEnum(int pStreamTypeId)
  {
    return LOOKUP_MAP.get(pStreamTypeId);
  }
}
