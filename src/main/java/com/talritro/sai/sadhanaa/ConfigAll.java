/*
 * Holds a class-list endpoint with the same JSON keys as Config: the response array and each
 * element's class and section keys.
 */
package com.talritro.sai.sadhanaa;

public class ConfigAll {
    //JSON URL
    public static final String DATA_URL = "http://data.school.example/newClassAll.php";

    public static final String JSON_ARRAY = "Section";
    public static final String TAG_CLASS = "class_title";
    public static final String TAG_SECTION = "section";

}
