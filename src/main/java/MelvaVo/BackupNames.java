/*
 * Builds backup paths beside a file by appending a _todelete_ marker, a millisecond timestamp and
 * a running counter to its absolute path.
 */
package MelvaVo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class BackupNames {

    private BackupNames() {
    }
    private static volatile long counter = 0;
    private static final String todeleteMarker = "_todelete_";

    static String createBackupPath(File file) {
        String date = new SimpleDateFormat("yyMMddHHmmssSSS").format(Calendar.getInstance().getTime());
        return file.getAbsolutePath() + todeleteMarker + date + "_" + counter++;
    }
}
