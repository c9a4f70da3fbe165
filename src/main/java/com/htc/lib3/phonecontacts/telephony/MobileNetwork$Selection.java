/*
 * Identifies the SIM a setting applies to by an optional slot and an optional phone type. Both
 * Parcels and intent extras carry it as the key "slot+phoneType", built by toKey and read back by
 * parseSelection. matchesSelection decides whether a request's selection targets the same SIM as a
 * handler's own.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.os.Parcel;
import android.os.Parcelable;

public class MobileNetwork$Selection implements Parcelable {
   public static final Creator<MobileNetwork$Selection> CREATOR = new SelectionCreator();
   public Long slot;
   public Integer phoneType;

   public MobileNetwork$Selection() {
   }

   /**
    * For an object of another type, its declared slot and phoneType fields are read by reflection.
    * A missing field or one of the wrong type leaves that field null.
    */
   public MobileNetwork$Selection(Object source) {
      if (source != null) {
         if (source instanceof MobileNetwork$Selection) {
            this.slot = ((MobileNetwork$Selection)source).slot;
            this.phoneType = ((MobileNetwork$Selection)source).phoneType;
         } else if (source instanceof Parcel) {
            parseSelection(((Parcel)source).readString(), this);
         } else {
            try {
               this.slot = (Long)MobileNetwork.getPrivateField(source, "slot");
            } catch (Throwable ignore) {
            }

            try {
               this.phoneType = (Integer)MobileNetwork.getPrivateField(source, "phoneType");
            } catch (Throwable ignore) {
            }
         }
      }

   }

   static MobileNetwork$Selection parse(String slot, MobileNetwork$Selection result) {
      return parseSelection(slot, result);
   }

   final boolean isEmpty() {
      return this.slot == null && this.phoneType == null;
   }

   static boolean matches(MobileNetwork$Selection one, MobileNetwork$Selection another) {
      return matchesSelection(one, another);
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel dest, int flags) {
      if (dest != null) {
         dest.writeString(toKey(this));
      }

   }

   // Parses the "slot+phoneType" form written by toKey.
   private static MobileNetwork$Selection parseSelection(String slot, MobileNetwork$Selection result) {
      if (slot != null) {
         if (result == null) {
            result = new MobileNetwork$Selection();
         }

         // Each part is parsed on its own, and a part that fails leaves its field unchanged. "1+2"
         // gives slot 1 and phoneType 2. "1" leaves phoneType unset, and "+2" leaves slot unset.
         // "" yields a selection with both unset, not null.
         String[] parts = slot.split("\\+");

         try {
            result.slot = Long.valueOf(parts[0]);
         } catch (Throwable ignore) {
         }

         try {
            result.phoneType = Integer.valueOf(parts[1]);
         } catch (Throwable ignore) {
         }
      }

      return result;
   }

   /**
    * A null or empty first selection matches only another null or empty one. Otherwise the slots
    * must both be null or equal, and the phone types likewise. For example, {slot 1} does not
    * match {slot 1, phoneType 2}.
    */
   private static boolean matchesSelection(MobileNetwork$Selection one, MobileNetwork$Selection another) {
      boolean result = false;
      if (one != null && !one.isEmpty()) {
         if (another != null) {
            if (MobileNetwork.isSameSlot(one.slot, another.slot)) {
               if (one.phoneType == null) {
                  result = another.phoneType == null;
               } else if (another.phoneType != null) {
                  result = one.phoneType.equals(another.phoneType);
               }
            }
         }
      } else {
         result = another == null || another.isEmpty();
      }

      return result;
   }

   /**
    * Omits absent parts: {slot 1, phoneType 2} gives "1+2", {phoneType 2} gives "+2", an empty
    * selection gives "" and null gives null.
    */
   static String toKey(MobileNetwork$Selection selection) {
      String result = null;
      if (selection != null) {
         StringBuilder builder = new StringBuilder();
         if (selection.slot != null) {
            builder.append(selection.slot);
         }

         if (selection.phoneType != null) {
            builder.append("+");
            builder.append(selection.phoneType);
         }

         result = builder.toString();
      }

      return result;
   }
}
