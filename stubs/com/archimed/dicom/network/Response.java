/*
 * Stand-in for the com.archimed.dicom DICOM toolkit's network layer: what an association request is
 * answered with (Acknowledge, Reject or Abort), DICOM PS3.8 upper layer.
 */
package com.archimed.dicom.network;

public abstract class Response {

    Response() {
    }
}
