/*
 * Wraps an object of unknown class and reads it by reflection: call invokes the first public
 * method with the given name and argument count, and gives null when the target is null, no such
 * method exists or the call throws. copyFields copies same-named public fields into Style and
 * CellBound, and leaves a default wherever a field is missing or cannot be set.
 */
package com.htc.video.wrap;

import android.graphics.Rect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the caption object of the vendor media framework (SMPTE-TT text, regions, styles
 * and logos that the framework's player hands to its closed-caption listener). It reads the
 * object the framework passes by its method and field names; a stock media framework sends none.
 */
public class ClosedCaption {
    private final Object raw;

    public ClosedCaption(Object raw) {
        this.raw = raw;
    }

    static Object call(Object target, String name, Object... args) {
        if (target == null) {
            return null;
        }
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                try {
                    return m.invoke(target, args);
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    static void copyFields(Object from, Object to) {
        if (from == null) {
            return;
        }
        for (Field f : to.getClass().getFields()) {
            try {
                Field src = from.getClass().getField(f.getName());
                f.set(to, src.get(from));
            } catch (Exception e) {
                // the framework object lacks this field: the default stays
            }
        }
    }

    public String getText() {
        Object v = call(raw, "getText");
        return v == null ? null : v.toString();
    }

    public boolean containsKey(int key) {
        return Boolean.TRUE.equals(call(raw, "containsKey", key));
    }

    public Object getObject(int key) {
        return call(raw, "getObject", key);
    }

    public Object getPaintOnList() {
        return call(raw, "getPaintOnList");
    }

    public List<?> get_Style() {
        Object v = call(raw, "get_Style");
        if (!(v instanceof List)) {
            return null;
        }
        List<Style> styles = new ArrayList<Style>();
        for (Object o : (List<?>) v) {
            Style s = new Style();
            copyFields(o, s);
            styles.add(s);
        }
        return styles;
    }

    public String getBackgroundColor() {
        Object v = call(raw, "getBackgroundColor");
        return v == null ? null : v.toString();
    }

    public Rect getBounds() {
        Object v = call(raw, "getBounds");
        return v instanceof Rect ? (Rect) v : null;
    }

    public CellBound getCellBounds() {
        Object v = call(raw, "getCellBounds");
        if (v == null) {
            return null;
        }
        CellBound b = new CellBound();
        copyFields(v, b);
        return b;
    }

    public List getLogoList() {
        Object v = call(raw, "getLogoList");
        return v instanceof List ? (List) v : null;
    }

    public List getLogoPosList() {
        Object v = call(raw, "getLogoPosList");
        return v instanceof List ? (List) v : null;
    }

    public static class Style {
        public float fontSize;
        public String textColor;
        public String fontStyle;
        public String fontWeight;
        public String fontFamily;
        public float backgroundOpacity;
        public float textOpacity;
    }

    public static class CellBound {
        public int cellColumn;
        public int cellRow;
        public float cellLeft;
        public float cellTop;
        public float cellWidth;
        public float cellHeight;

        @Override
        public String toString() {
            return "cells " + cellColumn + "x" + cellRow + " at (" + cellLeft + "," + cellTop + ") size "
                    + cellWidth + "x" + cellHeight;
        }
    }

    public static class Region {
        private final Object raw;

        public Region(Object raw) {
            this.raw = raw;
        }

        @Override
        public String toString() {
            return String.valueOf(raw);
        }
    }
}
