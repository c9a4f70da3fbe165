/*
 * Carries a title and summary for the mobile data menu. They can be copied from another instance,
 * from a Parcel holding two strings in title-then-summary order (matching writeToParcel), or from
 * any object whose declared title and summary String fields are read by reflection.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.os.Parcel;
import android.os.Parcelable;

public class MobileNetwork$Menu implements Parcelable {
   public static final Creator<MobileNetwork$Menu> CREATOR = new MenuCreator();
   public String title;
   public String summary;

   public MobileNetwork$Menu() {
   }

   public MobileNetwork$Menu(Object source) {
      if (source != null) {
         if (source instanceof MobileNetwork$Menu) {
            this.title = ((MobileNetwork$Menu)source).title;
            this.summary = ((MobileNetwork$Menu)source).summary;
         } else if (source instanceof Parcel) {
            this.title = ((Parcel)source).readString();
            this.summary = ((Parcel)source).readString();
         } else {
            try {
               this.title = (String)MobileNetwork.getPrivateField(source, "title");
            } catch (Throwable ignore) {
            }

            try {
               this.summary = (String)MobileNetwork.getPrivateField(source, "summary");
            } catch (Throwable ignore) {
            }
         }
      }

   }

   /**
    * Builds "[title] <summary>". A null field drops its part, and the space appears only when both
    * parts are present, so title "A" and summary "B" give "[A] <B>". The same text is appended to
    * builder when one is given, and it is also returned.
    */
   final String format(StringBuilder builder) {
      StringBuilder result = new StringBuilder();
      if (this.title != null) {
         result.append('[').append(this.title).append(']');
      }

      if (this.summary != null) {
         if (this.title != null) {
            result.append(' ');
         }

         result.append('<').append(this.summary).append('>');
      }

      if (builder != null) {
         builder.append(result.toString());
      }

      return result.toString();
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel dest, int flags) {
      if (dest != null) {
         dest.writeString(this.title);
         dest.writeString(this.summary);
      }

   }
}
