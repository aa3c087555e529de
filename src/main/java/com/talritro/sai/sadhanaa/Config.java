/*
 * Holds the class-list endpoint and the JSON keys the attendance screens use: the response array
 * key and each element's section key.
 */
package com.talritro.sai.sadhanaa;

public class Config {
    //JSON URL
    public static final String DATA_URL = "http://portal.school.example/gettingClass.php";

    public static final String JSON_ARRAY = "Section";
    public static final String TAG_CLASS = "class_title";
    public static final String TAG_SECTION = "section";
}
