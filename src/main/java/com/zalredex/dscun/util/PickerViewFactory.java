/*
 * Builds OptionsPopupWindow pickers filled with options for one of the type constants, and getData
 * turns the chosen indices back into display text for the same type. Sex and education use fixed
 * arrays, height and weight use generated number ranges, and hometown loads provinces and cities
 * from the asset China.json. The hometown lists are static and are shared with getData, so a
 * hometown getData call reads whatever the last hometown picker loaded. The text, birthday and
 * un-edit types set no options.
 */
package com.zalredex.dscun.util;

import android.content.Context;

import com.bigkoo.pickerview.OptionsPopupWindow;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickerViewFactory {

    public static final int TEXT_PICKER     = -1;
    public static final int SEX_PICKER      = 0;
    public static final int BIRTHDAY_PICKER = 1;
    public static final int HEIGHT_PICKER   = 2;
    public static final int WEIGHT_PICKER   = 3;
    public static final int HOMETOWN_PICKER = 4;
    public static final int EDUCATION_PICKER= 5;
    public static final int UN_EDIT_PICKER  = 6;

    /**
     * The loops stop before MAX, so heights run from 130 to 230, which is 101 entries, and the
     * default 165 sits at index 35.
     */
    public static final int HEIGHT_MAX = 231;
    public static final int HEIGHT_MIN = 130;
    public static final int HEIGHT_DFT = 165;
    public static final String HEIGHT_UNIT = "cm";
    /**
     * Weights run from 30 to 120, which is 91 entries, with the default 55 at index 25.
     */
    public static final int WEIGHT_MAX = 121;
    public static final int WEIGHT_MIN = 30;
    public static final int WEIGHT_DFT = 55;
    public static final String WEIGHT_UNIT = "kg";

    /**
     * Index into mEducation, not a count; index 4 is the fifth entry.
     */
    public static final int EDUCATION_DFT = 4;

    public static final String[] mSex = {"男", "女"};
    public static final String[] mEducation = {"小学", "初中", "高中", "大专", "本科", "硕士", "博士"};

    /**
     * The two lists are written by setHometownPicker and read by getData; opt2items holds one city
     * list for each province at the same index.
     */
    private static ArrayList<String> opt1Items = new ArrayList<>();
    private static ArrayList<ArrayList<String>> opt2items = new ArrayList<>();

    private static void setSexPicker(OptionsPopupWindow optionsPickerView) {
        ArrayList<String> options1Items = new ArrayList<>();
        Collections.addAll(options1Items, mSex);
        optionsPickerView.setPicker(options1Items);
    }

    private static void setHeightPicker(OptionsPopupWindow optionsPickerView) {
        //选项1
        ArrayList<String> options1Items = new ArrayList<>();
        for (int i = HEIGHT_MIN; i < HEIGHT_MAX; i++) {
            options1Items.add(i + "");
        }
        optionsPickerView.setPicker(options1Items);
        optionsPickerView.setLabels(HEIGHT_UNIT);
        optionsPickerView.setSelectOptions(HEIGHT_DFT - HEIGHT_MIN);
    }

    private static void setWeightPicker(OptionsPopupWindow optionsPickerView) {
        //选项1
        ArrayList<String> options1Items = new ArrayList<>();
        for (int i = WEIGHT_MIN; i < WEIGHT_MAX; i++) {
            options1Items.add(i + "");
        }
        optionsPickerView.setPicker(options1Items);
        optionsPickerView.setLabels(WEIGHT_UNIT);
        optionsPickerView.setSelectOptions(WEIGHT_DFT - WEIGHT_MIN);
    }

    private static void setHometownPicker(Context context, OptionsPopupWindow optionsPickerView) {
        //选项1为省份，选项2为对应的城市
        opt1Items = new ArrayList<>();
        opt2items = new ArrayList<>();
        try {
            JSONObject china = readHometownData(context);
            JSONArray provinces = china.getJSONArray("provinces");
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject province = provinces.optJSONObject(i);
                String sProvince = province.optString("name");
                ArrayList<String> sCitys = convertToCity(province.optJSONArray("citys"));
                opt1Items.add(sProvince);
                opt2items.add(sCitys);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        optionsPickerView.setPicker(opt1Items, opt2items, true);
        optionsPickerView.setSelectOptions(0, 0);
    }

    /**
     * Each city entry is an object, and the value under the first name returned by names() becomes
     * the city label.
     */
    private static ArrayList<String> convertToCity(JSONArray citys) throws JSONException {
        ArrayList<String> ret = new ArrayList<>();
        for (int i = 0; i < citys.length(); i++) {
            JSONObject city = citys.getJSONObject(i);
            String key = city.names().optString(0);
            String str = city.optString(key);
            ret.add(str);
        }
        return ret;
    }

    /**
     * The stream is closed in finally even when parsing throws.
     */
    private static JSONObject readHometownData(Context context) throws IOException, JSONException {
        InputStream is = context.getApplicationContext().getAssets().open("China.json");
        try {
            return new JSONObject(convertStreamToString(is));
        } finally {
            is.close();
        }
    }

    private static String convertStreamToString(InputStream is) {
        // The "\\A" delimiter matches only at the start of input, so next() returns the whole
        // stream as one token; an empty stream yields "", which then makes the JSONObject
        // constructor throw.
        Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    private static void setEducationPicker(OptionsPopupWindow optionsPickerView) {
        ArrayList<String> options1Items = new ArrayList<>();
        Collections.addAll(options1Items, mEducation);
        optionsPickerView.setPicker(options1Items);
        optionsPickerView.setSelectOptions(EDUCATION_DFT);
    }

    private static void setPicker(Context context, int type, OptionsPopupWindow optionsPickerView) {
        switch (type) {
            case TEXT_PICKER:
                break;
            case SEX_PICKER:
                setSexPicker(optionsPickerView);
                break;
            case BIRTHDAY_PICKER:
                break;
            case HEIGHT_PICKER:
                setHeightPicker(optionsPickerView);
                break;
            case WEIGHT_PICKER:
                setWeightPicker(optionsPickerView);
                break;
            case HOMETOWN_PICKER:
                setHometownPicker(context, optionsPickerView);
                break;
            case EDUCATION_PICKER:
                setEducationPicker(optionsPickerView);
                break;
            case UN_EDIT_PICKER:
            default:
        }
    }

    public static OptionsPopupWindow getPickerView(Context context, int type) {
        OptionsPopupWindow optionsPickerView = new OptionsPopupWindow(context);
        setPicker(context, type, optionsPickerView);
        return optionsPickerView;
    }

    /**
     * Returns null for types that set no options and for out-of-range indices where a bound is
     * checked; the three argument is not read. Example: HEIGHT_PICKER with one=35 gives 35+130, so
     * "165cm".
     */
    public static String getData(int type, int one, int two, int three) {
        String ret = null;
        switch (type) {
            case TEXT_PICKER:
                break;
            case SEX_PICKER:
                if (one < mSex.length) {
                    ret = mSex[one];
                }
                break;
            case BIRTHDAY_PICKER:
                break;
            case HEIGHT_PICKER:
                // The bound equals the list size: 231-130 = 101, so valid indices are 0 to 100.
                if (one < (HEIGHT_MAX - HEIGHT_MIN)) {
                    ret = (one + HEIGHT_MIN) + HEIGHT_UNIT;
                }
                break;
            case WEIGHT_PICKER:
                if (one < (WEIGHT_MAX - WEIGHT_MIN)) {
                    ret = (one + WEIGHT_MIN) + WEIGHT_UNIT;
                }
                break;
            case HOMETOWN_PICKER:
                // Both lists start non-empty-safe as empty lists and are never set to null here;
                // the indices are not bounds-checked against them.
                if (opt1Items != null && opt2items != null) {
                    ret = opt1Items.get(one) + " " + opt2items.get(one).get(two);
                }
                break;
            case EDUCATION_PICKER:
                if (one < mEducation.length) {
                    ret = mEducation[one];
                }
                break;
            case UN_EDIT_PICKER:
            default:
        }
        return ret;
    }

}
