/*
 * Copies a source into a destination; upgrade steps accept any implementation.
 */
package MelvaVo;

import java.io.File;
import java.io.IOException;

interface FileCopyAction {

    void copy(File source, File destination) throws IOException;
}
