// Stands in for me.iwf.photopicker.PhotoPickerActivity (PhotoPicker by donglua): the picture grid of
// com.lzy.imagepicker.ui.ImageGridActivity with the count and camera tile from PhotoPickerIntent,
// returning the chosen paths as RESULT_OK with the string list "SELECTED_PHOTOS".
package me.iwf.photopicker;

import android.content.Intent;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.util.ArrayList;

public class PhotoPickerActivity extends ImageGridActivity {

    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    @Override
    protected int selectLimit() {
        return getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);
    }

    @Override
    protected boolean showCamera() {
        return getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true);
    }

    @Override
    protected void deliver(ArrayList<ImageItem> chosen) {
        ArrayList<String> paths = new ArrayList<>();
        for (ImageItem item : chosen) {
            paths.add(item.path);
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_PHOTOS, paths));
        finish();
    }
}
