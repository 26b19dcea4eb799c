/*
 * Controls a device: initialize or deinitialize it, activate or deactivate it, count devices in a
 * given state, and set LEDs and the display state. Its CLSID holds a dotted name, not a braced
 * identifier.
 */
package com.syrobex.win32com;

public interface SpeechMikeComControl extends ComControl {

	String CLSID = "SpMikeCtrl.SpeechMikeControl";

	void Initialize(boolean fullInit) throws ComControlException;
	void Deinitialize() throws ComControlException;
	void Activate() throws ComControlException;
	void Deactivate() throws ComControlException;
	int NumberOfDevices(int deviceState) throws ComControlException;
	void SetLED(int led, int intensity, int blinkMode, int glintMode) throws ComControlException;
	void DisplayState(int displayState, int overlogo) throws ComControlException;


}
