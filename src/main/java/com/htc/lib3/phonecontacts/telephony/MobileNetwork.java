/*
 * Reads and writes per-SIM mobile data, data roaming, roaming sound, data menu and data path
 * settings. Reads go through queryValues, which takes one of two transports. One queries a
 * signature-checked content provider and returns an open client, a cursor on its first row and a
 * row count, which readSettings, readMenus or readValues decode and then close. The other calls a
 * same-named class in com.android.internal.telephony by reflection. Writes go through sendValue
 * the same way but return a Throwable. Each public method tries that path first, then platform
 * settings or hidden manager methods by SDK level, rethrowing the last error unchecked.
 * handleIntent turns intents into listener notifications or writes.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.htc.lib0.debug.DebugFlags;

import java.io.CharArrayWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;

/**
 * MobileNetwork reads and writes the mobile data, data roaming, data roaming
 * sound and data path settings through the vendor settings provider, falling
 * back to platform APIs where possible.
 */
public class MobileNetwork {
    private static final String TAG = "LibMobileNetwork";
    /**
     * Appended to the message of every exception these methods create, and inserted by
     * appendVersion.
     */
    private static final String TAG_SEPARATOR = "2014100701";

    /**
     * Get the selection used for mobile data.
     *
     * @param context
     *            The context used to query the settings provider.
     * @return the data path selection.
     */
    public static MobileNetwork$Selection getDataPath(Context context) {
        // There is no platform fallback: anything other than at least one provider row ends in a
        // throw. A first row with neither slot nor phoneType decodes to a null selection, which is
        // returned without error.
        boolean failure = true;
        MobileNetwork$Selection result = null;
        Throwable exception = null;

        try {
            // With a null selection the provider query is filtered only by user, not by SIM.
            Object[] list = readValues(context, null, "dataPath", MobileNetwork$Selection.class);
            if (list != null && list.length > 0) {
                result = (MobileNetwork$Selection) list[0];
                failure = false;
            }
        } catch (Throwable t) {
            exception = t;
        }
        if (failure) {
            if (exception == null) {
                exception = new UnsupportedOperationException("get data path " + TAG_SEPARATOR);
            }
            throw sneakyThrow(exception);
        }

        return result;
    }

    /**
     * Get the data roaming setting.
     *
     * @param context
     *            The context used to read the settings.
     * @param selection
     *            The optional {@link MobileNetwork$Selection} for
     *            distinguishing multiple SIMs.
     * @return the data roaming setting.
     */
    public static MobileNetwork$DataRoamingSetting getDataRoamingSetting(Context context,
            MobileNetwork$Selection selection) {
        boolean useFallback = true;
        MobileNetwork$DataRoamingSetting result = null;
        Throwable exception = null;

        try {
            // Rows are mapped by position: row 0 to generic, row 1 to national and row 2 to area.
            // Further rows are ignored.
            MobileNetwork$Setting[] list = readSettings(context, selection, "roamingSetting");
            if (list != null)
                if (list.length > 0) {
                    result = new MobileNetwork$DataRoamingSetting();

                    result.generic = list[0];
                    if (list.length > 1) {
                        result.national = list[1];
                    }
                    if (list.length > 2) {
                        result.area = list[2];
                    }
                    useFallback = false;
                }
        } catch (Throwable t1) {
            exception = t1;
        }

        int apiLevel = getSdkVersion();
        // On API 21 and up, only generic is filled, from Settings.Global.DATA_ROAMING. The
        // selection is ignored, and national and area stay null.
        if (useFallback && apiLevel >= 21) {
            result = new MobileNetwork$DataRoamingSetting();
            try {
                int value = Settings.Global.getInt(context.getContentResolver(),
                        Settings.Global.DATA_ROAMING);
                result.generic = new MobileNetwork$Setting();
                result.generic.value = value != 0;
                useFallback = false;
            } catch (Throwable t2) {
                exception = t2;
            }
        }
        // Below API 21 the slot chooses the keys. No slot reads Global DATA_ROAMING and Secure
        // national_roaming_on. Slot 0 reads the *_slot1 keys and slot 1 the *_slot2 keys, both
        // from Settings.Secure. A slot outside 0..1, such as 2, keeps useFallback set, so its
        // UnsupportedOperationException is thrown.
        if (useFallback && apiLevel < 21) {
            Long slot = selection != null ? selection.slot : null;
            Throwable t = null;

            if (slot != null) {
                if (slot < 0L || slot >= 2L)
                    t = new UnsupportedOperationException("get data roaming from slot" + slot);
            }
            if (t == null) {
                result = new MobileNetwork$DataRoamingSetting();
                String nationalRoamingName;

                if (slot == null) {
                    nationalRoamingName = "national_roaming_on";
                    try {
                        int value = Settings.Global.getInt(context.getContentResolver(),
                                Settings.Global.DATA_ROAMING);
                        result.generic = new MobileNetwork$Setting();
                        result.generic.value = value != 0;
                    } catch (Throwable t3) {
                        t = t3;
                    }
                } else {
                    String dataRoamingNameSlot = "data_roaming_slot1";
                    String nationalRoamingNameSlot = "national_roaming_slot1";
                    if (slot.longValue() != 0) {
                        dataRoamingNameSlot = "data_roaming_slot2";
                        nationalRoamingNameSlot = "national_roaming_slot2";
                    }
                    try {
                        int value = Settings.Secure.getInt(context.getContentResolver(),
                                dataRoamingNameSlot);
                        result.generic = new MobileNetwork$Setting();
                        result.generic.value = value != 0;
                    } catch (Throwable t4) {
                        t = t4;
                    }

                    nationalRoamingName = nationalRoamingNameSlot;
                }

                try {
                    int value = Settings.Secure.getInt(context.getContentResolver(),
                            nationalRoamingName);
                    result.national = new MobileNetwork$Setting();
                    result.national.value = value != 0;
                } catch (Throwable t5) {
                    // Keeps the first failure of the two reads.
                    t = t == null ? t5 : t;
                }

                // With a valid slot the result is returned even if both reads failed, leaving
                // those tiers null. The recorded error is not thrown because useFallback is now
                // false.
                useFallback = false;
            }
            exception = t;
        }
        if (useFallback) {
            if (exception == null) {
                exception = new UnsupportedOperationException("get data roaming " + TAG_SEPARATOR);
            }

            throw sneakyThrow(exception);
        }

        return result;
    }

    /**
     * Get the setting of data roaming sound.
     *
     * @param context
     *            The context used to read the settings.
     * @param selection
     *            The optional {@link MobileNetwork$Selection} for
     *            distinguishing multiple SIMs.
     * @return the data roaming sound setting.
     */
    public static MobileNetwork$Setting getRoamSoundSetting(Context context, MobileNetwork$Selection selection) {
        boolean useFallback = true;
        MobileNetwork$Setting result = null;
        Throwable exception = null;

        try {
            // Only the first provider row is used.
            MobileNetwork$Setting[] list = readSettings(context, selection, "roamSoundSetting");
            if (list != null)
                if (list.length > 0) {
                    result = list[0];
                    useFallback = false;
                }
        } catch (Throwable t1) {
            exception = t1;
        }
        if (useFallback) {
            // The Settings.Secure roaming_sound_on fallback exists only below API 21. On newer
            // levels a provider failure is thrown.
            if (getSdkVersion() < 21) {
                try {
                    int value = Settings.Secure.getInt(context.getContentResolver(),
                            "roaming_sound_on");

                    result = new MobileNetwork$Setting();
                    result.value = value != 0;
                    useFallback = false;
                } catch (Throwable t2) {
                    exception = t2;
                }
            }
        }
        if (useFallback) {
            if (exception == null) {
                exception = new UnsupportedOperationException("get data roaming sound " + TAG_SEPARATOR);
            }

            throw sneakyThrow(exception);
        }

        return result;
    }

