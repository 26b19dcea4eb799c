/*
 * Stand-in for the com.archimed.dicom DICOM toolkit: thrown for a constant or value the toolkit does not
 * know (an unknown UID constant, a malformed date). Written from the project's callers.
 */
package com.archimed.dicom;

public class IllegalValueException extends Exception {

    public IllegalValueException(String message) {
        super(message);
    }
}
