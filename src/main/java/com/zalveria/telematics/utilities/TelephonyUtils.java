/*
 * Reads phone hardware and network state. It classifies the current audio route as Bluetooth,
 * wired headset, headphones, loudspeaker or none. It also picks an emergency number from the
 * device's country. The audio check tries its sources in a fixed priority, and the country lookup
 * falls back from network to SIM to locale.
 */
package com.zalveria.telematics.utilities;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Common utilities for the telephony package.
 */
public class TelephonyUtils {
    public static final int ACCESSORY_UNKNOWN = -1;
    public static final int ACCESSORY_NONE = 0;
    public static final int ACCESSORY_LOUDSPEAKER = 1;
    public static final int ACCESSORY_HEADPHONES = 2;
    public static final int ACCESSORY_WIRED_HEADSET = 3;
    public static final int ACCESSORY_BLUETOOTH = 4;

    public TelephonyUtils() {
    }

    /**
     * Determine speaker state by checking preconditions with the device, if not then alter accordingly
     *
     * @param context
     * @return
     */
    @SuppressLint({"NewApi", "InlinedApi"})
    public static int GetHeadsetState(Context context) {
        // Bluetooth comes first: a connected headset profile, then an active SCO link, are checked
        // before any wired accessory, so a connected Bluetooth headset hides a plugged-in one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapter != null) {

                int profileconn = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);

                if (profileconn == BluetoothProfile.STATE_CONNECTED) {
                    return ACCESSORY_BLUETOOTH;
                }
            }
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if ((audioManager != null) && audioManager.isBluetoothScoOn()) {
            return ACCESSORY_BLUETOOTH;
        }

        // Passing a null receiver for the sticky HEADSET_PLUG broadcast registers nothing and only
        // returns the last plug intent, or null if none has been sent.
        Intent intent = context.registerReceiver(null, new IntentFilter("android.intent.action.HEADSET_PLUG"));
        if (intent != null) {

            if (intent.getExtras() != null) {
                int state = (intent.getExtras().getInt("state"));

                int microphone = (intent.getExtras().getInt("microphone"));

                // A state of 1 means plugged in, and a microphone flag of 1 marks a headset rather
                // than plain headphones; so state 1 with microphone 0 gives ACCESSORY_HEADPHONES.
                if (state == 1) {
                    if (microphone == 1) {
                        return ACCESSORY_WIRED_HEADSET;
                    }
                    return ACCESSORY_HEADPHONES;
                }
            }
        }

        // The loudspeaker is reported only when no Bluetooth or wired accessory was found;
        // otherwise the result is ACCESSORY_NONE.
        if ((audioManager != null) && audioManager.isSpeakerphoneOn()) {
            return ACCESSORY_LOUDSPEAKER;
        }
        return ACCESSORY_NONE;
    }

    public static String GetEmergencyNumber(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager returns lower-case ISO codes, hence the toUpperCase below. An empty
        // network code, as with no signal, falls back to the SIM and then to the locale country.
        String countryCode = telephony.getNetworkCountryIso();
        if (StringUtils.isNullOrWhiteSpace(countryCode)) {
            countryCode = telephony.getSimCountryIso();
        }

        if (StringUtils.isNullOrWhiteSpace(countryCode)) {
            countryCode = Locale.getDefault().getCountry();
        }

        // GB gives 999, US gives 911, and any other or empty code gives 112; for example, network
        // "" with SIM "gb" yields 999.
        if (countryCode.toUpperCase().equals("GB"))
            return "999";
        else
            return (countryCode.toUpperCase().equals("US") ? "911" : "112");
    }
}
