/*
 * Immutable holder for an export's output file, frame count, single-frame choice and overwrite
 * permission, set once in the constructor and read back through getters.
 */
package MelvaVo;

import java.io.File;

public abstract class ExportSettings {
	private final int frameCount;

	private final boolean overwrite;

	private final boolean singleFrame;

	private final File outputFile;

	public ExportSettings(boolean singleFrame, int frameCount,
			boolean overwrite, File outputFile) {
		this.singleFrame = singleFrame;
		this.frameCount = frameCount;
		this.overwrite = overwrite;
		this.outputFile = outputFile;
	}

	public File getOutputFile() {
		return outputFile;
	}

	public boolean isSingleFrame() {
		return singleFrame;
	}

	public int getFrameCount() {
		return frameCount;
	}

	public boolean isOverwrite() {
		return overwrite;
	}
}
