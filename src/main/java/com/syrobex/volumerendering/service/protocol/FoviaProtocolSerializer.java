/*
 * Turns volume loading parameters into a JSON object and back, using one shared Jackson
 * ObjectMapper. serialize puts each getter's value under a fixed key and writes the connection
 * UUID as its string form. deserialize reads the JSON into a plain map, casts each entry back, and
 * rebuilds the bounds array and the UUID. Both directions use the same key constants, so renaming
 * one changes the text that both ends must agree on.
 */
package com.syrobex.volumerendering.service.protocol;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * The JSON form in which volume load requests travel between the viewer and a volume rendering
 * service.
 */
public class FoviaProtocolSerializer {

  /**
   * One mapper serves every call and is never reconfigured after it is created.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper();

  private static final String SERIES_LOCATION = "seriesLocation";
  private static final String SERIES_INSTANCE_UID = "seriesInstanceUid";
  private static final String DESCRIPTION = "description";
  private static final String FIRST_LABEL = "firstLabel";
  private static final String SECOND_LABEL = "secondLabel";
  private static final String PIXEL_VALUE_SHIFT = "volumeDataPixelValueShift";
  private static final String COMPRESSION_RATIO = "compressionRatio";
  private static final String VOLUME_BOUNDS = "dicomVolumeBounds";
  private static final String VERSION = "version";
  private static final String STUDY_NAME = "studyName";
  private static final String SESSION_ID = "sessionId";
  private static final String CONNECTION_ID = "connectionId";

  public static String serialize(VolumeLoadingParameters parameters) {
    // A LinkedHashMap keeps insertion order, so the JSON text always lists the fields in the same
    // order.
    Map<String, Object> json = new LinkedHashMap<String, Object>();
    json.put(SERIES_LOCATION, parameters.getSeriesLocation());
    json.put(SERIES_INSTANCE_UID, parameters.getSeriesInstanceUid());
    json.put(DESCRIPTION, parameters.getDescription());
    json.put(FIRST_LABEL, parameters.getFirstLabel());
    json.put(SECOND_LABEL, parameters.getSecondLabel());
    json.put(PIXEL_VALUE_SHIFT, parameters.getVolumeDataPixelValueShift());
    json.put(COMPRESSION_RATIO, parameters.getCompressionRatio());
    json.put(VOLUME_BOUNDS, parameters.getDicomVolumeBounds());
    json.put(VERSION, parameters.getVersion());
    json.put(STUDY_NAME, parameters.getStudyName());
    json.put(SESSION_ID, parameters.getSessionId());
    // A null id stays JSON null; otherwise the UUID's string form is written, which deserialize
    // parses back with UUID.fromString.
    json.put(CONNECTION_ID, parameters.getConnectionId() == null ? null : parameters.getConnectionId().toString());
    try {
      return MAPPER.writeValueAsString(json);
    } catch (IOException e) {
      // The checked exception is rethrown unchecked, so callers of serialize need no try block.
      throw new IllegalStateException("Cannot write volume loading parameters", e);
    }
  }

  /**
   * @throws IllegalArgumentException if the text is not a volume load request
   */
  @SuppressWarnings("unchecked")
  public static VolumeLoadingParameters deserialize(String jsonParameters) {
    Map<String, Object> json;
    try {
      // Jackson reads JSON numbers into Integer, Long or Double and JSON arrays into Lists, which
      // is why the code below goes through Number and List.
      json = MAPPER.readValue(jsonParameters, Map.class);
    } catch (IOException e) {
      throw new IllegalArgumentException("Invalid volume loading parameters: " + jsonParameters, e);
    }
    List<Number> bounds = (List<Number>) json.get(VOLUME_BOUNDS);
    double[] dicomVolumeBounds = null;
    // Absent bounds stay null. Otherwise each number is widened, so [1, 2.5] becomes {1.0, 2.5}.
    if (bounds != null) {
      dicomVolumeBounds = new double[bounds.size()];
      for (int i = 0; i < dicomVolumeBounds.length; i++) {
        dicomVolumeBounds[i] = bounds.get(i).doubleValue();
      }
    }
    String connectionId = (String) json.get(CONNECTION_ID);
    // Numbers are converted through Number, so a shift sent as 3.0 still gives 3 and a ratio sent
    // as 10 gives 10.0.
    return new VolumeLoadingParameters(
        (String) json.get(SERIES_LOCATION),
        (String) json.get(SERIES_INSTANCE_UID),
        (String) json.get(DESCRIPTION),
        (String) json.get(FIRST_LABEL),
        (String) json.get(SECOND_LABEL),
        ((Number) json.get(PIXEL_VALUE_SHIFT)).intValue(),
        ((Number) json.get(COMPRESSION_RATIO)).doubleValue(),
        dicomVolumeBounds,
        (String) json.get(VERSION),
        (String) json.get(STUDY_NAME),
        (String) json.get(SESSION_ID),
        connectionId == null ? null : UUID.fromString(connectionId));
  }
}
