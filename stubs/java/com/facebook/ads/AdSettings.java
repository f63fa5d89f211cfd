// Stand-in for Facebook Audience Network's AdSettings: there is no ad server here, so the
// settings change nothing.
package com.facebook.ads;

public class AdSettings {

    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CRASH_DEBUG_MODE,
        INTEGRATION_ERROR_CALLBACK_MODE
    }

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
    }

    public static void addTestDevice(String deviceId) {
    }
}
