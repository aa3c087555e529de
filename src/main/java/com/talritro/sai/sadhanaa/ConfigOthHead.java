/*
 * Holds the other-fee-head endpoint, the key of its response array, and each element's field name.
 */
package com.talritro.sai.sadhanaa;

public class ConfigOthHead {
    public static final String URL = "http://portal.school.example/otherFeeHeadGet.php";

    public static final String JSON_ARRAY = "feeHead";
    public static final String TAG_NAME = "head";
}
