package com.syrobex.lib.imaging;

/**
 * Accepts samples with the putSamples() method and outputs an undersampled
 * result to the sample sink that is fed into the constructor. Assumes that
 * putSamples() will only be called with a given set of samples once, since it
 * doesn't maintain any state to help with cases where the same samples may be
 * input several times. Works by taking the fed-in samples and outputting them
 * to the sample sink.
 * 
 * */
public class UndersamplingSampleSink implements SampleSink
{

	private final int mSourceWidth;
	private final int mSourceHeight;
	private final int mNumberOfComponents;
	private final int mUndersamplingFactor;
	private final SampleSink mTargetSampleSink;

	private final int mTargetWidth;

	/**
	 * The factor must be at least 1, since putSamples divides by it. The target sink receives a
	 * grid ceil(sourceWidth / factor) pixels wide.
	 */
	public UndersamplingSampleSink(int sourceWidth,
                                   int sourceHeight,
                                   int numberOfComponents,
				                   int undersamplingFactor,
                                   SampleSink sinkToWrapAround) {
		mSourceWidth = sourceWidth;
		mSourceHeight = sourceHeight;
		mNumberOfComponents = numberOfComponents;
		mUndersamplingFactor = undersamplingFactor;
		mTargetSampleSink = sinkToWrapAround;

		mTargetWidth = UndersamplingUtils.computeUndersampleCount(mSourceWidth, mUndersamplingFactor);

	}

	private int indexToOffset(int indexInSamples) {
		return indexInSamples * mNumberOfComponents;
	}

	private int offsetToIndex(int offsetInComponents) {
		return offsetInComponents / mNumberOfComponents;
	}

	/**
	 * The component samples that will be undersampled by the filter.
	 * 
	 * @param componentSamples The array containing the unsubsampled pixel
	 *        values.
	 * @param offsetInComponentSamples The offset in the array of the first
	 *        values to be undersampled
	 * @param lengthInComponentSamples The number of component samples.
	 */
	@Override
	public void putSamples(final short[] componentSamples, final int offsetInComponentSamples, final int lengthInComponentSamples) 
	{
		// Converts the component offset to a pixel index, then splits it into column and row. With
		// width 10 and 3 components, offset 66 is pixel 22, so x is 2 and y is 2.
		int xOfOffset = offsetToIndex(offsetInComponentSamples) % mSourceWidth;
		int yOfOffset = offsetToIndex(offsetInComponentSamples) / mSourceWidth;

		int countInSamples = offsetToIndex(lengthInComponentSamples);

		// Each call must stay within one source row; a span reaching into the next row throws.
		if ((xOfOffset + countInSamples) > mSourceWidth) {
			throw new IllegalArgumentException("putSamples() requires that it be called with pixels from only one row"); 
		}

		// Only take samples from the appropriate rows.
		if( yOfOffset % mUndersamplingFactor != 0)
		{
		    return;
		}

		// Columns are taken every factor pixels counting from the call's first pixel, so only
		// calls starting at a multiple of the factor keep source-aligned columns.
		int targetXOffset = xOfOffset / mUndersamplingFactor;
		int targetYOffset = yOfOffset / mUndersamplingFactor;

		// Rounds up: 10 pixels with factor 3 keep 4 pixels (0, 3, 6 and 9).
		int undersampledLengthInComponentSamples = (UndersamplingUtils.computeUndersampleCount(countInSamples, mUndersamplingFactor))
				* mNumberOfComponents;

		short[] undersampledArray = new short[undersampledLengthInComponentSamples];

		for (int i = 0, j = 0; i < undersampledArray.length; i += mNumberOfComponents, j += (mNumberOfComponents * mUndersamplingFactor)) {
			for (int component = 0; component < mNumberOfComponents; component++) {
				undersampledArray[i + component] = componentSamples[j + component];
			}
		}

		// The target offset is in components: (targetY * targetWidth + targetX) * components.
		mTargetSampleSink.putSamples(undersampledArray, indexToOffset((targetYOffset * mTargetWidth)
				+ targetXOffset), undersampledArray.length);
	}

	/**
	 * The number of samples that will be put into the filter: width * height * components
	 */
	@Override
	public int numSamples() {
		// Counts the input components, not the smaller undersampled output.
		return mSourceHeight * mSourceWidth * mNumberOfComponents;
	}

}
