/*
 * A run of caption text with one font family, size, color and bold/italic state. TextCC keeps a
 * list of these and turns each one into spans, using getTextLength to find where each run starts
 * and ends. Parcel reads and writes follow one fixed order, with the two flags stored as 1 or 0.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.parser.smpte;

import android.os.Parcel;
import android.os.Parcelable;

public class TextFragment implements Parcelable {
    private String text, fontFamily;
    private float fontSize;
    private int fontColor;
    private boolean bold, italic;

    /**
     * Matches writeToParcel's order. Only an exact 1 reads as true; any other int reads as false.
     */
    TextFragment(Parcel parcel) {
        text = parcel.readString();
        fontFamily = parcel.readString();
        fontSize = parcel.readFloat();
        fontColor = parcel.readInt();

        if (parcel.readInt() == 1) {
            bold = true;

        } else {
            bold = false;
        }

        if (parcel.readInt() == 1) {
            italic = true;

        } else {
            italic = false;
        }
    }

    /**
     * Starts neither bold nor italic. Callers turn these on with setBold and setItalic.
     */
    public TextFragment(String text, String fontFamily, float fontSize, int fontColor) {
        this.text = text;
        this.fontFamily = fontFamily;
        this.fontSize = fontSize;
        this.fontColor = fontColor;
        this.bold = false;
        this.italic = false;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public int getTextLength() {
        // A null text counts as length 0, so it adds nothing to span offsets.
        return text == null ? 0 : text.length();
    }

    public int getFontColor() {
        return fontColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    /**
     * Returns null when the fragment has no text.
     */
    public String toString() {
        return text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(fontFamily);
        dest.writeFloat(fontSize);
        dest.writeInt(fontColor);

        if (bold) {
            dest.writeInt(1);

        } else {
            dest.writeInt(0);
        }

        if (italic) {
            dest.writeInt(1);

        } else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<TextFragment> CREATOR = new TextFragmentCreator();
}
