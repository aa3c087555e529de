/*
 * Holds a fee-head endpoint, the key of its response array, and the field read from each element.
 */
package com.talritro.sai.sadhanaa;

public class ConfigHead {
    public static final String URL = "http://portal.school.example/feeHead.php";

    public static final String JSON_ARRAY = "classSection";
    public static final String TAG_NAME = "fee_h";
}
