/*
 * Holds five measurement values for one region, together with an area unit and scale and a length
 * unit and scale. Values are stored unscaled through the setters and multiplied by the matching
 * scale only when read. A later setAreaUnit call therefore changes the reported area without
 * recomputing it. Callers read results by index, from 0 to getResultCount() - 1, through
 * getResultName, getResultValue and getResultUnit, and each of these validates the index first.
 */
package Viewer.Imaging.MeasurementTools;

import java.util.Objects;
import java.util.Optional;

class MeasurementResults {
	/**
	 * The index constants drive both the switch lookups and the result count; getResultCount
	 * returns MAX_INDEX + 1, so MAX_INDEX must remain the highest index.
	 */
	static final int AREA_INDEX = 0;
	static final int LENGTH_INDEX = 1;
	static final int MEAN_INDEX = 2;
	static final int STD_DEV_INDEX = 3;
	static final int MAX_INDEX = 4;

	private String areaUnit;
	private double areaScale;
	private String lengthUnit;
	private double lengthScale;
	private double area;
	private double length;
	private double mean;
	private double stdDev;
	/**
	 * Stays empty until setMaximum is called; as an Optional, an absent maximum can be told apart
	 * from a maximum of zero.
	 */
	private Optional<Double> maximum;

	MeasurementResults(String areaUnit, double areaScale,
	                   String lengthUnit, double lengthScale) {
		this.areaUnit = areaUnit;
		this.areaScale = areaScale;
		this.lengthUnit = lengthUnit;
		this.lengthScale = lengthScale;
		maximum = Optional.empty();
	}

	/**
	 * Copies every stored value; the maximum can be shared because an Optional is immutable.
	 */
	MeasurementResults(MeasurementResults copyFrom) {
		this(copyFrom.areaUnit, copyFrom.areaScale, copyFrom.lengthUnit, copyFrom.lengthScale);
		area = copyFrom.area;
		length = copyFrom.length;
		mean = copyFrom.mean;
		stdDev = copyFrom.stdDev;
		maximum = copyFrom.maximum;
	}

	void setAreaUnit(String areaUnit, double scale) {
		this.areaUnit = areaUnit;
		this.areaScale = scale;
	}

	void setArea(double area) {
		this.area = area;
	}

	void setLength(double length) {
		this.length = length;
	}

	/**
	 * Rejects null with a NullPointerException; pass Optional.empty() to clear the maximum
	 * instead.
	 */
	void setMaximum(Optional<Double> maximum) {
		this.maximum = Objects.requireNonNull(maximum);
	}

	void setMean(double mean) {
		this.mean = mean;
	}

	void setStdDev(double stdDev) {
		this.stdDev = stdDev;
	}

	int getResultCount() {
		return MAX_INDEX + 1;
	}

	Optional<Double> getScaledMaximum() {
		if (maximum.isPresent()) {
			return Optional.of(maximum.get() * lengthScale);
		}
		return Optional.empty();
	}

	String getResultName(int index) {
		checkIndex(index);
		switch (index) {
		case AREA_INDEX:
			return AnnotatedMeasurementTool.AREA_LABEL;
		case LENGTH_INDEX:
			return AnnotatedMeasurementTool.MEAN_LABEL;

		case MEAN_INDEX:
			return AnnotatedMeasurementTool.STANDARD_DEVIATION_LABEL;
		case STD_DEV_INDEX:
			return AnnotatedMeasurementTool.MEDIAN_LABEL;
		case MAX_INDEX:
			return AnnotatedMeasurementTool.MAX_INTENSITY_LABEL;
		default:
			throw new IllegalStateException();
		}
	}

	public double getResultValue(int index) {
		checkIndex(index);
		switch (index) {
		case AREA_INDEX:
			return area * areaScale;
		case LENGTH_INDEX:
			return length * lengthScale;
		case MEAN_INDEX:
			return mean * lengthScale;
		case STD_DEV_INDEX:
			return stdDev * lengthScale;
		case MAX_INDEX:
			// An absent maximum reads as 0.0 here, while getScaledMaximum keeps it empty.
			return maximum.orElse(0.0) * lengthScale;
		default:
			throw new IllegalStateException();
		}
	}

	public String getResultUnit(int index) {
		checkIndex(index);
		switch (index) {
		case AREA_INDEX:
			return areaUnit;
		case LENGTH_INDEX:
		case MEAN_INDEX:
		case STD_DEV_INDEX:
		case MAX_INDEX:
			return lengthUnit;
		default:
			throw new IllegalStateException();
		}
	}

	/**
	 * Accepts 0 through 4 inclusive; an index of 5 or -1 throws ArrayIndexOutOfBoundsException
	 * before any switch runs, so the switch defaults are not reached.
	 */
	private void checkIndex(int index) {
		int resultCount = getResultCount();
		if ((index >= 0) && (index < resultCount)) {
			return;
		}
		throw new ArrayIndexOutOfBoundsException("Measurement result index " + index + " is out of range [0, "
				+ resultCount + "] ");
	}
}
