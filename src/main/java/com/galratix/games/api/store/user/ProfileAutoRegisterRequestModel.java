/*
 * Gives the JSON body for profile auto-registration; "device" holds the lowercase string of a
 * Device constant.
 */
package com.galratix.games.api.store.user;

import com.google.gson.annotations.SerializedName;

public class ProfileAutoRegisterRequestModel {

    @SerializedName("device")
    private final String device;

    /**
     * Stores the enum's string rather than the enum, so Gson writes "android_app" or "emulator"; a
     * null device throws NullPointerException.
     */
    public ProfileAutoRegisterRequestModel(Device device) {
        this.device = device.value;
    }

    public enum Device {
        ANDROID_APP("android_app"),
        EMULATOR("emulator");

        public final String value;

        Device(String value) {
            this.value = value;
        }
    }
}