    /**
     * Get the setting of mobile data.
     *
     * @param context
     *            The context used to read the settings.
     * @param selection
     *            The optional {@link MobileNetwork$Selection} for
     *            distinguishing multiple SIMs.
     * @return the mobile data setting.
     */
    public static MobileNetwork$Setting getDataSetting(Context context, MobileNetwork$Selection selection) {
        boolean useFallback = true;
        MobileNetwork$Setting result = null;
        Throwable exception = null;

        try {
            // An empty provider answer is recorded as an error, so it is reported if no fallback
            // is available.
            MobileNetwork$Setting[] list = readSettings(context, selection, "dataSetting");

            if (list != null && list.length > 0) {
                result = list[0];
                useFallback = false;
            } else {
                exception = new UnsupportedOperationException("get mobile data " + TAG_SEPARATOR);
            }
        } catch (Throwable t1) {
            exception = t1;
        }

        int apiLevel = getSdkVersion();
        // On API 21 and up the hidden TelephonyManager.getDataEnabled is looked up by reflection.
        // Clearing exception first means only fallback errors are reported from here on.
        if (useFallback && apiLevel >= 21) {
            Method method = null;
            exception = null;
            try {
                Class<?> telephonyManagerClass = Class
                        .forName("android.telephony.TelephonyManager");
                method = telephonyManagerClass.getDeclaredMethod("getDataEnabled");

                method.setAccessible(true);
            } catch (Throwable t2) {
                exception = t2;
            }

            if (method != null) {
                if (exception == null) {
                    try {
                        Boolean dataEnabled = (Boolean) method
                                .invoke((TelephonyManager) context
                                        .getSystemService(Context.TELEPHONY_SERVICE));
                        result = new MobileNetwork$Setting();
                        result.value = dataEnabled;
                    } catch (Throwable t3) {
                        exception = t3;
                    }
                    // Once the method is found this path is final, even if invoking it threw. In
                    // that case result stays null and the check after the fallbacks throws the
                    // invocation error. The ConnectivityManager attempt below runs only when this
                    // lookup itself failed.
                    useFallback = false;
                }
            }
        }
        // This step is also reached on API 21 and up when getDataEnabled could not be found. Below
        // API 8 no fallback applies and the method throws.
        if (useFallback && apiLevel >= 8) {
            Method method = null;
            exception = null;
            try {
                Class<?> connectivityManagerClass = Class
                        .forName("android.net.ConnectivityManager");
                method = connectivityManagerClass.getDeclaredMethod("getMobileDataEnabled");

                method.setAccessible(true);
            } catch (Throwable t4) {
                exception = t4;
            }

            if (method != null) {
                if (exception == null) {
                    try {
                        Boolean dataEnabled = (Boolean) method
                                .invoke((ConnectivityManager) context
                                        .getSystemService(Context.CONNECTIVITY_SERVICE));
                        result = new MobileNetwork$Setting();
                        result.value = dataEnabled;
                    } catch (Throwable t5) {
                        exception = t5;
                    }
                    useFallback = false;
                }
            }
        }
        if (useFallback) {
            if (exception == null) {
                exception = new UnsupportedOperationException("Unknown API" + apiLevel + " "
                        + TAG_SEPARATOR);
            }

            throw sneakyThrow(exception);
        }

        // Catches a fallback whose method was found but whose call failed, which leaves no result.
        if (result == null) {
            if (exception == null) {
                exception = new UnsupportedOperationException("Unknown API" + apiLevel + " "
                        + TAG_SEPARATOR);
            }

            throw sneakyThrow(exception);
        }

        return result;
    }

    /**
     * Get the menu of mobile data.
     *
     * @param context
     *            The context used to query the settings provider.
     * @param selection
     *            The optional {@link MobileNetwork$Selection} for
     *            distinguishing multiple SIMs.
     * @return the text of menu.
     */
    public static MobileNetwork$Menu getDataSettingMenu(Context context, MobileNetwork$Selection selection) {
        MobileNetwork$Menu result = null;
        boolean getMenu = false;
        Throwable e1 = null;
        try {
            // Menus come only from the provider. apiLevel below is used only in the exception
            // message.
            MobileNetwork$Menu[] list = readMenus(context, selection, "dataSettingMenu");
            if (list != null && list.length > 0) {
                result = list[0];
                getMenu = true;
            } else {
                e1 = new UnsupportedOperationException("get mobile data menu " + TAG_SEPARATOR);
            }
        } catch (Throwable t) {
            e1 = t;
        }

        int apiLevel = getSdkVersion();
        if (!getMenu) {
            if (e1 == null) {
                e1 = new UnsupportedOperationException("Unknown API" + apiLevel + " " + TAG_SEPARATOR);
            }
            throw sneakyThrow(e1);
        }
        return result;
    }

    /**
     * Write the data roaming setting to the settings provider, or to the
     * platform settings as a fallback.
     *
     * @param context
     *            The context used to write the settings.
     * @param service
     *            The optional {@link MobileNetwork$Selection} for
     *            distinguishing multiple SIMs.
     * @param dataRoamingSetting
     *            The {@link MobileNetwork$DataRoamingSetting} to write.
     * @param privilege
     *            The flag used to secure write procedure.
     */
    public static void writeDataRoaming(Context context, MobileNetwork$Selection service,
            MobileNetwork$DataRoamingSetting dataRoamingSetting, String privilege) {
        Throwable t = null;
        boolean failure = false;

        if (dataRoamingSetting == null) {
            t = new IllegalArgumentException("write data roaming " + TAG_SEPARATOR);
            failure = true;

        } else {
            // All three tiers go to the provider as one row. The provider's own error is not kept,
            // so if no fallback applies the generic UnsupportedOperationException is thrown.
            failure = sendValue(context, service, "roamingSetting", new MobileNetwork$Setting[] {
                    dataRoamingSetting.generic, dataRoamingSetting.national, dataRoamingSetting.area
            }, privilege) != null;

            int apiLevel = getSdkVersion();
            // On API 21 and up only generic.value is written, to Settings.Global.DATA_ROAMING, and
            // national and area are dropped. A null generic or generic value leaves failure set.
            if (failure && apiLevel >= 21) {
                if (dataRoamingSetting.generic != null) {
                    if (dataRoamingSetting.generic.value != null) {
                        try {
                            boolean enabled = dataRoamingSetting.generic.value;
                            Settings.Global.putInt(context.getContentResolver(),
                                    Settings.Global.DATA_ROAMING, enabled ? 1 : 0);

                            failure = false;
                            t = null;
                        } catch (Throwable t1) {
                            t = t1;
                        }
                    }
                }
            }

            // Below API 21 the keys are chosen as in getDataRoamingSetting. No slot writes Global
            // DATA_ROAMING and Secure national_roaming_on. Slot 0 writes the *_slot1 Secure keys
            // and slot 1 the *_slot2 keys. A slot outside 0..1 keeps failure set and throws.
            if (failure && apiLevel < 21) {
                Long slot = service != null ? service.slot : null;
                Throwable t2 = null;
                if (slot != null) {
                    if (slot < 0L || slot >= 2L)
                        t2 = new UnsupportedOperationException("update data roaming from slot" + slot);
                }

                if (t2 == null) {
                    String nationalRoamingName = "national_roaming_on";

                    if (slot == null) {
                        if (dataRoamingSetting.generic != null) {
                            if (dataRoamingSetting.generic.value != null) {
                                try {
                                    int value = dataRoamingSetting.generic.value ? 1 : 0;
                                    Settings.Global.putInt(context.getContentResolver(),
                                            Settings.Global.DATA_ROAMING, value);
                                } catch (Throwable t3) {
                                    t2 = t3;
                                }
                            }
                        }
                    } else {
                        String dataRoamingNameSlot = "data_roaming_slot1";
                        String nationalRoamingNameSlot = "national_roaming_slot1";
                        if (slot.longValue() != 0) {
                            dataRoamingNameSlot = "data_roaming_slot2";
                            nationalRoamingNameSlot = "national_roaming_slot2";
                        }
                        if (dataRoamingSetting.generic != null) {
                            if (dataRoamingSetting.generic.value != null) {
                                try {
                                    int value = dataRoamingSetting.generic.value ? 1 : 0;
                                    Settings.Secure.putInt(context.getContentResolver(),
                                            dataRoamingNameSlot, value);
                                } catch (Throwable t4) {
                                    t2 = t4;
                                }
                            }
                        }

                        nationalRoamingName = nationalRoamingNameSlot;
                    }

                    if (dataRoamingSetting.national != null) {
                        if (dataRoamingSetting.national.value != null) {
                            try {
                                int value = dataRoamingSetting.national.value ? 1 : 0;
                                Settings.Secure.putInt(context.getContentResolver(),
                                        nationalRoamingName, value);
                            } catch (Throwable t5) {
                                t2 = t5;
                            }
                        }
                    }
                    // With a valid slot the write counts as done even if a putInt call failed or a
                    // tier value was null. t2 is copied into t but not thrown.
                    failure = false;
                    t = t2;
                } else {
                    t = t2;
                }
            }
        }

        if (failure) {
            if (t == null) {
                t = new UnsupportedOperationException("update data roaming " + TAG_SEPARATOR);
            }
            throw sneakyThrow(t);
        }
    }

