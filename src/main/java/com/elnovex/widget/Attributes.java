/*
 * A string-keyed property bag with typed getters, where each getter returns the caller's default
 * when the key is absent. putValue tells an optional change listener the old and new value for a
 * key and then stores the new value. The getters cast the stored object to the requested type and
 * never convert between types.
 */
package com.elnovex.widget;

import java.util.Hashtable;

public final class Attributes {

    public static final String KEY_STROKE_COLOR = "KEY_STROKE_COLOR";
    public static final String KEY_STROKE_WIDTH = "KEY_STROKE_WIDTH";
    public static final String KEY_TEXTBLOCK_SCROLL = "KEY_TEXTBLOCK_SCROLL";
    /**
     * Hashtable rejects null keys and null values, so getting with a null key throws
     * NullPointerException. Putting a null value also throws, but only after the listener has
     * already been told about the change.
     */
    private Hashtable<String, Object> values = new Hashtable<String, Object>();

    /**
     * Only one listener is held: setting a new one replaces the previous one, and setting null
     * stops notifications.
     */
    private AttributesChangeListener changeListener;

    /**
     * Set this listener to monitor the change of Attributes.
     * 
     * @param changeListener
     */
    public void setAttributesChangeListener(AttributesChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void putValue(String key, Object value) {
        // For a key that was never set, oldValue is null, so the listener receives null as the old
        // value on the first put.
        Object oldValue = values.get(key);
        if (changeListener != null) {
            changeListener.onChange(key, oldValue, value);
        }
        values.put(key, value);
    }

    /**
     * Returns the stored object with no cast, so it works for any type, including values that the
     * typed getters would reject.
     */
    public Object getValue(String key, Object defValue) {
        Object valueObject = values.get(key);
        if (valueObject == null) {
            return defValue;
        }
        return valueObject;
    }

    public String getString(String key, String defValue) {
        Object valueObject = values.get(key);
        if (valueObject == null) {
            return defValue;
        }
        return (String) valueObject;
    }

    public byte getByte(String key, byte defValue) {
        Object valueObject = values.get(key);
        if (valueObject == null) {
            return defValue;
        }
        // Unboxing needs exactly a Byte. Any other stored type throws ClassCastException, and this
        // holds for every typed getter below.
        return (Byte) valueObject;
    }

    public byte[] getByteArray(String key, byte[] defValue) {
        Object valueObject = values.get(key);
        if (valueObject == null) {
            return defValue;
        }
        return (byte[]) valueObject;
    }

    public short getShort(String key, short defValue) {
        Object valueObject = values.get(key);
        if (valueObject == null) {
            return defValue;
        }
        return (Short) valueObject;
    }

    public short[] getShortArray(String key, short[] defValue) {
        Object valueObject = values.get(key);
        if (valueObject == null) {
            return defValue;
        }
        return (short[]) valueObject;
    }

    public int getInt(String key, int defValue) {
        Object valueObject = values.get(key);
        if (valueObject == null) {
            return defValue;
        }
        // An int literal stored with putValue(KEY_STROKE_WIDTH, 3) is boxed as Integer, so getInt
        // returns 3 while getFloat on the same key throws ClassCastException.
        return (Integer) valueObject;
    }

    public int[] getIntArray(String key, int[] defValue) {
        Object valueObject = values.get(key);
        if (valueObject == null) {
            return defValue;
        }
        // Array getters return the stored array instance itself, so changing its elements changes
        // what later reads see without calling the listener.
        return (int[]) valueObject;
    }

    public long getLong(String key, long defValue) {
        Object valueObject = values.get(key);
        if (valueObject == null) {
            return defValue;
        }
        return (Long) valueObject;
    }

    public long[] getLongArray(String key, long[] defValue) {
        Object valueObject = values.get(key);
        if (valueObject == null) {
            return defValue;
        }
        return (long[]) valueObject;
    }

    public float getFloat(String key, float defValue) {
        Object valueObject = values.get(key);
        if (valueObject == null) {
            return defValue;
        }
        return (Float) valueObject;
    }

    public float[] getFloatArray(String key, float[] defValue) {
        Object valueObject = values.get(key);
        if (valueObject == null) {
            return defValue;
        }
        return (float[]) valueObject;
    }

    public double getDouble(String key, double defValue) {
        Object valueObject = values.get(key);
        if (valueObject == null) {
            return defValue;
        }
        return (Double) valueObject;
    }

    public double[] getDoubleArray(String key, double[] defValue) {
        Object valueObject = values.get(key);
        if (valueObject == null) {
            return defValue;
        }
        return (double[]) valueObject;
    }

    /**
     * Listener to listen to attribute changes.
     * 
     * @see {@link Attributes#setAttributesChangeListener(AttributesChangeListener)} Set to an
     *      attributes, after put new value to it, this listener will be called.
     */
    public static interface AttributesChangeListener {

        /**
         * Called before the new value is stored, so getValue inside this callback still returns
         * the old value.
         */
        public void onChange(String key, Object oldObject, Object newObject);
    }
}
