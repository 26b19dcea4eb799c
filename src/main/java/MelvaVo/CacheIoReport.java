/*
 * Turns the bytes, time share and throughput recorded in a MetricsTimer into readable text.
 * describe puts the write part first and the read part second, joined by a comma. Either part is
 * left out when its byte count is zero, so a timer with no traffic gives an empty string.
 */
package MelvaVo;

import com.syrobex.lib.dicomtools.metrics.PixelFileMetricsUtilities;

import java.text.DecimalFormat;

public final class CacheIoReport {
  /**
   * At most three decimal places, with no trailing zeros: 1.5 prints as "1.5" and 2.0 as "2".
   */
  private static final DecimalFormat decimalFormat = new DecimalFormat("#.###");

  private CacheIoReport() {}

  public static String describe(MetricsTimer metrics) {
    long bytesWritten = metrics.getMetrics().getDataWritten();
    long bytesRead = metrics.getMetrics().getDataRead();
    String output = "";
    if (bytesWritten != 0) {
      output += describeWrites(metrics);
    }

    if (bytesRead != 0) {
      // The separator is added only when both parts are present. Example: 0 bytes written and 2 MB
      // read gives just the read text, with no leading comma.
      if (bytesWritten != 0) {
        output += ", ";
      }
      output += describeReads(metrics);
    }

    return output;
  }

  public static String describeWrites(MetricsTimer metrics) {
    long bytesWritten = metrics.getMetrics().getDataWritten();
    // The library helper relates the timer's write time to the cumulative write I/O time in the
    // metrics.
    double writePercentage =
        PixelFileMetricsUtilities.getPercentage(
            metrics.getWriteTime(), metrics.getMetrics().getCumulativeWriteIOTime());
    String percentageString = formatNumber(writePercentage);
    // Converts bytes to megabytes with two divisions by 1024; for example, 3145728 bytes gives
    // "3".
    String writtenInMegaBytes = formatNumber((bytesWritten / 1024.0) / 1024.0);
    String throughputWriteMegaBytesPerSecond = formatNumber(writeThroughput(metrics));

    String output = "Wrote ";
    output += writtenInMegaBytes + " MB to disk, ";
    output += "Percent time writing to disk: " + percentageString + "%, ";
    output +=
        "DicomCacheFile writeImage() throughput : "
            + throughputWriteMegaBytesPerSecond
            + " MB/s ";

    return output;
  }

  public static double writeThroughput(MetricsTimer metrics) {
    return PixelFileMetricsUtilities.getThroughput(
        metrics.getWriteTime(), metrics.getMetrics().getDataWritten());
  }

  public static String describeReads(MetricsTimer metrics) {
    long bytesRead = metrics.getMetrics().getDataRead();
    // Mirrors describeWrites, using read time and bytes read instead.
    double readPercentage =
        PixelFileMetricsUtilities.getPercentage(
            metrics.getReadTime(), metrics.getMetrics().getCumulativeReadIOTime());
    String percentageString = formatNumber(readPercentage);
    String readMegaBytes = formatNumber((bytesRead / 1024.0) / 1024.0);
    String throughputReadMegaBytesPerSecond = formatNumber(readThroughput(metrics));

    String output = "Read ";
    output += readMegaBytes + " MB from disk, ";
    output += "Percent time reading from disk: " + percentageString + "%, ";
    output +=
        "DicomCacheFile readImage() throughput : "
            + throughputReadMegaBytesPerSecond
            + " MB/s ";

    return output;
  }

  public static double readThroughput(MetricsTimer metrics) {
    return PixelFileMetricsUtilities.getThroughput(
        metrics.getReadTime(), metrics.getMetrics().getDataRead());
  }

  /**
   * If formatting throws, the method falls back to the plain Java form of the double, which is not
   * rounded.
   */
  private static String formatNumber(double number) {
    try {
      return decimalFormat.format(number);
    } catch (Exception e) {
      return number + "";
    }
  }
}