    /**
     * Write the data roaming sound setting to the settings provider, or to the
     * platform settings as a fallback.
     *
     * @param context
     *            The context used to write the settings.
     * @param selection
     *            The optional {@link MobileNetwork$Selection} for
     *            distinguishing multiple SIMs.
     * @param setting
     *            The {@link MobileNetwork$Setting} for enabling or disabling
     *            data roaming sound.
     * @param privilege
     *            The flag used to secure write procedure.
     */
    public static void writeRoamSound(Context context, MobileNetwork$Selection selection,
            MobileNetwork$Setting setting, String privilege) {
        boolean failure = true;

        // A null setting is rejected before the provider is contacted.
        if (setting == null) {
            throw new IllegalArgumentException("write data roaming sound " + TAG_SEPARATOR);
        }
        Throwable updateError = sendValue(context, selection, "roamSoundSetting",
                new MobileNetwork$Setting[] {
                    setting
                }, privilege);
        Throwable exception = updateError;
        if (updateError == null) {
            failure = false;
        }

        int apiLevel = getSdkVersion();
        // Below API 21 a null value skips the fallback, leaving the provider error to be thrown.
        // putInt returning false also counts as failure. On API 21 and up the provider result is
        // final.
        if (failure && apiLevel < 21) {
            if (setting.value != null) {
                try {
                    boolean enabled = setting.value;
                    failure = !Settings.Secure.putInt(context.getContentResolver(),
                            "roaming_sound_on", enabled ? 1 : 0);

                    exception = null;
                } catch (Throwable t) {
                    exception = t;
                }
            }
        }

        if (failure) {
            if (exception == null) {
                exception = new UnsupportedOperationException("update data roaming sound "
                        + TAG_SEPARATOR);
            }

            throw sneakyThrow(exception);
        }
    }

    /**
     * Write the mobile data setting to the settings provider, or through the
     * platform APIs as a fallback depending on the API level.
     *
     * @param context
     *            The context used to change mobile data.
     * @param selection
     *            The optional {@link MobileNetwork$Selection} for
     *            distinguishing multiple SIMs.
     * @param dataSetting
     *            The {@link MobileNetwork$Setting} for enabling or disabling
     *            mobile data.
     * @param privilege
     *            The flag used to secure write procedure.
     */
    public static void writeDataSetting(Context context, MobileNetwork$Selection selection,
            MobileNetwork$Setting dataSetting, String privilege) {
        // result stays true until the provider or one fallback succeeds.
        boolean result = true;
        Throwable exception = null;

        if (dataSetting == null) {
            throw new IllegalArgumentException("write mobile data " + TAG_SEPARATOR);
        }
        Throwable updateError = sendValue(context, selection, "dataSetting", new MobileNetwork$Setting[] {
                dataSetting
        }, privilege);
        if (updateError == null) {
            result = false;
        }

        int apiLevel = getSdkVersion();
        // Fallbacks need a known value. With a null value, a provider failure throws the generic
        // exception, because updateError is not kept.
        if (result && dataSetting.value != null) {
            boolean enabled = dataSetting.value;

            Method method = null;
            // First fallback on API 21 and up: the hidden
            // TelephonyManager.setDataEnabled(boolean).
            if (result && apiLevel >= 21) {
                try {
                    Class<?> telephonyManagerClass = Class
                            .forName("android.telephony.TelephonyManager");
                    method = telephonyManagerClass.getDeclaredMethod("setDataEnabled", boolean.class);

                    method.setAccessible(true);
                } catch (Throwable t) {
                    exception = t;
                }

                if (method != null) {
                    if (exception == null) {
                        try {
                            method.invoke((TelephonyManager) context
                                    .getSystemService(Context.TELEPHONY_SERVICE), enabled);
                            result = false;
                            exception = null;
                        } catch (Throwable t) {
                            exception = t;
                        }
                    }
                }
            }
            // Second fallback: the no-argument enableDataConnectivity or disableDataConnectivity,
            // chosen by the requested value. It is tried only if setDataEnabled was missing or
            // threw, and its error replaces the earlier one.
            if (result && apiLevel >= 21) {
                String mobileDataMethodName = enabled ? "enableDataConnectivity"
                        : "disableDataConnectivity";
                method = null;
                exception = null;
                try {
                    Class<?> telephonyManagerClass = Class
                            .forName("android.telephony.TelephonyManager");
                    method = telephonyManagerClass.getDeclaredMethod(mobileDataMethodName);

                    method.setAccessible(true);
                } catch (Throwable t) {
                    exception = t;
                }

                if (method != null) {
                    if (exception == null) {
                        try {
                            method.invoke((TelephonyManager) context
                                    .getSystemService(Context.TELEPHONY_SERVICE));

                            result = false;
                            exception = null;
                        } catch (Throwable t7) {
                            exception = t7;
                        }
                    }
                }
            }
            // Last fallback: ConnectivityManager.setMobileDataEnabled(boolean) for API 8 and up.
            // It also runs on API 21 and up when both TelephonyManager attempts failed, so the
            // order of these three blocks decides which API wins.
            if (result && apiLevel >= 8) {
                method = null;
                exception = null;
                try {
                    Class<?> connectivityManagerClass = Class
                            .forName("android.net.ConnectivityManager");
                    method = connectivityManagerClass.getDeclaredMethod("setMobileDataEnabled",
                            boolean.class);

                    method.setAccessible(true);
                } catch (Throwable t) {
                    exception = t;
                }

                if (method != null) {
                    if (exception == null) {
                        try {
                            method.invoke((ConnectivityManager) context
                                    .getSystemService(Context.CONNECTIVITY_SERVICE), enabled);
                            result = false;
                            exception = null;
                        } catch (Throwable t) {
                            exception = t;
                        }
                    }
                }
            }
        }
        if (result) {
            if (exception == null) {
                exception = new UnsupportedOperationException("Unknown API" + apiLevel + " "
                        + TAG_SEPARATOR);
            }
            throw sneakyThrow(exception);
        }
    }

    /**
     * Write the selection used for mobile data.
     *
     * @param context
     *            The context used to update the settings provider.
     * @param selection
     *            The {@link MobileNetwork$Selection} to use for mobile data.
     */
    public static void writeDataPath(Context context, MobileNetwork$Selection selection) {
        // The selection is both the row filter and the written value, and no privilege is sent. A
        // provider error is replaced by a generic UnsupportedOperationException. A null selection
        // throws IllegalArgumentException without contacting the provider.
        boolean failure = false;
        RuntimeException exception = null;

        if (selection == null) {
            exception = new IllegalArgumentException("write data path " + TAG_SEPARATOR);
            failure = true;
        } else if (sendValue(context, selection, "dataPath", new MobileNetwork$Selection[] {
                selection
        }, null) != null) {
            failure = true;
        }
        if (failure) {
            throw exception == null ? new UnsupportedOperationException("update data path "
                    + TAG_SEPARATOR) : exception;
        }
    }

