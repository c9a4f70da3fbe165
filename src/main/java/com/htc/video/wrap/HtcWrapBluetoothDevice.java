package com.htc.video.wrap;

import android.bluetooth.BluetoothDevice;

/**
 * class HtcWrapBluetoothDevice
 */
public class HtcWrapBluetoothDevice {
    /**
     * Maps a Bluetooth device name to a brand and model code.
     */
    private static final String TAG = "HtcWrapBluetoothDevice";

    /**
     * Bose product name
     */
    private static final String[] BOSE_PRODUCTS = new String[] {
    	"Bose SoundDock10",
    	"Bose SoundLink"
     };

    /**
     * Beats product name
     */
    private static final String[] BEATS_HEADSETS = new String[] {
    	"Beats Wireless"
     };

   /**
     * Beats product name
     */
    private static final String[] BEATS_SPEAKERS = new String[] {
    	"Beatbox Portable"
     };

    /**
     * Bose speaker name definition
     */
    public static final class Bose {
        /** Generic */
        public static final int BOSE_GENERIC = 65536; //0x00010000;

        /** SoundDock 10 */
        public static final int BOSE_SOUNDDOCK = 65537; //0x00010001;

        /** SoundLink */
        public static final int BOSE_SOUNDLINK = 65538; //0x00010002;
    }

    /**
     * Beats headset name definition
     */
    public static final class Beats {
        /** Generic */
        public static final int BEATS_GENERIC = 131072; //0x00020000;

        /** Beats Wireless */
        public static final int BEATS_WIRELESS = 131073; //0x00020001;

        /** Beatbox Portable */
        public static final int BEATBOX_PORTABLE = 131074; //0x00020002;

        /** Beats Pill */
        public static final int BEATS_PILL = 131075; //0x00020003;
    }

    /** Generic device */
    public static final int GENERIC_DEVICE = 0;

    /**
     * Identify device
     * 
     * @param device BluetoothDevice.
     *
     * @return device type according to the given device && 0 for error or generic device.
     */
    public static int identifyDeviceEx(BluetoothDevice device) {
        // Codes carry the brand in the upper 16 bits and the model in the lower. For example,
        // 65537 = 0x00010001 is Bose model 1, and 131075 = 0x00020003 is Beats model 3.
        int iret = GENERIC_DEVICE;
        // A null device or a null name gives GENERIC_DEVICE.
        if ((null != device) && (null != device.getName())) {
            String name = device.getName();

            // Exact names must be checked before the prefix tests. Otherwise "Bose SoundLink" or
            // "BeatsPill" would match "Bose" or "Beats" and fall to a generic code.
            if (name.equals(BOSE_PRODUCTS[0])) {
                iret = Bose.BOSE_SOUNDDOCK;
            } else if (name.equals(BOSE_PRODUCTS[1])) {
                iret = Bose.BOSE_SOUNDLINK;
            } else if (name.startsWith("Bose")) {
                iret = Bose.BOSE_GENERIC;
            }else if ( name.startsWith("BOSE")) {
                iret = Bose.BOSE_GENERIC;
            } else if (name.equals(BEATS_HEADSETS[0])) {
                iret = Beats.BEATS_WIRELESS;
            } else if (name.equals(BEATS_SPEAKERS[0])) {
                iret = Beats.BEATBOX_PORTABLE;
            } else if (name.equals("BeatsPill")) {
                iret = Beats.BEATS_PILL;
            } else if (name.startsWith("Beats")) {
                iret = Beats.BEATS_GENERIC;
            } else if (name.startsWith("BEATS")) {
                iret = Beats.BEATS_GENERIC;
            }
        }
        return iret;
    }
}
