/*
 * Holds a section endpoint and array key; its TAG_CLASS, equal to Config's, is the class key the
 * attendance screens read.
 */
package com.talritro.sai.sadhanaa;

public class Configsect {
    //JSON URL
    public static final String DATA_URL1 = "http://portal.school.example/gettingSection.php";
    public static final String JSON_ARRAY1 = "classSection";
    public static final String TAG_CLASS = "class_title";
}
