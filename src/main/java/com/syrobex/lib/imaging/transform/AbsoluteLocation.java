/*
 * Immutable pairing of a frame of reference with a Coordinate4D. Because both the constructor and
 * the getter copy the coordinate, no caller can move a stored location. Equality needs an equal
 * frame and an equal coordinate, and hashCode is built from the same two fields.
 */
package com.syrobex.lib.imaging.transform;

import com.syrobex.lib.imaging.FrameOfReference;

import java.util.Objects;

/**
 * A point in the world (patient) coordinates of one frame of reference.
 */
public final class AbsoluteLocation {
	private final FrameOfReference mFrameOfReference;
	private final Coordinate4D mCoordinate;

	/**
	 * The coordinate is copied, so later changes to the caller's coordinate do not move this
	 * location.
	 */
	public AbsoluteLocation(FrameOfReference frameOfReference, Coordinate4D coordinate) {
		mFrameOfReference = frameOfReference;
		mCoordinate = new Coordinate4D(coordinate);
	}

	public FrameOfReference getFrameOfReference() {
		return mFrameOfReference;
	}

	/**
	 * A copy of the coordinate.
	 */
	public Coordinate4D getCoordinate4D() {
		return new Coordinate4D(mCoordinate);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AbsoluteLocation)) {
			return false;
		}
		AbsoluteLocation other = (AbsoluteLocation) obj;
		// Frames are compared with Objects.equals here, while the voxel transforms match frames by
		// reference identity, so two equal locations with distinct but equal frame objects can map
		// differently.
		return Objects.equals(mFrameOfReference, other.mFrameOfReference) && mCoordinate.equals(other.mCoordinate);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mFrameOfReference, mCoordinate);
	}

	@Override
	public String toString() {
		return "AbsoluteLocation(" + mFrameOfReference + ", " + mCoordinate + ")";
	}
}
