/*
 * Builds one timed closed-caption cue from a ClosedCaption object and renders it as styled Android
 * text. The ClosedCaption constructor reads the timing, the first style entry and a background
 * color. It resolves them into a single TextFragment plus an ARGB background. toSpannable then
 * lays the fragment list over the joined text and adds font, size, color and weight spans for each
 * fragment. Fragments, timing, background and the paint-on flag travel through a Parcel in one
 * field order, which writeToParcel and the Parcel constructor share.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.parser.smpte;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

import com.htc.video.wrap.ClosedCaption;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TextCC implements Parcelable {
    private int backgroundColor, width, height;
    private long startTime, endTime;
    /**
     * Ordered pieces whose joined texts make up toString(). toSpannable uses this order to work
     * out span offsets.
     */
    private List<TextFragment> fragments = null;
    private String text, language, regionId;
    private boolean paintOn;
    /**
     * The ClosedCaption constructor never changes this, so it stays NONE there; only the Parcel
     * constructor can set another value.
     */
    private SMPTEStyle.CaptionStyle captionStyle = SMPTEStyle.CaptionStyle.NONE;
    private static Pattern pattern = null;
    private static Pattern secondPattern = null;
    private static SimpleDateFormat dateFormat = null;

    /**
     * Reads fields in the order writeToParcel writes them: strings, ints, times, caption style
     * ordinal, paint-on flag, fragments.
     */
    TextCC(Parcel parcel) {
        text = parcel.readString();
        language = parcel.readString();
        regionId = parcel.readString();
        backgroundColor = parcel.readInt();
        width = parcel.readInt();
        height = parcel.readInt();
        startTime = parcel.readLong();
        endTime = parcel.readLong();

        // Turns the ordinal written by writeToParcel back into a CaptionStyle. Any value other
        // than 0 to 3 leaves the field at its NONE initializer.
        switch (parcel.readInt()) {

            case 0: {
                captionStyle = SMPTEStyle.CaptionStyle.NONE;
                break;
            }
            case 1: {
                captionStyle = SMPTEStyle.CaptionStyle.POP_ON;
                break;
            }
            case 2: {
                captionStyle = SMPTEStyle.CaptionStyle.ROLL_UP;
                break;
            }
            case 3: {
                captionStyle = SMPTEStyle.CaptionStyle.PAINT_ON;
                break;
            }
        }

        paintOn = (parcel.readInt() == 1);
        fragments = new ArrayList<>();
        // Uses TextFragment.CREATOR to match writeTypedList in writeToParcel.
        parcel.readTypedList(fragments, TextFragment.CREATOR);
    }

    /**
     * A null ClosedCaption gives an empty cue: no fragments, times 0 and background 0, which
     * equals Color.TRANSPARENT.
     */
    public TextCC(ClosedCaption closedCaption) {
        fragments = new ArrayList<>();

        if (closedCaption != null) {
            String text = "";
            int backgroundColor = Color.TRANSPARENT;
            int fontColor = Color.WHITE;
            float fontSize = -1;
            boolean bold = false;
            boolean italic = false;
            boolean paintOn = false;
            String fontFamily = "proportionalSansSerif"; // default font family
            // -1 marks a time that is absent or not stored as an Integer. It is copied into
            // startTime and endTime unchanged.
            int iStartTime = -1;
            int iEndTime = -1;

            text = closedCaption.getText();

            // key 7 holds the start time
            if (closedCaption.containsKey(7)) {
                Object oObject = closedCaption.getObject(7);
                if (oObject instanceof Integer) {
                    iStartTime = ((Integer) oObject).intValue();
                }
            }

            // key 111 holds the end time
            if (closedCaption.containsKey(111)) {
                Object oObject = closedCaption.getObject(111);
                if (oObject instanceof Integer) {
                    iEndTime = ((Integer) oObject).intValue();
                }
            }

            // Only presence matters: any non-null paint-on list, even an empty one, marks the cue
            // as paint-on.
            if ((closedCaption.getPaintOnList()) != null) {
                paintOn = true;
            }


            List<?> styles = closedCaption.get_Style();
            ClosedCaption.Style style = null;
            float opacity = -1;
            // Only the first style entry is used. The cast sits inside the condition, so a first
            // entry of any other type throws ClassCastException.
            if (styles != null && !styles.isEmpty() && (style = (ClosedCaption.Style) styles.get(0)) != null) {
                fontSize = style.fontSize;
                // A missing or unparseable text color falls back to white.
                fontColor = parseColor(style.textColor, Color.WHITE);
                String fontStyle = style.fontStyle;
                if ("italic".equalsIgnoreCase(fontStyle)) {
                    italic = true;
                }

                String fontWeight = style.fontWeight;
                if ("bold".equalsIgnoreCase(fontWeight)) {
                    bold = true;
                }

                fontFamily = style.fontFamily;
                if (fontFamily == null) {
                    fontFamily = "proportionalSansSerif";
                }

                // Background opacity wins when set. -1 means unset, so a style with only
                // textOpacity uses that value for the background. isValidOpacity checks the result
                // before it is used.
                opacity = style.backgroundOpacity != -1 ? style.backgroundOpacity : style.textOpacity;
            }

            String colorStr = closedCaption.getBackgroundColor();

            // There are four cases. With no valid opacity and no color, the background is
            // transparent. With a color only, the parsed color keeps its own alpha. With opacity
            // only, black is tinted. With both, the opacity replaces the parsed color's alpha. For
            // example, opacity 0.5 with "#FF0000" gives alpha (int)(0.5*255)=127, so the result is
            // 0x7FFF0000.
            boolean opacityValid = isValidOpacity(opacity);
            if (opacityValid == false && colorStr == null) {
                backgroundColor = Color.TRANSPARENT;

            } else if (opacityValid == false && colorStr != null) {
                backgroundColor = parseColor(colorStr, Color.TRANSPARENT);

            } else if (opacityValid == true && colorStr == null) {
                backgroundColor = Color.argb((int) (opacity * 255), Color.red(Color.BLACK), Color.green(Color.BLACK), Color.blue(Color.BLACK));

            } else if (opacityValid == true && colorStr != null) {
                int colorWithoutAlpha = parseColor(colorStr, Color.TRANSPARENT);
                // An unparseable color falls back to transparent, whose RGB parts are all 0, so
                // the result is black at the given opacity.
                backgroundColor = Color.argb((int) (opacity * 255), Color.red(colorWithoutAlpha), Color.green(colorWithoutAlpha), Color.blue(colorWithoutAlpha));
            }
            this.startTime = iStartTime;
            this.endTime = iEndTime;
            // The whole caption becomes one fragment. fontSize is still -1 here when no style
            // entry was found.
            TextFragment textFragment = new TextFragment(text, fontFamily, fontSize, fontColor);
            if (bold) {
                textFragment.setBold(bold);
            }
            if (italic) {
                textFragment.setItalic(italic);
            }

            addFragment(textFragment);
            setBackgroundColor(backgroundColor);

            if (paintOn) {
                setPaintOn(paintOn);
            }
        }
    }

    /**
     * Handles "transparent" and "gray" (as 128,128,128) before Color.parseColor is tried. A null
     * string or one that parseColor rejects yields defaultColor.
     */
    private int parseColor(String colorString, int defaultColor) {
        int color;

        if (colorString!= null) {
            if (colorString.equalsIgnoreCase("transparent")) {
                color = Color.TRANSPARENT;

            } else if (colorString.equalsIgnoreCase("gray")) {
                color = Color.rgb(128, 128, 128);

            } else {
                try {
                    // Color.parseColor accepts #RRGGBB, #AARRGGBB and some color names, and throws
                    // IllegalArgumentException for anything else. The broad catch turns that into
                    // the default.
                    color = Color.parseColor(colorString);

                } catch (Exception e) {
                    color = defaultColor;
                }
            }

        } else {
            color = defaultColor;
        }

        return color;
    }

    /**
     * Only [0, 1] counts as valid. The -1 "unset" value is rejected, so the color keeps its own
     * alpha.
     */
    private boolean isValidOpacity(float opacity) {
        boolean valid;

        // Both bounds are inclusive, so 0 (alpha 0) and 1 (alpha 255) both count.
        if (opacity >= 0 && opacity <= 1) {
            valid = true;

        } else {
            valid = false;
        }

        return valid;
    }

    public long getStartTime() {
        return startTime;
    }


    /**
     * Spans are placed over toString(), so each fragment covers the range that starts at the sum
     * of the earlier lengths. For example, fragments "Hi " and "there" get 0–3 and 3–8. Each font
     * size is multiplied by stringPixelScale and truncated, so 16 × 1.5 = 24. The false flag makes
     * AbsoluteSizeSpan treat that size as pixels, not dip.
     */
    public SpannableString toSpannable(double stringPixelScale) {
        SpannableString spannableString = new SpannableString(toString());
        int startIndex = 0;
        for (int i = 0; i < getFragmentCount(); i++) {
            TextFragment fragment = getFragment(i);
            int fragmentLength = fragment.getTextLength();
            int endIndex = startIndex + fragmentLength;
            int fontSize = (int) (fragment.getFontSize() * stringPixelScale);
            int fontColor = fragment.getFontColor();
            String fontFamily = fragment.getFontFamily();
            boolean isItalic = fragment.isItalic();
            boolean isBold = fragment.isBold();
            spannableString.setSpan(new TypefaceSpan(fontFamily), startIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(fontSize, false), startIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(fontColor), startIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Each fragment gets exactly one StyleSpan, which combines the bold and italic flags
            // into NORMAL, ITALIC, BOLD or BOLD_ITALIC.
            if (isItalic == false && isBold == false) {
                spannableString.setSpan(new StyleSpan(Typeface.NORMAL), startIndex, endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (isItalic == true && isBold == false) {
                spannableString.setSpan(new StyleSpan(Typeface.ITALIC), startIndex, endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (isItalic == false && isBold == true) {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), startIndex, endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            startIndex += fragmentLength;
        }
        return spannableString;
    }

    /**
     * Returns null when there is no list or the index is past the end.
     */
    public TextFragment getFragment(int index) {
        TextFragment fragment = null;

        if (fragments != null) {
            if (index < getFragmentCount()) {
                fragment = fragments.get(index);
            }
        }

        return fragment;
    }

    /**
     * Keeps null entries out of the list built by the ClosedCaption constructor.
     */
    public void addFragment(TextFragment fragment) {
        if (fragment != null) {
            fragments.add(fragment);
        }
    }

    public void setRegionId(String otherID) {
        regionId = otherID;
    }

    public void setPaintOn(boolean isPaintOn) {
        paintOn = isPaintOn;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setBackgroundColor(int bgColor) {
        backgroundColor = bgColor;
    }

    public int getFragmentCount() {
        // Treats a missing list as empty.
        return fragments == null ? 0 : fragments.size();
    }

    public String getRegionId() {
        return regionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isPaintOn() {
        return paintOn;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Joins the fragment texts in order with no separator. toSpannable styles this same string.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < getFragmentCount(); i++) {
            TextFragment fragment = getFragment(i);
            String str = fragment.toString();
            stringBuilder.append(str);
        }

        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(language);
        dest.writeString(regionId);
        dest.writeInt(backgroundColor);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(captionStyle.ordinal());
        dest.writeInt(paintOn ? 1 : 0);
        dest.writeTypedList(fragments);
    }

    /**
     * Framework entry point for rebuilding TextCC instances from a Parcel.
     */
    public static final Parcelable.Creator<TextCC> CREATOR = new TextCCCreator();
}
