/*
 * Reports whether a teaching case is loaded and gives access to that case.
 */
package Viewer.TeachingFile;

import com.syrobex.datamodels.teachingfile.TeachingCase;

public interface TeachingCaseContext {
    boolean isCaseLoaded();

    TeachingCase getTeachingCase();
}
