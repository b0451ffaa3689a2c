/*
 * Bundles an alert's code-based icon id, resolved through AlertIconResolver, with its colour icon
 * id from AlertIconMapper; the constructor sets both.
 */
package com.dradenix.base;

public class AlertInfo {
    public int alertIcon = -1;
    public int alertColor = -1;

    public AlertInfo(int alertIconType, String alertColorStr) {
        updateIcon(alertIconType);
        updateColor(alertColorStr);
    }

    /**
     * Public, so the icon can be re-resolved for a new code. The colour can only be set through
     * the constructor.
     */
    public void updateIcon(int alertIconType) {
        AlertIconResolver alertIconResolver = new AlertIconResolver(alertIconType);
        alertIcon = alertIconResolver.getAlertIconRes();
    }

    private void updateColor(String alertColor) {
        this.alertColor = AlertIconMapper.getAlertIconByColor(alertColor);
    }
}
