/*
 * Holds the three tiers of a data roaming setting (generic, national and area), each a nullable
 * Setting, and moves them between objects, Parcels and a compact character form. The character
 * form is three Setting encodings in fixed order, written by writeToWriter and parsed by
 * readFromReader. A Parcel carries that form as a single string, so writeToParcel and the Parcel
 * constructor must stay in step. copyNonEmpty builds the toggled value used when a set request
 * carries no explicit roaming setting.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;

public class MobileNetwork$DataRoamingSetting implements Parcelable {
   public static final Creator<MobileNetwork$DataRoamingSetting> CREATOR = new DataRoamingSettingCreator();
   public MobileNetwork$Setting generic;
   public MobileNetwork$Setting national;
   public MobileNetwork$Setting area;

   public MobileNetwork$DataRoamingSetting() {
   }

   /**
    * Accepts another instance, a Parcel or any other object. Another instance is deep-copied tier
    * by tier. A Parcel must be positioned at the string written by writeToParcel. For any other
    * object, its declared generic, national and area fields are read by reflection and converted
    * through Setting(Object). Each reflective read fails on its own, so a missing field leaves
    * only that tier null.
    */
   public MobileNetwork$DataRoamingSetting(Object source) {
      if (source != null) {
         if (source instanceof MobileNetwork$DataRoamingSetting) {
            MobileNetwork$DataRoamingSetting another = (MobileNetwork$DataRoamingSetting)source;
            if (another.generic != null) {
               this.generic = new MobileNetwork$Setting(another.generic);
            }

            if (another.national != null) {
               this.national = new MobileNetwork$Setting(another.national);
            }

            if (another.area != null) {
               this.area = new MobileNetwork$Setting(another.area);
            }
         } else if (source instanceof Parcel) {
            String data = ((Parcel)source).readString();
            // A null or empty string leaves all three tiers null.
            if (!TextUtils.isEmpty(data)) {
               readFromReader(new CharArrayReader(data.toCharArray()), this);
            }
         } else {
            try {
               Object inner = MobileNetwork.getPrivateField(source, "generic");
               if (inner != null) {
                  this.generic = new MobileNetwork$Setting(inner);
               }
            } catch (Throwable ignore) {
            }

            try {
               Object inner = MobileNetwork.getPrivateField(source, "national");
               if (inner != null) {
                  this.national = new MobileNetwork$Setting(inner);
               }
            } catch (Throwable ignore) {
            }

            try {
               Object inner = MobileNetwork.getPrivateField(source, "area");
               if (inner != null) {
                  this.area = new MobileNetwork$Setting(inner);
               }
            } catch (Throwable ignore) {
            }
         }

      }
   }

   static MobileNetwork$DataRoamingSetting readFrom(CharArrayReader reader, MobileNetwork$DataRoamingSetting result) {
      return readFromReader(reader, result);
   }

   static void writeTo(CharArrayWriter writer, MobileNetwork$DataRoamingSetting setting) {
      writeToWriter(writer, setting);
   }

   /**
    * Toggles the first non-null tier and copies the tiers below it; tiers above it stay null. For
    * example, generic null, national {value true} and area {value false} give national {value
    * false} and area {value false}. The result is null when the input is null, when every tier is
    * null, or when the chosen tier cannot be inverted because its value is null or it is grayed
    * out or hidden.
    */
   static MobileNetwork$DataRoamingSetting copyNonEmpty(MobileNetwork$DataRoamingSetting setting) {
      MobileNetwork$DataRoamingSetting result;
      if (setting == null) {
         result = null;
      } else {
         result = new MobileNetwork$DataRoamingSetting();
         if (setting.generic != null) {
            result.generic = MobileNetwork$Setting.invert(setting.generic);
            if (result.generic != null) {
               if (setting.national != null) {
                  result.national = new MobileNetwork$Setting(setting.national);
               }

               if (setting.area != null) {
                  result.area = new MobileNetwork$Setting(setting.area);
               }
            } else {
               result = null;
            }
         } else if (setting.national != null) {
            result.national = MobileNetwork$Setting.invert(setting.national);
            if (result.national != null) {
               if (setting.area != null) {
                  result.area = new MobileNetwork$Setting(setting.area);
               }
            } else {
               result = null;
            }
         } else if (setting.area != null) {
            result.area = MobileNetwork$Setting.invert(setting.area);
            if (result.area == null) {
               result = null;
            }
         } else {
            result = null;
         }
      }

      return result;
   }

   /**
    * Reads exactly three Setting encodings in order. If the reader has nothing ready, result is
    * left untouched and may be returned as null. A read error is swallowed, keeping the tiers read
    * so far. For example, "10-__" gives generic {true, false, null} with national and area null.
    */
   private static MobileNetwork$DataRoamingSetting readFromReader(CharArrayReader reader, MobileNetwork$DataRoamingSetting result) {
      try {
         if (reader != null && reader.ready()) {
            if (result == null) {
               result = new MobileNetwork$DataRoamingSetting();
            }

            result.generic = MobileNetwork$Setting.readFrom(reader, null);
            result.national = MobileNetwork$Setting.readFrom(reader, null);
            result.area = MobileNetwork$Setting.readFrom(reader, null);
         }
      } catch (Throwable ignore) {
      }

      return result;
   }

   /**
    * A null setting writes nothing at all. An instance whose tiers are all null writes "___"
    * instead, so the two cases stay distinguishable.
    */
   private static void writeToWriter(CharArrayWriter writer, MobileNetwork$DataRoamingSetting setting) {
      if (setting != null) {
         MobileNetwork$Setting.writeTo(writer, setting.generic);
         MobileNetwork$Setting.writeTo(writer, setting.national);
         MobileNetwork$Setting.writeTo(writer, setting.area);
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