    /**
     * Returns null and posts nothing when context or publisher is null. Otherwise it posts message
     * 0 with the arguments in the order context, publisher, set, selection, event, privilege. The
     * handler must unpack them in that same order.
     */
    static Handler newHandler(Context context, Looper looper, String event,
            NetworkStateListener publisher, boolean set, MobileNetwork$Selection selection, String privilege) {
        Handler result = null;
        if (context != null && publisher != null) {
            Handler handler = new NetworkRequestHandler(looper);

            Object[] args = new Object[] {
                    context, publisher, Boolean.valueOf(set), selection, event, privilege
            };

            handler.sendMessage(handler.obtainMessage(0, args));

            result = handler;
        }

        return result;
    }

    static void handleIntent(Intent request, Bundle response, Context context, NetworkStateListener publisher,
            boolean set, MobileNetwork$Selection validator, String eventName, LinkedList<CachedValue> queue,
            String logTag) {
        // Only a positive updateTime is used; 0 or a negative value leaves timestamp null.
        Long timestamp = null;
        if (request.hasExtra("updateTime")) {
            long t = request.getLongExtra("updateTime", 0L);
            if (t > 0L)
                timestamp = Long.valueOf(t);
        }
        // Without actionType the intent announces a change and leads to a read and a listener
        // call. With actionType it asks to write a value of that type.
        String type = request.getStringExtra("actionType");

        // The intent must carry an extra named eventName, and any actionType must equal it as
        // well. So a roamingSetting set request, for example, is ignored by a handler for
        // dataSetting.
        boolean matched = false;
        if (request.hasExtra(eventName)) {
            if (type == null) {
                matched = true;
            } else if (TextUtils.equals(type, eventName)) {
                matched = true;
            }
        }

        if (matched) {
            // The extra holds a selection key such as "1+2"; a missing extra gives null data.
            MobileNetwork$Selection data = MobileNetwork$Selection.parse(request.getStringExtra(eventName), null);

            CachedValue held = null;
            Throwable exception = null;
            boolean eatIntent = false;
            if (type == null) {
                Boolean findAll = null;

                // A handler without set adopts the intent's selection. A handler with set accepts
                // only a null or empty selection or one matching its own validator. Otherwise
                // findAll stays null, no cached entry is obtained and nothing else happens.
                if (!set) {
                    findAll = Boolean.TRUE;
                    validator = data;
                } else {
                    if (data == null || data.isEmpty() || MobileNetwork$Selection.matches(data, validator)) {
                        findAll = Boolean.FALSE;
                    } else {
                        validator = null;
                    }
                }
                if (findAll != null) {
                    held = CachedValue.obtain(queue, validator, timestamp);
                }
                // Each event re-reads the current value through the matching getter and stores it
                // in held.value. The three setting types hand the listener a fresh copy rather
                // than the held object, while menus and data paths are passed as read. A getter
                // that throws skips the listener but still marks the intent handled, so the error
                // is logged below.
                if (held != null) {
                    try {
                        if (TextUtils.equals(eventName, "dataSetting")) {
                            MobileNetwork$Setting cached = getDataSetting(context, validator);

                            held.value = cached;
                            if (cached != null) {
                                publisher.onDataSettingChanged(context, validator, new MobileNetwork$Setting(cached));
                            }
                        } else if (TextUtils.equals(eventName, "dataSettingMenu")) {
                            MobileNetwork$Menu cached = getDataSettingMenu(context, validator);

                            held.value = cached;
                            if (cached != null) {
                                publisher.onDataSettingMenuChanged(context, validator, cached);
                            }
                        } else if (TextUtils.equals(eventName, "roamingSetting")) {
                            MobileNetwork$DataRoamingSetting cached = getDataRoamingSetting(context, validator);

                            held.value = cached;
                            if (cached != null) {
                                publisher.onDataRoamingChanged(context, validator,
                                        new MobileNetwork$DataRoamingSetting(cached));
                            }
                        } else if (TextUtils.equals(eventName, "roamSoundSetting")) {
                            MobileNetwork$Setting cached = getRoamSoundSetting(context, validator);

                            held.value = cached;
                            if (cached != null) {
                                publisher.onRoamSoundChanged(context, validator, new MobileNetwork$Setting(cached));
                            }
                        } else if (TextUtils.equals(eventName, "dataPath")) {
                            MobileNetwork$Selection cached = getDataPath(context);

                            held.value = cached;
                            if (cached != null) {
                                publisher.onDataPathChanged(context, cached);
                            }
                        } else if (TextUtils.equals(eventName, "dataDialog")) {
                            publisher.onDataDialog(context, validator, (Bundle) null);
                        }
                        exception = null;
                    } catch (Throwable t1) {
                        exception = t1;
                    }
                    eatIntent = true;
                }

            } else if (TextUtils.equals(type, "dataSetting")) {
                // An explicit parcelable value is written as given. Without one, the cached value
                // for the selection is inverted, or failing that a live read, so the request
                // toggles. A current value of true becomes false. A grayed-out, hidden or unknown
                // value inverts to null, and then nothing is written.
                MobileNetwork$Setting extra = request.getParcelableExtra(type);
                if (extra == null) {
                    extra = (MobileNetwork$Setting) CachedValue.findValue(queue, data, MobileNetwork$Setting.class);
                    if (extra == null) {
                        try {
                            extra = getDataSetting(context, data);
                        } catch (Throwable ignore) {
                        }
                        if (isDebuggable()) {
                            StringBuilder builder = new StringBuilder();
                            if (logTag != null) {
                                builder.append(logTag);
                            }
                            Log.w(TAG, builder.append("invert runtime ")
                                    .append(buildLogMessage(type, data, extra)).toString(), null);
                        }
                    }
                    extra = MobileNetwork$Setting.invert(extra);
                }
                if (extra != null) {
                    eatIntent = true;
                    // The privilege extra, possibly null, is passed through to the write.
                    String mode = request.getStringExtra("privilege");
                    try {
                        writeDataSetting(context, data, extra, mode);
                    } catch (Throwable t2) {
                        exception = t2;
                    }
                }

            } else if (TextUtils.equals(type, "roamingSetting")) {
                MobileNetwork$DataRoamingSetting extra = request.getParcelableExtra(type);

                if (extra == null) {
                    extra = (MobileNetwork$DataRoamingSetting) CachedValue.findValue(queue, data,
                            MobileNetwork$DataRoamingSetting.class);

                    if (extra == null) {
                        try {
                            extra = getDataRoamingSetting(context, data);
                        } catch (Throwable ignore) {
                        }
                        if (isDebuggable()) {
                            StringBuilder builder = new StringBuilder();
                            if (logTag != null) {
                                builder.append(logTag);
                            }
                            Log.w(TAG, builder.append("invert runtime ")
                                    .append(buildLogMessage(type, data, extra)).toString(), null);
                        }
                    }
                    // copyNonEmpty toggles the first present tier. For example, generic true
                    // becomes false, with national and area copied unchanged.
                    extra = MobileNetwork$DataRoamingSetting.copyNonEmpty(extra);
                }
                if (extra != null) {
                    eatIntent = true;
                    String mode = request.getStringExtra("privilege");
                    try {
                        writeDataRoaming(context, data, extra, mode);
                    } catch (Throwable t3) {
                        exception = t3;
                    }
                }
            } else if (TextUtils.equals(type, "roamSoundSetting")) {
                MobileNetwork$Setting extra = request.getParcelableExtra(type);
                if (extra == null) {
                    extra = (MobileNetwork$Setting) CachedValue.findValue(queue, data, MobileNetwork$Setting.class);
                    if (extra == null) {
                        try {
                            extra = getRoamSoundSetting(context, data);
                        } catch (Throwable ignore) {
                        }
                        if (isDebuggable()) {
                            StringBuilder builder = new StringBuilder();
                            if (logTag != null) {
                                builder.append(logTag);
                            }
                            Log.w(TAG, builder.append("invert runtime ")
                                    .append(buildLogMessage(type, data, extra)).toString(), null);
                        }
                    }
                    extra = MobileNetwork$Setting.invert(extra);
                }
                if (extra != null) {
                    eatIntent = true;
                    String mode = request.getStringExtra("privilege");
                    try {
                        writeRoamSound(context, data, extra, mode);
                    } catch (Throwable t4) {
                        exception = t4;
                    }
                }
            } else if (TextUtils.equals(type, "dataPath")) {
                // A data path is written only from an explicit value; there is no toggle.
                MobileNetwork$Selection extra = request.getParcelableExtra(type);
                if (extra != null) {
                    eatIntent = true;
                    request.getStringExtra("privilege");
                    try {
                        writeDataPath(context, extra);
                    } catch (Throwable t5) {
                        exception = t5;
                    }
                }
            }

            // eatIntent is set only where a read or write was attempted. Failures are logged only
            // when debugging is enabled.
            if (eatIntent) {
                if (exception != null && isDebuggable()) {
                    StringBuilder builder = new StringBuilder();
                    if (logTag != null) {
                        builder.append(logTag);
                    }
                    Log.d(TAG, builder.append("fail when ")
                            .append(type != null ? "set " : "notify ")
                            .append(buildLogMessage(eventName, data, null))
                            .toString(), exception);
                }
                // held is set only in the notification branch. So only notifications put the
                // serialized cache key into response under eventName, and logTag is added only if
                // absent.
                if (held != null && held.value != null) {
                    String key = CachedValue.serialize(queue, held);
                    if (key != null) {
                        if (response != null) {
                            response.putString(eventName, key);
                            if (!response.containsKey("logTag")) {
                                response.putString("logTag", logTag);
                            }
                        }
                        if (isDebuggable()) {
                            StringBuilder builder = new StringBuilder();
                            if (logTag != null) {
                                builder.append(logTag);
                            }
                            CachedValue.logCache(builder.append("cache").toString(), eventName, key);
                        }
                    }
                }
            }
        }
    }

