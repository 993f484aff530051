/*
 * Stand-in for BBPOS's BBDeviceController (the card reader device SDK, not served here).
 * DeviceLogger only keeps a reference to one, so the stand-in has no members.
 */
package com.bbpos.bbdevice;

public class BBDeviceController {
}
