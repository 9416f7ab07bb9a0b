/*
 * Shows the photos of one album (aid) of a restaurant (rid) in a pull-to-refresh grid, and lets
 * the owner add photos by camera or picker. getData posts aid and page, then either replaces the
 * list (page 1) or appends to it; isRefresh keeps loads from overlapping, and page is rolled back
 * when a load yields nothing. Adding takes two requests in a row: onActivityResult uploads
 * re-encoded image files and keeps the returned names in photoNames or singlePic, then
 * doSubbmitData links those names to the album and reloads from page 1. The title's right text,
 * "编辑" or "完成", is the shared edit-mode state that each list update passes to the adapter. Tapping
 * a cell opens a pager over the URLs of all loaded items.
 */
package com.pelvario.meetapps.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.adapter.DishDetailManagerAdapter;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.DishDetailInfo;
import com.pelvario.meetapps.bean.UploadPicInfo;
import com.pelvario.meetapps.bean.UploadSinglePicInfo;
import com.pelvario.meetapps.db.UserInfoManager;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.CommonUtil;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.util.ToastUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;
import me.iwf.photopicker.utils.PhotoPickerIntent;

/**
 * Acts as the click listener for the title text, the add button and the popup buttons, and as the
 * grid's listener for both pull directions.
 */
public class RecommonDishDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshGridView dishGridView;
    private DishDetailManagerAdapter mAdapter;
    /**
     * Holds the loaded items in page order, so a grid position indexes straight into it. A page-1
     * reply replaces it outright, and later pages extend it.
     */
    private ArrayList<DishDetailInfo.ResultBean> mDataLists = new ArrayList<DishDetailInfo.ResultBean>();
    /**
     * rid, aid and titleName are filled from the extras written by open. rid is compared with the
     * stored is_restaurant and sent with uploads, while aid picks the album for loading and
     * attaching.
     */
    private String rid = "";
    private String aid = "";
    private String titleName = "";
    /**
     * True from the moment getData posts until its reply or failure arrives. Both pull handlers
     * read it.
     */
    private Boolean isRefresh = false;
    /**
     * 1-based page number sent with each list request. It is moved by the pull handlers and rolled
     * back on empty or failed loads.
     */
    private int page = 1;
    /**
     * Request code for the camera capture. It differs from REQUEST_CODE so that onActivityResult
     * can tell the two results apart.
     */
    private static final int REQUESTCODE_TAKE = 1003;
    private Boolean isShow = false;
    private PopupWindow headerPopupWindow;
    private View contentView;
    /**
     * Request code for the multi-photo picker. The picker result is matched against it.
     */
    private int REQUEST_CODE = 1;
    /**
     * Comma-joined names returned by the multi-photo upload, such as "a.jpg,b.jpg". It is reused,
     * and emptied on each upload reply before refilling.
     */
    private StringBuilder photoNames = new StringBuilder();
    private DataLoadingDialog mDataLoadingDialog;
    /**
     * Target file of the current camera capture, set in takePicture and again when the capture
     * result arrives.
     */
    private File cameraFile;
    /**
     * Computed once when the class is loaded, so each capture in the same process targets the same
     * name. Both takePicture and the camera result append ".jpg" to it, so they build the same
     * path.
     */
    private static final String IMAGE_FILE_NAME = System.currentTimeMillis() + ".jpg";
    /**
     * Name returned by the single-photo upload, sent as photos by doSubbmitData("single").
     */
    private String singlePic = "";

    /**
     * Starts this screen with extras that initView reads back under the same keys. Callers must
     * pass a non-null rid, because initView calls equals on it.
     */
    public static void open(Context mContext, String mRid, String mAid, String typeName) {
        Intent intent = new Intent(mContext, RecommonDishDetailActivity.class);
        intent.putExtra("rid", mRid);
        intent.putExtra("aid", mAid);
        intent.putExtra("name", typeName);
        mContext.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommon_dish_detail);
        actionBar();
        // initView runs after setContentView because it looks up the grid by id, wires it and
        // fires the first load.
        initView();


    }

    /**
     * Paths chosen in the picker. They are cleared and refilled on each picker result, so an
     * upload sends only the latest picks.
     */
    private List<String> selectedPhotos = new ArrayList<String>();
    /**
     * Rebuilt on each cell tap from the current list, so the pager also sees items that later
     * pages added.
     */
    private ArrayList<String> urlStringList = new ArrayList<String>();
    /**
     * Folder for camera captures, chosen at the start of initView.
     */
    private String strPhotoPath = "";

    private void initView() {
        // With external storage mounted, the folder sits under the external storage root;
        // otherwise it sits under the data directory. The same string is used both to write the
        // camera image and to read it back.
        boolean sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdcardExist) {
            strPhotoPath = Environment.getExternalStorageDirectory().toString() + "/Meet/" + "photoWallHeard/";
        } else {
            strPhotoPath = Environment.getDataDirectory().getAbsolutePath() + "/Meet/" + "photoWallHeard/";
        }
        mDataLoadingDialog = new DataLoadingDialog(this);
        rid = getIntent().getStringExtra("rid");
        aid = getIntent().getStringExtra("aid");
        titleName = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(titleName)) {
            mTextView.setText(titleName);
        }
        // Only the restaurant owner, whose stored is_restaurant equals rid, sees the add button
        // and the edit toggle. rid comes straight from the intent and must be non-null here. A
        // viewer's hidden header holds "编辑" too, so each load hands the adapter its list.
        if (rid.equals(UserInfoManager.getDbUserInfo().getIs_restaurant())) {
            addLayout.setVisibility(View.VISIBLE);
            title_right_text.setVisibility(View.VISIBLE);
            title_right_text.setText("编辑");
        } else {
            addLayout.setVisibility(View.GONE);
            title_right_text.setVisibility(View.GONE);
            title_right_text.setText("编辑");
        }
        addLayout.setOnClickListener(this);
        title_right_text.setOnClickListener(this);
        dishGridView = (PullToRefreshGridView) findViewById(R.id.gridview);
        // The adapter starts with edit mode off (false) and the still-empty list, and it also
        // receives rid, aid and this activity.
        mAdapter = new DishDetailManagerAdapter(this, mDataLists, false, rid, aid, this);
        dishGridView.setAdapter(mAdapter);
        dishGridView.setOnRefreshListener(this);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which asks for the next page.
        dishGridView.setMode(PullToRefreshBase.Mode.BOTH);
        //单张图片的tem点击事件
        dishGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                urlStringList.clear();
                for (int i = 0; i < mDataLists.size(); i++) {
                    urlStringList.add(mDataLists.get(i).getPic());
                }
                RecommonDishDetailActivity.this.imageBrower(position, urlStringList);
            }
        });
        // The first load runs with page still at 1.
        getData();
    }

    /**
     * isRefresh is set before posting so that the pull handlers skip starting a second request
     * while one is in flight. It is cleared on failure and on any reply.
     */
    private void getData() {
        isRefresh = true;
        RequestParams params = new RequestParams();
        params.put("aid", aid);
        params.put("page", page);
        HttpUtil.post(AppConfig.URL_ALBUMNPHOTOLIST, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showToast(getResources().getString(R.string.common_on_failure_tip));
                mDataLoadingDialog.dismiss();
                isRefresh = false;
                // A failed load rolls page back so that page is asked for again. A pull-up from
                // page 2 sets 3, fails, and returns to 2. Math.max keeps a failed page-1 load at 1
                // instead of 0.
                page = Math.max(1, page - 1);
                dishGridView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only a 200 reply with a non-empty body is parsed. The body is read twice: first
                // as BaseResult for the code, then as DishDetailInfo for the items.
                if (statusCode == 200 && responseString != null && !"".equals(responseString)) {
                    Gson gson = new Gson();
                    LogUtil.v("---------aaaa",responseString);
                    BaseResult mResult = gson.fromJson(responseString, BaseResult.class);
                    if (mResult != null && mResult.getCode().equals(BaseApplication.sucCode)) {
                        isRefresh = false;
                        dishGridView.onRefreshComplete();
                        DishDetailInfo mDishInfo = gson.fromJson(responseString, DishDetailInfo.class);
                        if (mDishInfo != null && mDishInfo.getResult() != null && mDishInfo.getResult().size() > 0) {
                            // Later pages append in place. Page 1 swaps in the parsed list, which
                            // setData then hands to the adapter, so the adapter and mDataLists
                            // share one list.
                            if (page > 1) {
                                mDataLists.addAll(mDishInfo.getResult());
                                // Edit mode is read back from the title text, so appended items
                                // show in the mode the owner chose.
                                if (title_right_text.getText().toString().trim().equals("编辑")) {
                                    mAdapter.setData(mDataLists, false);
                                }
                                if (title_right_text.getText().toString().trim().equals("完成")) {
                                    mAdapter.setData(mDataLists, true);
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // The list becomes the parsed result itself, so items from earlier
                                // pages are dropped as a pull-down expects. A page-1 reply with no
                                // items leaves the current list as it is.
                                mDataLists = (ArrayList<DishDetailInfo.ResultBean>) mDishInfo.getResult();
                                if (title_right_text.getText().toString().trim().equals("编辑")) {
                                    mAdapter.setData(mDataLists, false);
                                }
                                if (title_right_text.getText().toString().trim().equals("完成")) {
                                    mAdapter.setData(mDataLists, true);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty page ends the refresh indicator after a 1000 ms delay
                            // instead of at once, and page goes back so the next pull-up asks for
                            // it again.
                            page = Math.max(1, page - 1);
                            dishGridView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dishGridView.onRefreshComplete();
                                }
                            }, 1000);
                            ToastUtil.showShort("没有更多了");
                        }
                    } else {
                        // A reply whose code is not success is handled like an empty page. For
                        // example, page 4 goes back to 3, the indicator stops after 1000 ms, and
                        // the flag is cleared.
                        isRefresh = false;
                        page = Math.max(1, page - 1);
                        ToastUtil.showShort("没有更多了");
                        dishGridView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dishGridView.onRefreshComplete();
                            }
                        }, 1000);
                    }
                } else {
                    // A non-200 or empty reply stops the indicator at once and clears the flag,
                    // but leaves page as it is.
                    isRefresh = false;
                    dishGridView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    protected void doReload() {

    }

    @Override
    public void finish(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                // Without camera permission, only the request with code 112 is made on this tap.
                // No capture starts, and the popup stays open.
                int hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 112);
                } else {
                    takePicture();
                    // After the capture intent is sent, the popup is dismissed, and its dismiss
                    // listener undims the window.
                    headerPopupWindow.dismiss();
                }

                break;
            case R.id.btn_pick_photos:
                PhotoPickerIntent intent = new PhotoPickerIntent(this);
                // Allows up to 9 photos, without the picker's own camera tile. The result comes
                // back with REQUEST_CODE.
                intent.setPhotoCount(9);
                intent.setShowCamera(false);
                startActivityForResult(intent, REQUEST_CODE);
                headerPopupWindow.dismiss();
                break;
            case R.id.btn_cancel:
                headerPopupWindow.dismiss();
                break;
            case R.id.add_layout:
                // Adding first leaves edit mode, so the grid is in normal mode by the time the
                // picker or camera returns.
                if (title_right_text.getText().toString().trim().equals("完成")) {
                    mAdapter.setData(mDataLists, false);
                    title_right_text.setText("编辑");
                    mAdapter.notifyDataSetChanged();
                }
                int wRPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Without storage write permission, only the request with code 113 is made, and
                // the popup is not shown on this tap.
                if (wRPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 113);
                } else {
                    // The window is dimmed to half alpha before the popup opens; the popup's
                    // dismiss listener sets it back to 1.0.
                    backgroundAlpha(0.5f);
                    showHeaderPopupWindow(addLayout);
                }

                break;
            case R.id.title_right_text:
                // The text is read once, so the two ifs cannot both fire on one tap. "编辑" turns
                // edit mode on and shows "完成", while "完成" turns it off and shows "编辑".
                String mRightText = title_right_text.getText().toString().trim();
                if (mRightText.equals("编辑")) {
                    mAdapter.setData(mDataLists, true);
                    title_right_text.setText("完成");
                }
                if (mRightText.equals("完成")) {
                    title_right_text.setText("编辑");
                    mAdapter.setData(mDataLists, false);
                }
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Camera image decoded from the capture file. It is kept only until it is re-encoded into the
     * upload file.
     */
    private Bitmap mbitmap;

    private void showHeaderPopupWindow(View v) {
        // A fresh content view and popup are built on each show, so headerPopupWindow refers to
        // the one that is currently open, which the button handlers dismiss.
        contentView = View.inflate(this, R.layout.layout_headerpopupwindow, null);
        contentView.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        contentView.findViewById(R.id.btn_pick_photos).setOnClickListener(this);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        TextView take = (TextView) contentView.findViewById(R.id.btn_take_photo);
        TextView pick = (TextView) contentView.findViewById(R.id.btn_pick_photos);
        TextView cancel = (TextView) contentView.findViewById(R.id.btn_cancel);
        take.setText("拍照");
        pick.setText("相册挑选照片");
        cancel.setText("取消");
        take.setOnClickListener(this);
        pick.setOnClickListener(this);
        cancel.setOnClickListener(this);
        headerPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        headerPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        headerPopupWindow.setTouchable(true);
        headerPopupWindow.setFocusable(true);
        headerPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets each touch go on to the popup's own handling.
                return false;
            }
        });
        // A background drawable together with outside-touchable lets a tap outside the popup close
        // it, and closing runs the dismiss listener below.
        headerPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        headerPopupWindow.setOutsideTouchable(true);
        headerPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
    }

    private void takePicture() {
        // 检测sd卡是否存在
        if (hasSdcard()) {
            // The full-size image goes to strPhotoPath plus IMAGE_FILE_NAME with another ".jpg"
            // appended. Missing parent folders are created first.
            cameraFile = new File(strPhotoPath, IMAGE_FILE_NAME + ".jpg");
            if (!cameraFile.getParentFile().exists()) {
                cameraFile.getParentFile().mkdirs();
            }
            // The camera app writes to a content Uri from FileProvider under this authority,
            // passed through EXTRA_OUTPUT. Its result returns with REQUESTCODE_TAKE.
            Uri imageUri = FileProvider.getUriForFile(this, "com.pelvario.meetapps.fileprovider", cameraFile);
            //通过FileProvider创建一个content类型的Uri
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, REQUESTCODE_TAKE);
        } else {
            ToastUtils.showToast("未找到存储卡，无法存储照片");
        }
    }

    /**
     * 判断sdcard是否被挂载
     */
    private boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<String> photos = null;
        // Picker branch: all chosen photos go up in one multipart request, and on a 200 reply
        // doSubbmitData attaches the returned names.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            if (data != null) {
                photos = data.getStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS);
            }
            if (selectedPhotos != null) {
                selectedPhotos.clear();
            }
            if (photos != null) {
                selectedPhotos.addAll(photos);
            }
            // The dialog is made non-cancelable, so the screen stays blocked until an upload or
            // attach callback dismisses it.
            mDataLoadingDialog.show();
            mDataLoadingDialog.setCancelable(false);
            RequestParams param = new RequestParams();
            param.put("rid", rid);
            param.put("pictype", 3);
            // rid, pictype 3 and the session id from shared preferences (empty if unset) are the
            // same fields the camera branch sends.
            param.put("sid", BaseApplication.getInstance().getSp().getString("sid", ""));
            // Each picked photo is decoded and re-encoded into a new "meet<name>.jpg" file. If any
            // step throws, the upload is told failed and nothing is sent.
            File[] files = new File[selectedPhotos.size()];
            try {
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    byte[] newBit = CommonUtil.Bitmap2Bytes(CommonUtil.getBitmapFromFile(selectedPhotos.get(i)));
                    files[i] = CommonUtil.getFileFromBytes2(newBit, "meet" + CommonUtil.getFileName() + ".jpg");
                }
                // Every re-encoded file goes under the single key "upfile[]" as image/jpeg.
                param.put("upfile[]", files, "image/jpeg", "");
            } catch (Exception e) {
                LogUtil.e("error", e.getMessage());
                mDataLoadingDialog.dismiss();
                ToastUtils.showToast("图片上传失败");
                return;
            }
            AsyncHttpClient client = new AsyncHttpClient();
            // This upload uses its own client with a 10 s timeout instead of HttpUtil.
            client.setTimeout(10000);
            client.post(AppConfig.URL_UPLOADMULTIPIC, param, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (statusCode == 200) {
                        if (new String(responseBody) != null) {
                            Gson gson = new Gson();
                            LogUtil.v("上传图片返回数据------", new String(responseBody));
                            BaseResult mBaseResult = gson.fromJson(new String(responseBody), BaseResult.class);
                            if (BaseApplication.sucCode.equals(mBaseResult.getCode())) {
                                UploadPicInfo mUploadInfos = gson.fromJson(new String(responseBody), UploadPicInfo.class);
                                if (photoNames != null && photoNames.length() > 0) {
                                    photoNames.delete(0, photoNames.length());
                                }
                                if (mUploadInfos != null && mUploadInfos.getResult() != null && mUploadInfos.getResult().size() > 0) {
                                    // Names are joined with a comma between them and none after
                                    // the last, so three results a, b and c give "a,b,c".
                                    for (int i = 0; i < mUploadInfos.getResult().size(); i++) {
                                        photoNames.append(mUploadInfos.getResult().get(i).getPname());
                                        if ((i + 1) != mUploadInfos.getResult().size()) {
                                            photoNames.append(",");
                                        }
                                    }
                                }
                            } else {
                                // A reply whose code is not success leaves photoNames empty.
                                photoNames.delete(0, photoNames.length());
                            }
                        }
                        // This is reached for any 200 reply, whatever the code field says. photoNames
                        // then holds either the fresh comma-joined names or an empty builder. The
                        // loading dialog stays up until doSubbmitData dismisses it.
                        doSubbmitData("double");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On failure the dialog is dismissed and a toast is shown; no attach request
                    // is made.
                    mDataLoadingDialog.dismiss();
                    ToastUtils.showToast("图片上传失败");
                }
            });

        }


        // Camera branch: it rebuilds the capture path from the same folder and static name, so it
        // points at the file the camera just wrote.
        if (resultCode == RESULT_OK && requestCode == REQUESTCODE_TAKE) {
            if (cameraFile != null && cameraFile.exists()) {
            }
            cameraFile = new File(strPhotoPath, IMAGE_FILE_NAME + ".jpg");
            if (!cameraFile.getParentFile().exists()) {
                cameraFile.getParentFile().mkdirs();
            }
            Uri imageUri = FileProvider.getUriForFile(this, "com.pelvario.meetapps.fileprovider", cameraFile);
            // The image is read back through a FileProvider Uri instead of a raw path.
            File file = new File(strPhotoPath, IMAGE_FILE_NAME + ".jpg");
            Uri uri = FileProvider.getUriForFile(this, "com.pelvario.meetapps.fileprovider", file);
            try {
                // If decoding throws, the upload is told failed and nothing is sent.
                mbitmap = CommonUtil.getBitmapFormUri(this, uri);
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.showToast("图片上传失败");
                return;
            }
            // The decoded bitmap is re-encoded to bytes and saved as a new "meet<name>.jpg" file,
            // and that new file is what gets uploaded.
            byte[] newBit = CommonUtil.Bitmap2Bytes(mbitmap);
            File uploadFile = CommonUtil.getFileFromBytes2(newBit, "meet" + CommonUtil.getFileName() + ".jpg");
            mDataLoadingDialog.show();
            mDataLoadingDialog.setCancelable(false);
            RequestParams params = new RequestParams();
            params.put("sid", BaseApplication.getInstance().getSp().getString("sid", ""));
            // Unlike the picker branch, pictype is sent here as the string "3", and the single
            // file goes under "upfile".
            params.put("pictype", "3");
            params.put("rid", rid);
            try {
                params.put("upfile", uploadFile, "image/jpeg", "");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10 * 1000);
            client.post(AppConfig.URL_UPLOADPIC, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    mDataLoadingDialog.dismiss();
                    ToastUtils.showToast("图片上传失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode == 200 && responseString != null) {
                        // The dialog is dismissed as soon as a 200 reply arrives; doSubbmitData
                        // shows it again when a name comes back.
                        mDataLoadingDialog.dismiss();
                        Gson gson = new Gson();
                        LogUtil.v("上传图片返回数据------", responseString);
                        BaseResult mBaseResult = gson.fromJson(responseString, BaseResult.class);
                        if (BaseApplication.sucCode.equals(mBaseResult.getCode())) {
                            UploadSinglePicInfo mUploadInfos = gson.fromJson(responseString, UploadSinglePicInfo.class);
                            // Only a non-empty pname moves on to the attach step. A success reply
                            // without one ends the flow with no toast.
                            if (mUploadInfos != null && !TextUtils.isEmpty(mUploadInfos.getResult().getPname())) {
                                singlePic = mUploadInfos.getResult().getPname();
                                doSubbmitData("single");
                            }
                        }
                    }
                }
            });
        }

        // The superclass is also given every result, including the two codes handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes a content Uri through MediaStore. On any exception it logs the message and the Uri,
     * then returns null.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        try {
            // 读取uri所在的图片
            return MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (Exception e) {
            Log.e("[Android]", e.getMessage());
            Log.e("[Android]", "目录为：" + uri);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Second step after an upload: the returned names are attached to album aid. "double" sends
     * the comma-joined photoNames, "single" sends singlePic, and any other flag sends no photos field. On
     * code "1" the list is reloaded from page 1.
     */
    private void doSubbmitData(String picFlag) {
        // The dialog is shown again here because the camera path dismissed it before calling this
        // method.
        mDataLoadingDialog.show();
        RequestParams param = new RequestParams();
        param.put("rid", rid);
        if (picFlag.equals("double")) {
            param.put("photos", photoNames);
        } else if (picFlag.equals("single")) {
            param.put("photos", singlePic);
        }

        // type 2 and aid are sent with every attach request, whichever photos field was set.
        param.put("type", 2);
        param.put("aid", aid);
        HttpUtil.post(AppConfig.URL_ADDPHOTO, param, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showToast("图片上传失败");
                mDataLoadingDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The dialog is dismissed on any completed reply, before the status or code is
                // checked.
                mDataLoadingDialog.dismiss();
                if (statusCode == 200 && responseString != null) {
                    LogUtil.v("-----------sssdds", responseString);
                    Gson gson = new Gson();
                    BaseResult mResult = gson.fromJson(responseString, BaseResult.class);
                    if (mResult != null && mResult.getCode().equals(BaseApplication.sucCode)) {
                        // On success the grid reloads from page 1 so the new photos appear, and
                        // the server's msg is shown as a toast.
                        page = 1;
                        getData();
                        ToastUtils.showToast(mResult.getMsg());
                    }
                }
            }
        });
    }


    /**
     * page is reset to 1 only when the request is sent, not while one is already in flight.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // While a load is in flight the pull is ignored, and that load's own reply ends the
        // indicator.
        if (!isRefresh) {
            page = 1;
            getData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // page advances only when its request is sent, so no page is passed over.
        if (!isRefresh) {
            // For example, page 2 becomes 3 as the request goes out. If that load comes back empty
            // or fails, getData puts page back to 2.
            page += 1;
            getData();
        }
    }

    //图片浏览
    protected void imageBrower(int position, ArrayList<String> urls) {
        // Passes the URLs of all loaded items and the tapped index. overridePendingTransition(0,
        // 0) opens the pager without an animation.
        Intent intent = new Intent(RecommonDishDetailActivity.this, ImagePagerActivity.class);
        intent.putExtra(ImagePagerActivity.INTENT_IMGURLS, urls);
        intent.putExtra(ImagePagerActivity.INTENT_POSITION, position);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
}
