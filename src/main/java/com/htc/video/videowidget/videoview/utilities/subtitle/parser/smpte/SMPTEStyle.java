/*
 * Plain holder for a subtitle style's attributes, kept as unparsed strings, plus enums that name
 * text alignment, display alignment and caption modes. Callers set the public fields directly, and
 * nothing here checks or converts them.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.parser.smpte;

public class SMPTEStyle {

    public String id;
    public String style;
    public String fontColor;
    public String fontFamily;
    public String fontSize;
    public String textAlign;

    @Override
    public String toString() {

        StringBuilder buffer = new StringBuilder();
        // Blank lines frame the output and null attributes are skipped, so an empty style prints
        // only four newlines.
        buffer.append("\n\n");

        if (id != null) {
            buffer.append("    id = ").append(id).append("\n");
        }

        if (style != null) {
            buffer.append("    style = ").append(style).append("\n");
        }

        if (fontColor != null) {
            buffer.append("    fontColor = ").append(fontColor).append("\n");
        }

        if (fontFamily != null) {
            buffer.append("    fontFamily = ").append(fontFamily).append("\n");
        }

        if (fontSize != null) {
            buffer.append("    fontSize = ").append(fontSize).append("\n");
        }

        if (textAlign != null) {
            buffer.append("    textAlign = ").append(textAlign).append("\n");
        }

        buffer.append("\n\n");

        return buffer.toString();
    }

    public enum TextAlign {
        NONE, LEFT, CENTER, RIGHT, START, END
    }

    public enum DisplayAlign {
        NONE, BEFORE, CENTER, AFTER
    }

    /**
     * TextCC parcels a CaptionStyle by its ordinal and maps ordinals 0 to 3 back in this
     * declaration order. Reordering or inserting constants changes how parceled captions decode.
     */
    public enum CaptionStyle {
        NONE, POP_ON, ROLL_UP, PAINT_ON;
    }
}
