/*
 * Carries no data; its type alone signals that the device detach succeeded.
 */
package com.fentazo.auctions.fcm;

public class DeviceDetachSuccessEvent {
}
