/*
 * Holds one detail row: a type, parallel key and value arrays, a picker number and an optional
 * extra string. The single-string constructor fills one-slot arrays. The array constructor
 * requires equal lengths and stores clones of both arrays.
 */
package com.zalredex.dscun.bean.register;

public class DetailInfo {
    /**
     * BLANK, SINGLE and DOUBLE are the type values, and TYPE_NUM equals their count, 3.
     */
    public final static int TYPE_NUM = 3;
    public final static int BLANK = 0;
    public final static int SINGLE = 1;
    public final static int DOUBLE = 2;

    private int type;
    private String[] key = new String[1];
    private String[] value = new String[1];
    private int picker;
    private String extra;

    public DetailInfo(int type, String key, String value, int picker) {
        this.type = type;
        this.key[0] = key;
        this.value[0] = value;
        this.picker = picker;
    }

    public DetailInfo(int type, String key[], String value[], int picker) {
        if (key.length != value.length) {
            // Arrays of different lengths, for example 2 keys and 3 values, throw with the key
            // length as the index.
            throw new StringIndexOutOfBoundsException(key.length);
        }
        this.key = new String[key.length];
        this.value = new String[value.length];

        this.type = type;
        this.key = key.clone();
        this.value = value.clone();
        this.picker = picker;
    }

    public int getType() {
        return this.type;
    }

    public String[] getKey() {
        return this.key;
    }

    public String[] getValue() {
        return this.value;
    }

    public int getPicker() {
        return this.picker;
    }

    /**
     * Writes only slot 0, leaving any other values unchanged.
     */
    public void setValue(String value) {
        this.value[0] = value;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through `getValue`.
     */
    public void setValue(String[] value) {
        this.value = value;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
