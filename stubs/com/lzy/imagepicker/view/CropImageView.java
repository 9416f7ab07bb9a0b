// Stands in for com.lzy.imagepicker.view.CropImageView (ImagePicker by jeasonlzy): only the crop
// style that the app names; the app turns cropping off.
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style { RECTANGLE }
}
