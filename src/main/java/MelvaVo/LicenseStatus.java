/*
 * Outcomes of checking the license file's presence, signature and expiry date.
 */
package MelvaVo;

/**
 * State of the workstation license file: only {@link #VALID} lets the licensed features run.
 */
public enum LicenseStatus
{
	VALID,
	EXPIRED,
	INVALID,
	NOT_FOUND
}