    /**
     * Example: type dataSetting, selection {1, 2} and a Setting {true, null, false} give
     * "dataSetting [1+2] 1-0". With neither type nor selection the result is empty and value is
     * ignored. A null value is written as "null" and an unrecognised type as "...".
     */
    private static String buildLogMessage(String type, MobileNetwork$Selection selection, Object value) {
        StringBuilder builder = new StringBuilder();

        if (type != null) {
            builder.append(type);
        }
        if (selection != null) {
            if (type != null) {
                builder.append(' ');
            }
            builder.append('[');
            builder.append(MobileNetwork$Selection.toKey(selection));
            builder.append(']');
        }
        if (builder.length() > 0) {
            builder.append(' ');
            if (value != null) {
                if (value instanceof MobileNetwork$Setting) {
                    CharArrayWriter writer = new CharArrayWriter();
                    MobileNetwork$Setting.writeTo(writer, (MobileNetwork$Setting) value);
                    builder.append(writer.toString());
                } else if (value instanceof MobileNetwork$DataRoamingSetting) {
                    CharArrayWriter writer = new CharArrayWriter();
                    MobileNetwork$DataRoamingSetting.writeTo(writer, (MobileNetwork$DataRoamingSetting) value);
                    builder.append(writer.toString());
                } else if (value instanceof MobileNetwork$Menu) {
                    ((MobileNetwork$Menu) value).format(builder);
                } else if (value instanceof Long) {
                    builder.append(((Long) value).toString());
                } else if (value instanceof String) {
                    builder.append((String) value);
                } else {
                    builder.append("...");
                }
            } else {
                builder.append((Object) null);
            }
        }

        return builder.toString();
    }

    /**
     * Two nulls match, null and non-null never do, and otherwise Long.equals decides.
     */
    static boolean isSameSlot(Long one, Long another) {
        boolean result = false;

        if (one == null) {
            result = another == null;
        } else if (another != null) {
            result = one.equals(another);
        }

        return result;
    }

    static boolean isDebuggable() {
        return DebugFlags.enabled;
    }

    /**
     * Looks only at fields declared by the runtime class itself, not inherited ones, so an absent
     * field raises NoSuchFieldException. The copy constructors catch this per field.
     */
    static Object getPrivateField(Object source, String fieldName)
            throws IllegalAccessException, NoSuchFieldException {
        Class<?> sourceClass = source.getClass();

        Field field = sourceClass.getDeclaredField(fieldName);
        field.setAccessible(true);

        return field.get(source);
    }

    // '1' is true, '0' is false and '-' is unset.
    static char booleanToChar(Boolean value) {
        return value != null ? value.booleanValue() ? '1' : '0' : '-';
    }

    /**
     * Inverse of booleanToChar: '-' gives null, '0' gives false and any other character gives
     * true.
     */
    static Boolean intToBoolean(int value) {
        return value != '-' ? Boolean.valueOf(value != '0') : null;
    }

    /**
     * Writes prefix, TAG_SEPARATOR and suffix into builder, or into a new builder when null,
     * skipping null parts. It returns the builder's whole text, including anything the builder
     * already held.
     */
    static String appendVersion(StringBuilder builder, String prefix, String suffix) {
        if (builder == null) {
            builder = new StringBuilder();
        }
        if (prefix != null) {
            builder.append(prefix);
        }
        builder.append(TAG_SEPARATOR);
        if (suffix != null) {
            builder.append(suffix);
        }
        return builder.toString();
    }

    /**
     * On API 18 and up, quitSafely is called by reflection so messages already due are still
     * handled. If that is unavailable or fails, quit() is used. Only a failure of quit() is
     * returned, and a null thread returns null.
     */
    static Throwable quitThread(HandlerThread thread) {
        Throwable exception = null;

        if (thread != null) {
            boolean failure = true;
            if (getSdkVersion() >= 18) {
                try {
                    Class.forName("android.os.HandlerThread").getMethod("quitSafely").invoke(thread);
                    failure = false;
                } catch (Throwable ignore) {
                }
            }
            if (failure) {
                try {
                    thread.quit();
                } catch (Throwable t) {
                    exception = t;
                }
            }
        }

        return exception;
    }

