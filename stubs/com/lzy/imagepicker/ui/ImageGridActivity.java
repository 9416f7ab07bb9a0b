// Stands in for com.lzy.imagepicker.ui.ImageGridActivity (ImagePicker by jeasonlzy): a grid of the
// picture files on the phone (the Pictures and DCIM folders and MediaStore's images, newest first),
// an optional camera tile; taps choose up to the select limit, and "完成" returns the chosen
// ImageItems under ImagePicker.EXTRA_RESULT_ITEMS with RESULT_CODE_ITEMS.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

public class ImageGridActivity extends Activity {

    private static final int REQUEST_CAMERA = 1001;
    private final ArrayList<ImageItem> mImages = new ArrayList<>();
    /**
     * Chosen pictures live only in this activity's list and are lost when it finishes. The library
     * keeps them in the ImagePicker singleton, and this stub's ImagePicker has no such list.
     */
    private final ArrayList<ImageItem> mChosen = new ArrayList<>();
    private int mLimit, mSize;
    private boolean mCamera;
    private TextView mOk;
    private File mPhoto;

    protected int selectLimit() {
        return ImagePicker.getInstance().getSelectLimit();
    }

    protected boolean showCamera() {
        return ImagePicker.getInstance().isShowCamera();
    }

    /** Hands the chosen images back to the caller. */
    protected void deliver(ArrayList<ImageItem> chosen) {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, chosen);
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLimit = selectLimit();
        mCamera = showCamera();
        mSize = getResources().getDisplayMetrics().widthPixels / 4;
        mImages.addAll(listImages(this));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mOk = barButton(this, "完成");
        root.addView(titleBar(this, "图片", barButton(this, "返回"), mOk));
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliver(new ArrayList<>(mChosen));
            }
        });
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        final BaseAdapter adapter = new Cells();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCamera && position == 0) {
                    takePicture();
                    return;
                }
                // In the library's grid, a tap on a picture in multi-select mode opens a preview
                // screen. Here a tap adds the picture to or removes it from mChosen, and no
                // preview exists.
                ImageItem item = mImages.get(position - (mCamera ? 1 : 0));
                if (!mChosen.remove(item)) {
                    if (mChosen.size() >= mLimit) {
                        Toast.makeText(ImageGridActivity.this, "最多选择" + mLimit + "张图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mChosen.add(item);
                }
                updateOk();
                adapter.notifyDataSetChanged();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1f));
        setContentView(root);
        updateOk();
    }

    private void updateOk() {
        mOk.setText("完成(" + mChosen.size() + "/" + mLimit + ")");
        mOk.setEnabled(!mChosen.isEmpty());
        mOk.setAlpha(mChosen.isEmpty() ? 0.5f : 1f);
    }

    private void takePicture() {
        if (mChosen.size() >= mLimit) {
            Toast.makeText(this, "最多选择" + mLimit + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        mPhoto = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mPhoto);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a photo is taken, the library clears earlier choices and returns the photo alone.
        // This stub returns the photo together with the pictures already chosen. It also does not
        // ask the media scanner to index the new file.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && mPhoto != null && mPhoto.length() > 0) {
            ImageItem item = new ImageItem();
            item.path = mPhoto.getAbsolutePath();
            mChosen.add(item);
            deliver(new ArrayList<>(mChosen));
        }
    }

    static TextView barButton(Context context, String text) {
        TextView v = new TextView(context);
        v.setText(text);
        v.setTextColor(Color.WHITE);
        v.setTextSize(16);
        v.setGravity(Gravity.CENTER);
        int p = (int) (12 * context.getResources().getDisplayMetrics().density);
        v.setPadding(p, p, p, p);
        return v;
    }

    /** A dark title bar: the back button finishes the screen, as the callers' own bars do. */
    static LinearLayout titleBar(final Activity activity, String title, TextView back, TextView right) {
        LinearLayout bar = new LinearLayout(activity);
        bar.setBackgroundColor(0xff333333);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        TextView t = new TextView(activity);
        t.setText(title);
        t.setTextColor(Color.WHITE);
        t.setTextSize(17);
        t.setGravity(Gravity.CENTER);
        bar.addView(back);
        bar.addView(t, new LinearLayout.LayoutParams(0, -2, 1f));
        bar.addView(right);
        return bar;
    }

    /** Loads the picture through the app's ImageLoader, or decodes a reduced copy without one. */
    static void display(Activity activity, String path, ImageView view, int width, int height) {
        if (ImagePicker.getInstance().getImageLoader() != null) {
            ImagePicker.getInstance().getImageLoader().displayImage(activity, path, view, width, height);
            return;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        decode(path, o);
        o.inSampleSize = 1;
        while (o.outWidth / (o.inSampleSize * 2) >= width && o.outHeight / (o.inSampleSize * 2) >= height) {
            o.inSampleSize *= 2;
        }
        o.inJustDecodeBounds = false;
        view.setImageBitmap(decode(path, o));
    }

    private static Bitmap decode(String path, BitmapFactory.Options o) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, o);
        } catch (IOException e) {
            return null;
        }
    }

    /** The picture files on the phone, newest first. */
    static ArrayList<ImageItem> listImages(Context context) {
        Set<String> paths = new LinkedHashSet<>();
        // The library lists images through MediaStore and lets the user switch between image
        // folders. This stub also walks the public Pictures and DCIM folders, so files that
        // MediaStore has not indexed appear too. It shows everything in one flat grid with no
        // folder switcher.
        for (String dir : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            collect(Environment.getExternalStoragePublicDirectory(dir), paths);
        }
        Cursor c = null;
        try {
            c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && new File(path).isFile()) {
                    paths.add(path);
                }
            }
        } catch (RuntimeException e) {
            // no media provider or no permission: the folders above are what there is
        } finally {
            if (c != null) {
                c.close();
            }
        }
        ArrayList<File> files = new ArrayList<>();
        for (String p : paths) {
            files.add(new File(p));
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        ArrayList<ImageItem> items = new ArrayList<>();
        for (File f : files) {
            ImageItem item = new ImageItem();
            item.path = f.getAbsolutePath();
            items.add(item);
        }
        return items;
    }

    private static void collect(File dir, Set<String> paths) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, paths);
            } else if (f.getName().toLowerCase().matches(".+\\.(jpe?g|png|gif|webp|bmp)")) {
                paths.add(f.getAbsolutePath());
            }
        }
    }

    private class Cells extends BaseAdapter {
        @Override
        public int getCount() {
            return mImages.size() + (mCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return mCamera && position == 0 ? null : mImages.get(position - (mCamera ? 1 : 0));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (mCamera && position == 0) {
                TextView camera = new TextView(ImageGridActivity.this);
                camera.setText("拍照");
                camera.setGravity(Gravity.CENTER);
                camera.setTextColor(Color.WHITE);
                camera.setBackgroundColor(0xff555555);
                camera.setLayoutParams(new AbsListView.LayoutParams(-1, mSize));
                return camera;
            }
            FrameLayout cell = convertView instanceof FrameLayout ? (FrameLayout) convertView : null;
            if (cell == null) {
                cell = new FrameLayout(ImageGridActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(-1, mSize));
                ImageView image = new ImageView(ImageGridActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(-1, -1));
                TextView check = new TextView(ImageGridActivity.this);
                check.setTextColor(Color.WHITE);
                check.setGravity(Gravity.CENTER);
                int s = mSize / 4;
                cell.addView(check, new FrameLayout.LayoutParams(s, s, Gravity.TOP | Gravity.END));
            }
            ImageItem item = (ImageItem) getItem(position);
            ImageView image = (ImageView) cell.getChildAt(0);
            if (!item.path.equals(cell.getTag())) {
                cell.setTag(item.path);
                display(ImageGridActivity.this, item.path, image, mSize, mSize);
            }
            boolean chosen = mChosen.contains(item);
            TextView check = (TextView) cell.getChildAt(1);
            check.setText(chosen ? "✓" : "");
            check.setBackgroundColor(chosen ? 0xffd95530 : 0x66000000);
            image.setAlpha(chosen ? 0.7f : 1f);
            return cell;
        }
    }
}
