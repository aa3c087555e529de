package com.talritro.sai.sadhanaa;

/** The gallery's tab host: its one tab lists the uploaded images. */
public class UploadImageMulTab extends feeSlider {

    @Override
    Class<?> tabScreen() {
        return ViewUploadedImages.class;
    }
}