    private static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns a content URI builder for the provider authority only when the provider resolves, is
     * enabled and exported. Its package's signature must also match the signer package:
     * com.android.phone below API 21, and a different system package from API 21 on.
     * checkSignatures returning 0 means the signatures match. Callers append the value type as the
     * path.
     */
    private static Uri.Builder buildProviderUri(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            ProviderInfo info = packageManager.resolveContentProvider("com.htc.mobiledata", 0);
            if (info != null && info.enabled && info.exported) {
                String signerPackage = getSdkVersion() < 21 ? "com.android.phone" : "com.htc.sense.hsp";
                // Only trust the provider when it is signed like the system package.
                if (packageManager.checkSignatures(info.packageName, signerPackage) == 0) {
                    Uri.Builder builder = new Uri.Builder();
                    builder.scheme("content");
                    builder.authority("com.htc.mobiledata");
                    return builder;
                }
            }
        }
        return null;
    }

    /**
     * Calls the hidden UserHandle.myUserId by reflection. When that is unavailable the result is
     * null, and queries and updates then carry no user condition or column.
     */
    private static Long getUserId() {
        Long result = null;
        try {
            Method method = Class.forName("android.os.UserHandle").getDeclaredMethod("myUserId");
            method.setAccessible(true);
            result = Long.valueOf(((Integer) method.invoke(null)).intValue());
        } catch (Throwable ignore) {
        }
        return result;
    }

    /**
     * In the telephony package, queryValues returns [client, cursor, count] with the cursor
     * already on its first row. Each iteration decodes the current row and then advances, stopping
     * early if the cursor runs out. Missing or NULL title and summary stay null. If none of the
     * columns exist, the array holds count nulls. The cursor is closed and the client released
     * before any decoding error is rethrown.
     */
    private static MobileNetwork$Menu[] readMenus(Context context, MobileNetwork$Selection selection,
            String valueType) {
        MobileNetwork$Menu[] result = null;
        Throwable exception = null;

        Object[] values = queryValues(context, selection, valueType);
        if (values != null) {
            if (isTelephonyPackage()) {
                ContentProviderClient client = null;
                Cursor cursor = null;

                try {
                    client = (ContentProviderClient) values[0];
                    cursor = (Cursor) values[1];
                    int count = ((Integer) values[2]).intValue();

                    int slotColumn = cursor.getColumnIndex("slot");
                    int phoneTypeColumn = cursor.getColumnIndex("phoneType");
                    int titleColumn = cursor.getColumnIndex("title");
                    int summaryColumn = cursor.getColumnIndex("summary");

                    MobileNetwork$Selection[] selections = new MobileNetwork$Selection[count];
                    result = new MobileNetwork$Menu[count];
                    if (slotColumn >= 0 || phoneTypeColumn >= 0 || titleColumn >= 0
                            || summaryColumn >= 0) {
                        for (int index = 0; index < result.length; index++) {
                            if (slotColumn >= 0) {
                                if (!cursor.isNull(slotColumn)) {
                                    if (selections[index] == null) {
                                        selections[index] = new MobileNetwork$Selection();
                                    }
                                    selections[index].slot = Long.valueOf(cursor.getLong(slotColumn));
                                }
                            }

                            if (phoneTypeColumn >= 0) {
                                if (!cursor.isNull(phoneTypeColumn)) {
                                    if (selections[index] == null) {
                                        selections[index] = new MobileNetwork$Selection();
                                    }
                                    selections[index].phoneType = Integer.valueOf(cursor.getInt(phoneTypeColumn));
                                }
                            }

                            result[index] = new MobileNetwork$Menu();
                            if (titleColumn >= 0) {
                                if (!cursor.isNull(titleColumn)) {
                                    result[index].title = cursor.getString(titleColumn);
                                }
                            }

                            if (summaryColumn >= 0) {
                                if (!cursor.isNull(summaryColumn)) {
                                    result[index].summary = cursor.getString(summaryColumn);
                                }
                            }

                            if (!cursor.moveToNext()) {
                                break;
                            }
                        }
                    }
                } catch (Throwable t) {
                    exception = t;
                }

                try {
                    cursor.close();
                } catch (Throwable ignore) {
                }
                try {
                    client.release();
                } catch (Throwable ignore) {
                }

            } else {
                // Outside the telephony package the reflective call returns foreign menu objects.
                // They are copied through Menu(Object), which reads their fields by reflection.
                result = new MobileNetwork$Menu[values.length];

                for (int index = 0; index < values.length; index++) {
                    result[index] = new MobileNetwork$Menu(values[index]);
                }
            }
        }

        if (exception != null) {
            throw sneakyThrow(exception);
        }

        return result;
    }

    /**
     * Decodes rows as readMenus does. value, uiGrayOut and uiHide are read as numbers: non-zero is
     * true, zero is false, and SQL NULL leaves the field null. For example, a row with value 1,
     * uiGrayOut 0 and uiHide NULL gives {true, false, null}.
     */
    private static MobileNetwork$Setting[] readSettings(Context context, MobileNetwork$Selection selection,
            String valueType) {
        MobileNetwork$Setting[] result = null;
        Throwable exception = null;

        Object[] values = queryValues(context, selection, valueType);

        if (values != null) {
            if (isTelephonyPackage()) {
                ContentProviderClient client = null;
                Cursor cursor = null;

                try {
                    client = (ContentProviderClient) values[0];
                    cursor = (Cursor) values[1];
                    int count = ((Integer) values[2]).intValue();

                    int slotColumn = cursor.getColumnIndex("slot");
                    int phoneTypeColumn = cursor.getColumnIndex("phoneType");
                    int valueColumn = cursor.getColumnIndex("value");
                    int grayOutColumn = cursor.getColumnIndex("uiGrayOut");
                    int hideColumn = cursor.getColumnIndex("uiHide");

                    MobileNetwork$Selection[] selections = new MobileNetwork$Selection[count];
                    result = new MobileNetwork$Setting[count];
                    if (slotColumn >= 0 || phoneTypeColumn >= 0 || valueColumn >= 0
                            || grayOutColumn >= 0 || hideColumn >= 0) {
                        for (int index = 0; index < result.length; index++) {
                            if (slotColumn >= 0) {
                                if (!cursor.isNull(slotColumn)) {
                                    if (selections[index] == null) {
                                        selections[index] = new MobileNetwork$Selection();
                                    }
                                    selections[index].slot = Long.valueOf(cursor.getLong(slotColumn));
                                }
                            }
                            if (phoneTypeColumn >= 0) {
                                if (!cursor.isNull(phoneTypeColumn)) {
                                    if (selections[index] == null) {
                                        selections[index] = new MobileNetwork$Selection();
                                    }
                                    selections[index].phoneType = Integer.valueOf(cursor.getInt(phoneTypeColumn));
                                }
                            }

                            result[index] = new MobileNetwork$Setting();
                            if (valueColumn >= 0) {
                                if (!cursor.isNull(valueColumn)) {
                                    result[index].value = Boolean.valueOf(cursor.getLong(valueColumn) != 0L);
                                }
                            }
                            if (grayOutColumn >= 0) {
                                if (!cursor.isNull(grayOutColumn)) {
                                    result[index].grayOut = Boolean.valueOf(cursor.getLong(grayOutColumn) != 0L);
                                }
                            }
                            if (hideColumn >= 0) {
                                if (!cursor.isNull(hideColumn)) {
                                    result[index].hide = Boolean.valueOf(cursor.getLong(hideColumn) != 0L);
                                }
                            }

                            if (!cursor.moveToNext()) {
                                break;
                            }
                        }
                    }
                } catch (Throwable t) {
                    exception = t;
                }

                try {
                    cursor.close();
                } catch (Throwable ignore) {
                }
                try {
                    client.release();
                } catch (Throwable ignore) {
                }

            } else {
                result = new MobileNetwork$Setting[values.length];

                for (int index = 0; index < values.length; index++) {
                    result[index] = new MobileNetwork$Setting(values[index]);
                }
            }
        }

        if (exception != null) {
            throw sneakyThrow(exception);
        }

        return result;
    }

    /**
     * For String or Long the value column is read. For dataPath, the row's slot and phoneType
     * become a Selection that replaces any value, and a row with neither stays null. Outside the
     * telephony package, dataPath objects are copied through Selection(Object) and other types are
     * returned as given.
     */
    private static Object[] readValues(Context context, MobileNetwork$Selection selection, String valueType,
            Class<?> valueClass) {
        Object[] result = null;
        Throwable exception = null;

        Object[] values = queryValues(context, selection, valueType);

        if (values != null) {
            if (isTelephonyPackage()) {
                ContentProviderClient client = null;
                Cursor cursor = null;

                try {
                    client = (ContentProviderClient) values[0];
                    cursor = (Cursor) values[1];
                    int count = ((Integer) values[2]).intValue();

                    int valueColumn = cursor.getColumnIndex("value");
                    int phoneTypeColumn = cursor.getColumnIndex("phoneType");
                    int slotColumn = cursor.getColumnIndex("slot");

                    MobileNetwork$Selection[] selections = new MobileNetwork$Selection[count];
                    result = new Object[count];
                    if (valueColumn >= 0 || slotColumn >= 0 || phoneTypeColumn >= 0) {
                        for (int index = 0; index < result.length; index++) {
                            if (valueColumn >= 0 && !cursor.isNull(valueColumn)) {
                                if (valueClass == String.class) {
                                    result[index] = cursor.getString(valueColumn);
                                } else if (valueClass == Long.class) {
                                    result[index] = Long.valueOf(cursor.getLong(valueColumn));
                                }
                            }
                            if (slotColumn >= 0) {
                                if (!cursor.isNull(slotColumn)) {
                                    if (selections[index] == null) {
                                        selections[index] = new MobileNetwork$Selection();
                                    }
                                    selections[index].slot = Long.valueOf(cursor.getLong(slotColumn));
                                }
                            }
                            if (phoneTypeColumn >= 0) {
                                if (!cursor.isNull(phoneTypeColumn)) {
                                    if (selections[index] == null) {
                                        selections[index] = new MobileNetwork$Selection();
                                    }
                                    selections[index].phoneType = Integer.valueOf(cursor.getInt(phoneTypeColumn));
                                }
                            }
                            if (TextUtils.equals(valueType, "dataPath")) {
                                result[index] = selections[index];
                            }

                            if (!cursor.moveToNext()) {
                                break;
                            }
                        }
                    }
                } catch (Throwable t) {
                    exception = t;
                }

                try {
                    cursor.close();
                } catch (Throwable ignore) {
                }
                try {
                    client.release();
                } catch (Throwable ignore) {
                }

            } else if (TextUtils.equals(valueType, "dataPath")) {
                MobileNetwork$Selection[] selections = new MobileNetwork$Selection[values.length];
                result = selections;

                for (int index = 0; index < values.length; index++) {
                    selections[index] = new MobileNetwork$Selection(values[index]);
                }
            } else {
                result = values;
            }
        }

        if (exception != null) {
            throw sneakyThrow(exception);
        }

        return result;
    }

    /**
     * A null context or empty valueType throws IllegalArgumentException. Both transports need
     * buildProviderUri to succeed, so an unresolved or mismatched provider ends in
     * UnsupportedOperationException. So does a client that could not be acquired.
     */
    private static Object[] queryValues(Context context, MobileNetwork$Selection selection, String valueType) {
        Object[] result = null;
        Throwable exception = null;

        if (context != null) {
            if (!TextUtils.isEmpty(valueType)) {
                boolean telephonyPackage = isTelephonyPackage();
                Uri.Builder uriBuilder = null;
                ContentProviderClient client = null;
                try {
                    uriBuilder = buildProviderUri(context);
                    if (telephonyPackage) {
                        if (uriBuilder != null) {
                            ContentResolver resolver = context.getContentResolver();

                            if (resolver != null) {
                                client = resolver
                                        .acquireUnstableContentProviderClient(uriBuilder.build());
                            }

                            // The client is acquired for the bare authority. The value type is
                            // then appended, so the query goes to the authority with valueType as
                            // its path.
                            uriBuilder.appendPath(valueType);
                        }
                    }
                } catch (Throwable t) {
                    exception = t;
                }
                if (telephonyPackage && client != null) {
                    Cursor cursor = null;
                    Long userId = getUserId();
                    try {
                        StringBuilder where = new StringBuilder();
                        int conditionCount = 0;

                        // With slot 1, phoneType 2 and user 0 this builds "(slot = ? OR slot IS
                        // NULL) AND (phoneType = ? OR phoneType IS NULL) AND (user = ? OR user IS
                        // NULL)". Rows holding NULL in a column therefore also match.
                        if (selection != null) {
                            if (!selection.isEmpty()) {
                                if (selection.slot != null) {
                                    where.append('(').append("slot").append(" = ? OR ")
                                     .append("slot").append(" IS NULL)");
                                    conditionCount++;
                                }
                                if (selection.phoneType != null) {
                                    if (conditionCount > 0) {
                                        where.append(" AND ");
                                    }

                                    where.append('(').append("phoneType")
                                            .append(" = ? OR ")
                                            .append("phoneType").append(" IS NULL)");
                                    conditionCount++;
                                }
                            }
                        }

                        if (userId != null) {
                            if (conditionCount > 0) {
                                where.append(" AND ");
                            }

                            where.append('(').append("user").append(" = ? OR ")
                                    .append("user").append(" IS NULL)");
                            conditionCount++;
                        }

                        String[] whereArgs = null;
                        String whereClause = where.length() > 0 ? where.toString() : null;

                        // With no condition, both whereClause and whereArgs stay null and the
                        // query is unfiltered.
                        if (conditionCount > 0) {
                            whereArgs = new String[conditionCount];
                        }
                        // Arguments are filled from the end, in reverse order of the clauses.
                        if (userId != null) {
                            // In the example above conditionCount starts at 3, so the loop fills
                            // user "0" at index 2, phoneType "2" at index 1 and slot "1" at index
                            // 0.
                            conditionCount--;
                            whereArgs[conditionCount] = userId.toString();
                        }
                        if (selection != null) {
                            if (!selection.isEmpty()) {
                                if (selection.phoneType != null) {
                                    conditionCount--;
                                    whereArgs[conditionCount] = selection.phoneType.toString();
                                }
                                if (selection.slot != null) {
                                    conditionCount--;
                                    whereArgs[conditionCount] = selection.slot.toString();
                                }
                            }
                        }

                        cursor = client.query(uriBuilder.build(), null, whereClause,
                                whereArgs, null);
                    } catch (Throwable t) {
                        if (exception == null) {
                            exception = t;
                        }
                    }
                    if (cursor != null) {
                        try {
                            int count = cursor.getCount();
                            // On success the method returns at once and passes both client and
                            // cursor to the caller. Zero rows or a failed moveToFirst becomes an
                            // error, and both are closed here.
                            if (count > 0 && cursor.moveToFirst()) {
                                result = new Object[3];

                                // The caller closes the cursor and releases the client.
                                result[0] = client;
                                result[1] = cursor;
                                result[2] = Integer.valueOf(count);

                                return result;
                            }
                            if (exception == null) {
                                exception = new UnsupportedOperationException(
                                        new StringBuilder().append("read value [")
                                                .append(valueType)
                                                .append("] from Acme failure").toString());
                            }
                        } catch (Throwable t) {
                            if (exception == null) {
                                exception = t;
                            }
                        }

                        try {
                            cursor.close();
                        } catch (Throwable ignore) {
                        }
                    } else {
                        if (exception == null) {
                            exception = new UnsupportedOperationException(new StringBuilder()
                                    .append("access value [").append(valueType)
                                    .append("] from Acme failure").toString());
                        }
                    }

                    try {
                        client.release();
                    } catch (Throwable ignore) {
                    }
                } else if (!telephonyPackage && uriBuilder != null) {
                    // Outside the telephony package the static getValue, getValueAsMenu or
                    // getValueAsGivenClass of com.android.internal.telephony.MobileNetwork is
                    // called by reflection. The selection is converted to that class's nested
                    // Selection through its Object constructor, and a null selection is passed as
                    // null. An unknown valueType leaves result null without an error.
                    try {
                        String cls = getTelephonyClassName();

                        Class<?> cls0 = Class.forName(cls);
                        Class<?> cls1 = Class.forName(new StringBuilder().append(cls)
                                .append("$Selection").toString());

                        Object part3 = null;

                        if (selection != null) {
                            part3 = cls1.getConstructor(new Class<?>[] {
                                Object.class
                            }).newInstance(new Object[] {
                                selection
                            });
                        }

                        if (TextUtils.equals(valueType, "dataSetting")
                                || TextUtils.equals(valueType, "roamingSetting")
                                || TextUtils.equals(valueType, "roamSoundSetting")) {

                            Method readMethod = cls0.getDeclaredMethod("getValue",
                                    new Class<?>[] {
                                            Context.class, cls1, String.class
                                    });
                            readMethod.setAccessible(true);

                            result = (Object[]) readMethod.invoke((Object) null, new Object[] {
                                    context, part3, valueType
                            });

                        } else if (TextUtils.equals(valueType, "dataSettingMenu")) {

                            Method readMethod = cls0.getDeclaredMethod("getValueAsMenu",
                                    new Class<?>[] {
                                            Context.class, cls1, String.class
                                    });

                            readMethod.setAccessible(true);

                            result = (Object[]) readMethod.invoke((Object) null, new Object[] {
                                    context, part3, valueType
                            });

                        } else if (TextUtils.equals(valueType, "dataPath")) {

                            Method readMethod = cls0.getDeclaredMethod("getValueAsGivenClass",
                                    new Class<?>[] {
                                            Context.class, cls1, String.class, Class.class
                                    });
                            readMethod.setAccessible(true);

                            result = (Object[]) readMethod.invoke((Object) null, new Object[] {
                                    context, part3, valueType, cls1
                            });
                        }

                    } catch (Throwable t) {
                        exception = t;
                    }
                } else {
                    if (exception == null) {
                        exception = new UnsupportedOperationException(new StringBuilder()
                                .append("get value [").append(valueType)
                                .append("] from Acme failure").toString());
                    }
                }
            } else {
                exception = new IllegalArgumentException(new StringBuilder().append(
                        "get value from Acme failure").toString());
            }
        } else {

            exception = new IllegalArgumentException("get value from Acme failure");
        }
        // Errors are thrown unchecked, so callers see them even though the signature declares
        // none.
        if (exception != null) {
            throw sneakyThrow(exception);
        }

        return result;
    }

    /**
     * Chooses its transport as queryValues does, but returns the failure, or null on success,
     * instead of throwing. Its error messages and null-input checks match queryValues'.
     */
    private static Throwable sendValue(Context context, MobileNetwork$Selection selection, String valueType,
            Object[] value, String privilege) {
        Throwable exception = null;

        if (context != null) {
            if (!TextUtils.isEmpty(valueType)) {
                ContentProviderClient client = null;

                boolean telephonyPackage = isTelephonyPackage();

                Uri.Builder uriBuilder = null;

                try {
                    uriBuilder = buildProviderUri(context);
                    if (telephonyPackage) {
                        if (uriBuilder != null) {
                            ContentResolver resolver = context.getContentResolver();

                            if (resolver != null) {
                                client = resolver
                                        .acquireUnstableContentProviderClient(uriBuilder.build());
                            }

                            uriBuilder.appendPath(valueType);
                        }
                    }
                } catch (Throwable t) {
                    exception = t;
                }
                if (telephonyPackage && client != null) {
                    ContentValues values = new ContentValues();
                    Long userId = getUserId();
                    try {
                        // The selection columns identify the row. For dataPath, the written
                        // selection's slot and phoneType then overwrite them.
                        if (selection != null) {
                            if (selection.slot != null) {
                                values.put("slot", selection.slot);
                            }
                            if (selection.phoneType != null) {
                                values.put("phoneType", selection.phoneType);
                            }
                        }

                        if (userId != null) {
                            values.put("user", userId);
                        }

                        if (TextUtils.equals(valueType, "dataPath")) {
                            if (value != null) {
                                if (value.length > 0)
                                    if (((MobileNetwork$Selection[]) value)[0] != null) {
                                        if (((MobileNetwork$Selection[]) value)[0].slot != null) {
                                            values.put("slot", ((MobileNetwork$Selection[]) value)[0].slot);
                                        }
                                        if (((MobileNetwork$Selection[]) value)[0].phoneType != null) {
                                            values.put("phoneType",
                                                    ((MobileNetwork$Selection[]) value)[0].phoneType);
                                        }
                                    }
                            }
                        } else {
                            // Each Setting becomes one character in each of three strings, in
                            // array order, and a null Setting is written as '-'. For example,
                            // {true, null, null}, null, {false, true, null} gives value "1-0",
                            // uiGrayOut "--1" and uiHide "---". A null or empty array writes NULL
                            // to all three columns.
                            if (value != null) {
                                if (value.length > 0) {
                                    StringBuilder modeBuilder = new StringBuilder();
                                    StringBuilder grayOutBuilder = new StringBuilder();
                                    StringBuilder hideBuilder = new StringBuilder();

                                    MobileNetwork$Setting[] settings = (MobileNetwork$Setting[]) value;
                                    for (MobileNetwork$Setting setting : settings) {
                                        if (setting != null) {
                                            modeBuilder
                                                    .append(MobileNetwork
                                                            .booleanToChar(setting.value));
                                            grayOutBuilder
                                                    .append(MobileNetwork
                                                            .booleanToChar(setting.grayOut));
                                            hideBuilder
                                                    .append(MobileNetwork
                                                            .booleanToChar(setting.hide));
                                        } else {
                                            modeBuilder
                                                    .append(MobileNetwork
                                                            .booleanToChar(null));
                                            grayOutBuilder
                                                    .append(MobileNetwork
                                                            .booleanToChar(null));
                                            hideBuilder
                                                    .append(MobileNetwork
                                                            .booleanToChar(null));
                                        }
                                    }

                                    values.put("value", modeBuilder.toString());
                                    values.put("uiGrayOut", grayOutBuilder.toString());
                                    values.put("uiHide", hideBuilder.toString());
                                } else {
                                    values.putNull("value");
                                    values.putNull("uiGrayOut");
                                    values.putNull("uiHide");
                                }
                            } else {
                                values.putNull("value");
                                values.putNull("uiGrayOut");
                                values.putNull("uiHide");
                            }
                        }
                        // The privilege string is sent as its own column only when given.
                        if (privilege != null) {
                            values.put("privilege", privilege);
                        }

                        // The update has no where clause, and zero updated rows counts as failure.
                        if (client.update(uriBuilder.build(), values, null, null) <= 0) {
                            exception = new UnsupportedOperationException(
                                    "update value to Acme failure");
                        }
                    } catch (Throwable t) {
                        if (exception == null) {
                            exception = t;
                        }
                    }
                    try {
                        client.release();
                    } catch (Throwable ignore) {
                    }
                } else if (!telephonyPackage && uriBuilder != null) {
                    try {
                        String cls = getTelephonyClassName();
                        Class<?> cls0 = Class.forName(cls);
                        Class<?> cls1 = Class.forName(new StringBuilder().append(cls)
                                .append("$Selection").toString());
                        Object part2 = null;
                        Object[] part3 = null;
                        if (selection != null) {
                            part2 = cls1.getConstructor(new Class<?>[] {
                                Object.class
                            }).newInstance(new Object[] {
                                selection
                            });
                        }
                        // Each value is converted to the remote Selection class for dataPath, or
                        // to the remote Setting class otherwise, through that class's Object
                        // constructor. A null value array is passed as null.
                        if (value != null) {
                            Class<?> cls2 = null;
                            if (TextUtils.equals(valueType, "dataPath")) {
                                cls2 = cls1;
                            } else {
                                StringBuilder settingClass = new StringBuilder();
                                settingClass.append(cls);
                                settingClass.append("$Setting");
                                cls2 = Class.forName(settingClass.toString());
                            }

                            part3 = (Object[]) Array.newInstance(cls2, value.length);
                            for (int index = 0; index < value.length; index++) {
                                part3[index] = cls2.getConstructor(new Class<?>[] {
                                    Object.class
                                }).newInstance(new Object[] {
                                    value[index]
                                });
                            }
                        }

                        Method updateMethod = cls0.getDeclaredMethod("setValue", new Class<?>[] {
                                Context.class,
                                cls1, String.class, Object[].class, String.class
                        });

                        updateMethod.setAccessible(true);

                        // The remote setValue returns its own failure as a Throwable, which
                        // becomes this method's result.
                        exception = (Throwable) updateMethod.invoke((Object) null, new Object[] {
                                context, part2, valueType, part3, privilege
                        });

                    } catch (Throwable t) {
                        exception = t;
                    }
                } else {
                    if (exception == null) {
                        exception = new UnsupportedOperationException(
                                "set value to Acme failure");
                    }
                }
            } else {
                exception = new IllegalArgumentException("set value to Acme failure");
            }
        } else {
            exception = new IllegalArgumentException("set value to Acme failure");
        }

        return exception;
    }

    /**
     * Decides the transport. It is true only when this class is loaded in package
     * com.android.internal.telephony; then the provider is used directly, and otherwise the
     * same-named class there is called by reflection.
     */
    private static boolean isTelephonyPackage() {
        boolean result = false;
        Package source = null;
        try {
            source = MobileNetwork.class.getPackage();
            if (source != null) {
                result = TextUtils.equals(source.getName(), "com.android.internal.telephony");
            }
        } catch (Throwable ignore) {
        }

        return result;
    }

    /**
     * Yields com.android.internal.telephony.MobileNetwork. Nested classes are reached by appending
     * $Selection or $Setting.
     */
    private static String getTelephonyClassName() {
        return new StringBuilder().append("com.android.internal.telephony.").append(
                MobileNetwork.class.getSimpleName()).toString();
    }

    // Throws a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The declared RuntimeException return lets callers write throw sneakyThrow(e), so the
        // compiler sees the branch end. The method always throws and never returns normally.
        throw (T) thrown;
    }
}
