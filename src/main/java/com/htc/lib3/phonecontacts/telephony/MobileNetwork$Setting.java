/*
 * Holds one switch: its value plus whether the UI grays it out or hides it, each a Boolean that
 * may be null when unknown. writeToWriter encodes it as three characters via booleanToChar, or as
 * '_' for a null setting, and readFromReader parses that form back. Parcels carry the same string.
 * invert produces the toggled value used when a set request gives no explicit value.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;

public class MobileNetwork$Setting implements Parcelable {
   public static final Creator<MobileNetwork$Setting> CREATOR = new SettingCreator();
   public Boolean value;
   public Boolean grayOut;
   public Boolean hide;

   public MobileNetwork$Setting() {
   }

   /**
    * Copies field by field from another instance or decodes a Parcel string. For any other object,
    * its declared value, grayOut and hide Boolean fields are read by reflection, each
    * independently, so one bad field leaves only itself null.
    */
   public MobileNetwork$Setting(Object source) {
      if (source != null) {
         if (source instanceof MobileNetwork$Setting) {
            this.value = ((MobileNetwork$Setting)source).value;
            this.grayOut = ((MobileNetwork$Setting)source).grayOut;
            this.hide = ((MobileNetwork$Setting)source).hide;
         } else if (source instanceof Parcel) {
            String data = ((Parcel)source).readString();
            if (!TextUtils.isEmpty(data)) {
               readFromReader(new CharArrayReader(data.toCharArray()), this);
            }
         } else {
            try {
               this.value = (Boolean)MobileNetwork.getPrivateField(source, "value");
            } catch (Throwable ignore) {
            }

            try {
               this.grayOut = (Boolean)MobileNetwork.getPrivateField(source, "grayOut");
            } catch (Throwable ignore) {
            }

            try {
               this.hide = (Boolean)MobileNetwork.getPrivateField(source, "hide");
            } catch (Throwable ignore) {
            }
         }
      }

   }

   static MobileNetwork$Setting readFrom(CharArrayReader reader, MobileNetwork$Setting result) {
      return readFromReader(reader, result);
   }

   static void writeTo(CharArrayWriter writer, MobileNetwork$Setting setting) {
      writeToWriter(writer, setting);
   }

   /**
    * Returns a copy with value flipped, but only when value is known and the switch is neither
    * grayed out nor hidden. For example, {true, null, false} gives {false, null, false}. Both
    * {true, true, null} and a null value give null.
    */
   static MobileNetwork$Setting invert(MobileNetwork$Setting setting) {
      MobileNetwork$Setting result = null;
      if (setting != null && setting.value != null && (setting.grayOut == null || !setting.grayOut) && (setting.hide == null || !setting.hide)) {
         result = new MobileNetwork$Setting(setting);
         result.value = Boolean.valueOf(!result.value.booleanValue());
      }

      return result;
   }

   /**
    * The first character tells a present setting from '_'. A reader that is not ready counts as
    * '_', so nothing is created and the passed result is returned untouched. The grayOut and hide
    * characters are read only while input remains, so "1" yields value true with the other two
    * null.
    */
   private static MobileNetwork$Setting readFromReader(CharArrayReader reader, MobileNetwork$Setting result) {
      if (reader != null) {
         try {
            // '_' marks a missing setting.
            int read = reader.ready() ? reader.read() : 95;
            if (read != 95) {
               if (result == null) {
                  result = new MobileNetwork$Setting();
               }

               result.value = MobileNetwork.intToBoolean(read);
               if (reader.ready()) {
                  result.grayOut = MobileNetwork.intToBoolean(reader.read());
               }

               if (reader.ready()) {
                  result.hide = MobileNetwork.intToBoolean(reader.read());
               }
            }
         } catch (Throwable ignore) {
         }
      }

      return result;
   }

   private static void writeToWriter(CharArrayWriter writer, MobileNetwork$Setting setting) {
      if (setting == null) {
         writer.append('_');
      } else {
         writer.append(MobileNetwork.booleanToChar(setting.value));
         writer.append(MobileNetwork.booleanToChar(setting.grayOut));
         writer.append(MobileNetwork.booleanToChar(setting.hide));
      }

   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel dest, int flags) {
      if (dest != null) {
         CharArrayWriter writer = new CharArrayWriter();
         writeToWriter(writer, this);
         dest.writeString(writer.toString());
      }

   }
}
