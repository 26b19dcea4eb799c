/*
 * Answers questions about the host through java.io.File, NIO file stores, the management beans and
 * AWT, and sets Java 2D system properties that only matter if they are set before graphics start.
 * getFileVersion reads a Windows binary itself and searches it for the fixed version block of its
 * version resource. The class has no state; logSystemInformation combines several of the queries
 * into trace lines.
 */
package com.syrobex.tools.lib;

import com.syrobex.lib.logging.Debug;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Facts about the machine: disks, memory, displays and file versions, and the Java 2D settings
 * for the display.
 */
public final class SystemUtilities {
	/** Signature of the fixed part of a Windows version resource. */
	private static final int VERSION_INFO_SIGNATURE = 0xFEEF04BD;
	/**
	 * Returned when the file store cannot report its block size.
	 */
	private static final long DEFAULT_CLUSTER_SIZE = 4096;

	private SystemUtilities() {
	}

	/**
	 * Nothing native is needed by this implementation; kept so the start-up sequence stays as it is.
	 */
	public static void initializeJniLibs() {
		// pure Java: nothing to load
	}

	public static long getTotalDiskSpace(String path) {
		return new File(path).getTotalSpace();
	}

	/** The bytes that this program may still write on the disk holding the path. */
	public static long getFreeDiskSpace(String path) {
		return new File(path).getUsableSpace();
	}

	/** The part of the disk holding the path that is used, from 0 to 1; 0 for an unknown disk. */
	public static double getDiskUsageFraction(String path) {
		File file = new File(path);
		long total = file.getTotalSpace();
		// File.getTotalSpace returns 0 when the path does not name a partition, which also covers
		// a path that does not exist, so this check also prevents a division by zero.
		if (total == 0) {
			return 0;
		}
		// Counts as used every byte this program cannot write. For example, 100 GB total and 25 GB
		// usable gives 0.75.
		return 1.0 - ((double) file.getUsableSpace() / total);
	}

	/** The size of the blocks in which the disk holding the path stores files. */
	public static long getClusterSize(String path) {
		try {
			// Throws IOException when the path does not exist, and getBlockSize may throw
			// UnsupportedOperationException; both give the default instead.
			FileStore store = Files.getFileStore(new File(path).toPath());
			return store.getBlockSize();
		} catch (IOException | UnsupportedOperationException e) {
			return DEFAULT_CLUSTER_SIZE;
		}
	}

	/** The drive Windows is installed on, such as "C:"; the user's home folder elsewhere. */
	public static String getSystemDrive() {
		if (PlatformUtilities.isWindows()) {
			String drive = System.getenv("SystemDrive");
			// Gives an empty string when the variable is not set.
			return (drive == null) ? "" : drive;
		}
		return System.getProperty("user.home", "");
	}

	/** Lets every user read and write the file, and enter it if it is a folder. */
	public static void grantFullAccess(File file) {
		// The second argument false applies the permission to every user, not only the owner. The
		// boolean results are ignored, so a failure goes unnoticed.
		file.setReadable(true, false);
		file.setWritable(true, false);
		if (file.isDirectory()) {
			file.setExecutable(true, false);
		}
	}

	/** The bytes of memory the Java heap can still grow by. */
	public static long getVirtualMemoryAvailable() {
		Runtime runtime = Runtime.getRuntime();
		// The heap limit minus the heap now in use. For example, max 1024 MB, total 512 MB and
		// free 200 MB gives 712 MB.
		return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
	}

	/** The bytes of virtual memory committed to this process. */
	public static long getProcessVirtualMemory() {
		java.lang.management.OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
		// The committed size is available only through this platform-specific subinterface;
		// otherwise the current heap size is used instead.
		if (os instanceof com.sun.management.OperatingSystemMXBean) {
			return ((com.sun.management.OperatingSystemMXBean) os).getCommittedVirtualMemorySize();
		}
		return Runtime.getRuntime().totalMemory();
	}

	/** The bytes of memory this process uses, heap and non-heap. */
	public static long getProcessPhysicallMemory() {
		MemoryMXBean memory = ManagementFactory.getMemoryMXBean();
		return memory.getHeapMemoryUsage().getUsed() + memory.getNonHeapMemoryUsage().getUsed();
	}

	/** The identifiers of the screens; empty without a display. */
	public static List<String> getDisplayDeviceList() {
		List<String> devices = new ArrayList<String>();
		// Checked first because asking a headless environment for its screens throws
		// HeadlessException.
		if (GraphicsEnvironment.isHeadless()) {
			return devices;
		}
		for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
			devices.add(device.getIDstring());
		}
		return devices;
	}

	public static void enableDirectDraw() {
		System.setProperty("sun.java2d.noddraw", "false");
	}

	public static void disableDirectDraw() {
		System.setProperty("sun.java2d.noddraw", "true");
	}

	/** Stops Java 2D from checking each screen's pixel formats at start-up. */
	public static void disableGraphicsDevicePixelFormatCheck() {
		System.setProperty("sun.awt.nopixfmt", "true");
	}

	/**
	 * The file version that a Windows executable or library declares in its version resource, as
	 * "major.minor.build.revision".
	 *
	 * @throws FileNotFoundException if the file is missing or declares no version
	 */
	public static String getFileVersion(File file) throws FileNotFoundException {
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			// Reads the whole file into memory; lengths beyond int range are cut to
			// Integer.MAX_VALUE.
			byte[] bytes = new byte[(int) Math.min(in.length(), Integer.MAX_VALUE)];
			in.readFully(bytes);
			// Checks only offsets that are multiples of 4; the bound keeps the reads at i + 12
			// inside the array. The first match wins.
			for (int i = 0; i + 16 <= bytes.length; i += 4) {
				if (readInt(bytes, i) == VERSION_INFO_SIGNATURE) {
					// In the fixed version block the signature is followed by the structure
					// version, then the most and least significant halves of the file version. For
					// example, 0x00060001 and 0x1DB10000 give "6.1.7601.0".
					int versionMs = readInt(bytes, i + 8);
					int versionLs = readInt(bytes, i + 12);
					return (versionMs >>> 16) + "." + (versionMs & 0xffff) + "." + (versionLs >>> 16) + "."
							+ (versionLs & 0xffff);
				}
			}
		} catch (FileNotFoundException e) {
			// Rethrown as it is, so that the broader IOException handler below does not wrap it.
			throw e;
		} catch (IOException e) {
			throw new FileNotFoundException("Cannot read " + file + ": " + e.getMessage());
		}
		throw new FileNotFoundException("No version resource in " + file);
	}

	private static int readInt(byte[] bytes, int offset) {
		// Little-endian, as the fields in Windows binaries are stored; the masks stop the sign of
		// each byte from spreading into the higher bits.
		return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8 | (bytes[offset + 2] & 0xff) << 16
				| (bytes[offset + 3] & 0xff) << 24;
	}

	/** Logs the operating system, Java, processors, memory and screens. */
	public static void logSystemInformation(Debug debug) {
		Runtime runtime = Runtime.getRuntime();
		debug.printTrace("Operating system: " + System.getProperty("os.name") + " " + System.getProperty("os.version")
				+ " (" + System.getProperty("os.arch") + ")");
		debug.printTrace("Java: " + System.getProperty("java.vendor") + " " + System.getProperty("java.version"));
		debug.printTrace("Processors: " + runtime.availableProcessors());
		debug.printTrace("Maximum heap: " + runtime.maxMemory() + " bytes, virtual memory committed: "
				+ getProcessVirtualMemory() + " bytes");
		debug.printTrace("Displays: " + getDisplayDeviceList());
	}
}
