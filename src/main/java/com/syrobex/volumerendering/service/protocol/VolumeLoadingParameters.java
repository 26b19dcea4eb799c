/*
 * Holds a volume load request that cannot change once built; FoviaProtocolSerializer writes and
 * reads it as JSON. The bounds array is copied on the way in and on every get, so no caller can
 * change a stored request. withConnectionId is the only way to put a connection on an existing
 * request, and it returns a copy. Equality compares every field, while the hash uses only series
 * location, series UID and connection id, which stays consistent because equal objects share those
 * three.
 */
package com.syrobex.volumerendering.service.protocol;

import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

/**
 * What a volume load request asks for: the series and where it is, how its labels read, how its
 * pixel values and compression are set, the volume bounds in patient coordinates, and who asks.
 * The connection id is that of the connection the load runs on, or null before it is known.
 */
public final class VolumeLoadingParameters {

  private final String mSeriesLocation;
  private final String mSeriesInstanceUid;
  private final String mDescription;
  private final String mFirstLabel;
  private final String mSecondLabel;
  private final int mVolumeDataPixelValueShift;
  private final double mCompressionRatio;
  /**
   * Null when the request gives no bounds; otherwise a private copy that never leaves this object.
   */
  private final double[] mDicomVolumeBounds;
  private final String mVersion;
  private final String mStudyName;
  private final String mSessionId;
  private final UUID mConnectionId;

  public VolumeLoadingParameters(String seriesLocation, String seriesInstanceUid, String description,
      String firstLabel, String secondLabel, int volumeDataPixelValueShift, double compressionRatio,
      double[] dicomVolumeBounds, String version, String studyName, String sessionId, UUID connectionId) {
    mSeriesLocation = seriesLocation;
    mSeriesInstanceUid = seriesInstanceUid;
    mDescription = description;
    mFirstLabel = firstLabel;
    mSecondLabel = secondLabel;
    mVolumeDataPixelValueShift = volumeDataPixelValueShift;
    mCompressionRatio = compressionRatio;
    // A null array stays null rather than becoming empty, so equals still tells no bounds apart
    // from zero bounds.
    mDicomVolumeBounds = dicomVolumeBounds == null ? null : dicomVolumeBounds.clone();
    mVersion = version;
    mStudyName = studyName;
    mSessionId = sessionId;
    mConnectionId = connectionId;
  }

  /**
   * The same request on the given connection.
   */
  public VolumeLoadingParameters withConnectionId(UUID connectionId) {
    // The stored bounds are passed as they are; the constructor clones them, so the two requests
    // share no array.
    return new VolumeLoadingParameters(mSeriesLocation, mSeriesInstanceUid, mDescription, mFirstLabel,
        mSecondLabel, mVolumeDataPixelValueShift, mCompressionRatio, mDicomVolumeBounds, mVersion, mStudyName,
        mSessionId, connectionId);
  }

  public String getSeriesLocation() {
    return mSeriesLocation;
  }

  public String getSeriesInstanceUid() {
    return mSeriesInstanceUid;
  }

  public String getDescription() {
    return mDescription;
  }

  public String getFirstLabel() {
    return mFirstLabel;
  }

  public String getSecondLabel() {
    return mSecondLabel;
  }

  public int getVolumeDataPixelValueShift() {
    return mVolumeDataPixelValueShift;
  }

  public double getCompressionRatio() {
    return mCompressionRatio;
  }

  public double[] getDicomVolumeBounds() {
    return mDicomVolumeBounds == null ? null : mDicomVolumeBounds.clone();
  }

  public String getVersion() {
    return mVersion;
  }

  public String getStudyName() {
    return mStudyName;
  }

  public String getSessionId() {
    return mSessionId;
  }

  public UUID getConnectionId() {
    return mConnectionId;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof VolumeLoadingParameters)) {
      return false;
    }
    VolumeLoadingParameters other = (VolumeLoadingParameters) obj;
    return Objects.equals(mSeriesLocation, other.mSeriesLocation)
        && Objects.equals(mSeriesInstanceUid, other.mSeriesInstanceUid)
        && Objects.equals(mDescription, other.mDescription) && Objects.equals(mFirstLabel, other.mFirstLabel)
        && Objects.equals(mSecondLabel, other.mSecondLabel)
        && mVolumeDataPixelValueShift == other.mVolumeDataPixelValueShift
        && Double.compare(mCompressionRatio, other.mCompressionRatio) == 0
        && Arrays.equals(mDicomVolumeBounds, other.mDicomVolumeBounds) && Objects.equals(mVersion, other.mVersion)
        && Objects.equals(mStudyName, other.mStudyName) && Objects.equals(mSessionId, other.mSessionId)
        && Objects.equals(mConnectionId, other.mConnectionId);
  }

  @Override
  public int hashCode() {
    // Hashing three fields is allowed because equal objects agree on them; requests that differ
    // only in, say, description land in the same hash bucket.
    return Objects.hash(mSeriesLocation, mSeriesInstanceUid, mConnectionId);
  }

  @Override
  public String toString() {
    return "VolumeLoadingParameters[series=" + mSeriesInstanceUid + ", location=" + mSeriesLocation
        + ", connection=" + mConnectionId + "]";
  }
}
