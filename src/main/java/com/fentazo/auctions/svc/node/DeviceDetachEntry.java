/*
 * Carries the single installation id that names the device to detach; set it before the entry is
 * sent.
 */
package com.fentazo.auctions.svc.node;

/**
 * The device to detach from the customer's account, named by its installation id.
 */
public class DeviceDetachEntry {

    private String installationId;

    public String getInstallationId() {
        return installationId;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }
}
