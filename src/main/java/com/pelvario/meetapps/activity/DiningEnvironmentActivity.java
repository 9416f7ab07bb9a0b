/*
 * Shows one restaurant's environment photos in a paged pull-to-refresh grid and lets the
 * restaurant's own user add photos to it. getEnvirData loads the page held in page and either
 * replaces or extends mDataLists, which the adapter displays. Adding works in two requests: the
 * camera or the picker result is uploaded as files, and the names the server returns are then sent
 * through doSubbmitData, whose success resets page to 1 and reloads the grid. The header's right
 * text, "编辑" or "完成", holds the edit state, and each data load re-applies it to the adapter.
 */
package com.pelvario.meetapps.activity;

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
import com.pelvario.meetapps.adapter.CommonPicAdapter;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.DiningEnvirListInfo;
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
 * Serves as the click listener for the header text, the add layout and the popup buttons, and as
 * the listener for both pull directions of the grid.
 */
public class DiningEnvironmentActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshGridView envirGridView;
    // 图片数据源
    private ArrayList<DiningEnvirListInfo.ResultBean> mDataLists = new ArrayList<>();
    private CommonPicAdapter mAdapter;
    /**
     * Restaurant id read from the launch intent; it is sent with every list, upload and add
     * request.
     */
    private String rid = "";
    /**
     * Guard flag: while a list request is running, the pull handlers start no other one.
     */
    private Boolean isRefresh = false;
    /**
     * One-based page number of the list request. Failed or empty loads step it back, never below
     * 1.
     */
    private int page = 1;
    private DataLoadingDialog mDataLoadingDialog;
    private PopupWindow headerPopupWindow;
    private Bitmap mbitmap;
    /**
     * Static, so it is computed once when the class loads, and every capture in that process uses
     * the same file name.
     */
    private static final String IMAGE_FILE_NAME = System.currentTimeMillis() + ".jpg";
    private View contentView;
    private Boolean isShow = false;
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Request code of the photo picker; onActivityResult matches on it.
     */
    private int REQUEST_CODE = 1;
    /**
     * Comma-joined picture names from the last multi-file upload, sent by doSubbmitData("double").
     */
    private StringBuilder photoNames = new StringBuilder();
    /**
     * Picture name from the last camera upload, sent by doSubbmitData("single").
     */
    private String singlePic = "";
    /**
     * File the camera app is asked to write into.
     */
    private File cameraFile;
    /**
     * Paths chosen in the picker; they are replaced on each picker result.
     */
    private List<String> selectedPhotos = new ArrayList<>();
    /**
     * Directory for camera output, set in initView and used by takePicture and onActivityResult.
     */
    private String strPhotoPath = "";
    /**
     * Pic URLs of all grid items, rebuilt on every tap for the image viewer.
     */
    private ArrayList<String> urlStringList = new ArrayList<>();

    /**
     * The rid extra must be non-null, because initView calls equals on it.
     */
    public static void open(Context context, String rid) {
        Intent intent = new Intent(context, DiningEnvironmentActivity.class);
        intent.putExtra("rid", rid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before anything else, so the views looked up afterwards exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dining_environment);
        actionBar();
        mTextView.setText("餐厅环境");
        initView();
    }

    private void initView() {
        mDataLoadingDialog = new DataLoadingDialog(this);
        // Reads the id that open put in the intent.
        rid = getIntent().getStringExtra("rid");
        // When the rid equals the value that getIs_restaurant returns for the stored user, the add
        // button and the "编辑" header text are shown; otherwise both are hidden, and the edit and
        // add paths can't be reached.
        if (rid.equals(UserInfoManager.getDbUserInfo().getIs_restaurant())) {
            addLayout.setVisibility(View.VISIBLE);
            title_right_text.setVisibility(View.VISIBLE);
            title_right_text.setText("编辑");
        } else {
            addLayout.setVisibility(View.GONE);
            title_right_text.setVisibility(View.GONE);
        }

        // 判断是否挂载了SD卡
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // Uses the external storage root when it is mounted and the data directory otherwise; both
        // paths end in "/Meet/photoWallHeard/".
        if (sdCardExist) {
            strPhotoPath = Environment.getExternalStorageDirectory().toString() + "/Meet/photoWallHeard/";
        } else {
            strPhotoPath = Environment.getDataDirectory().getAbsolutePath() + "/Meet/photoWallHeard/";
        }
        addLayout.setOnClickListener(this);
        title_right_text.setOnClickListener(this);
        envirGridView = (PullToRefreshGridView) findViewById(R.id.envir_gridview);
        // The adapter starts out of edit mode; setData gets true only while the header reads "完成".
        mAdapter = new CommonPicAdapter(DiningEnvironmentActivity.this, mDataLists, false, this);
        envirGridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        envirGridView.setOnRefreshListener(this);
        // BOTH enables pull-down, which goes to onPullDownToRefresh, and pull-up, which goes to
        // onPullUpToRefresh.
        envirGridView.setMode(PullToRefreshBase.Mode.BOTH);
        // A tap collects every item's pic URL in list order and opens the viewer at the tapped
        // index; for example, tapping the third of five items passes position 2 with five URLs.
        envirGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                urlStringList.clear();
                for (int i = 0; i < mDataLists.size(); i++) {
                    urlStringList.add(mDataLists.get(i).getPic());
                }
                imageBrower(position, urlStringList);
            }
        });
        // First load, with page still 1.
        getEnvirData();
    }

    /**
     * Posts rid and page. A non-empty result replaces the list on page 1 and is appended on later
     * pages; an empty result or an error code steps page back.
     */
    private void getEnvirData() {
        // While this is true, both pull handlers skip starting another request. It is cleared when
        // the request ends, whatever the answer.
        isRefresh = true;
        RequestParams params = new RequestParams();
        params.put("rid", rid);
        params.put("page", page);
        HttpUtil.post(AppConfig.URL_ENVIRPHOTOLIST, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The page step is undone: if a pull-up moved page from 2 to 3 and the request
                // failed, page goes back to 2, and page 1 stays 1.
                ToastUtils.showToast(DiningEnvironmentActivity.this.getResources().getString(R.string.common_on_failure_tip));
                mDataLoadingDialog.dismiss();
                isRefresh = false;
                page = Math.max(1, page - 1);
                envirGridView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                mDataLoadingDialog.dismiss();
                isRefresh = false;
                if (statusCode == 200) {
                    if (responseString != null && !"".equals(responseString)) {
                        Gson gson = new Gson();
                        LogUtil.v("---------aaaa", responseString + "");
                        // The text is parsed twice: first as BaseResult to check the code, then as
                        // DiningEnvirListInfo for the list.
                        BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                        if (baseResult != null && baseResult.getCode().equals(BaseApplication.sucCode)){
                            isRefresh = false;
                            envirGridView.onRefreshComplete();
                            DiningEnvirListInfo envirDishInfo = gson.fromJson(responseString, DiningEnvirListInfo.class);
                            if (envirDishInfo != null && envirDishInfo.getResult() != null && envirDishInfo.getResult().size() > 0) {
                                // Pages after the first are added to the end of the list already
                                // shown.
                                if (page > 1) {
                                    mDataLists.addAll(envirDishInfo.getResult());
                                    mAdapter.setData(mDataLists, false);
                                    // The edit state from the header is applied again, so items
                                    // that arrive while the header reads "完成" are shown in edit
                                    // mode too.
                                    if (title_right_text.getText().toString().trim().equals("编辑")) {
                                        mAdapter.setData(mDataLists, false);
                                    }
                                    if (title_right_text.getText().toString().trim().equals("完成")) {
                                        mAdapter.setData(mDataLists, true);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // Page 1 makes the parsed list itself the data source, and
                                    // later pages are appended to it. The cast holds because Gson
                                    // builds List fields as ArrayList.
                                    mDataLists = (ArrayList<DiningEnvirListInfo.ResultBean>) envirDishInfo.getResult();
                                    mAdapter.setData(mDataLists, false);
                                    if (title_right_text.getText().toString().trim().equals("编辑")) {
                                        mAdapter.setData(mDataLists, false);
                                    }
                                    if (title_right_text.getText().toString().trim().equals("完成")) {
                                        mAdapter.setData(mDataLists, true);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // On an empty page, onRefreshComplete is delayed by 1000 ms so the
                                // pull header visibly springs back before closing. The next pull-up
                                // asks for that page again.
                                page = Math.max(1, page - 1);
                                envirGridView.postDelayed(new Runnable() { // 下拉回弹
                                    @Override
                                    public void run() {
                                        envirGridView.onRefreshComplete();
                                    }
                                }, 1000);
                                ToastUtil.showShort("没有更多了");
                            }
                        }else {
                            // An error code is handled like an empty page: page steps back and the
                            // header closes after the delay.
                            page = Math.max(1, page - 1);
                          ToastUtil.showShort("没有更多了");
                            envirGridView.postDelayed(new Runnable() { // 下拉回弹
                                @Override
                                public void run() {
                                    envirGridView.onRefreshComplete();
                                }
                            }, 1000);
                        }
                    } else {
                        // An empty body ends the refresh at once and leaves page unchanged.
                        envirGridView.onRefreshComplete();
                    }
                }
            }
        });
    }

    /**
     * Dispatches on view id across the popup buttons, the add layout and the header text.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                // Without camera permission it only asks for it, with code 112, and the popup
                // stays open; a tap after permission is granted takes the photo.
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 112);
                    break;
                }
                takePicture();
                // The popup is dismissed only after the camera intent is sent, which also restores
                // the background alpha.
                headerPopupWindow.dismiss();
                break;
            case R.id.btn_pick_photos:
                PhotoPickerIntent intent = new PhotoPickerIntent(DiningEnvironmentActivity.this);
                // Up to nine photos with no camera tile; the picked paths come back under
                // REQUEST_CODE.
                intent.setPhotoCount(9);
                intent.setShowCamera(false);
                startActivityForResult(intent, REQUEST_CODE);
                headerPopupWindow.dismiss();
                break;
            case R.id.btn_cancel:
                headerPopupWindow.dismiss();
                break;
            case R.id.add_layout:
                // Edit mode is switched off before adding, so the grid leaves edit mode first.
                if (title_right_text.getText().toString().trim().equals("完成")) {
                    mAdapter.setData(mDataLists, false);
                    title_right_text.setText("编辑");
                    mAdapter.notifyDataSetChanged();
                }
                // The popup opens only when storage permission is already held; otherwise the
                // permission is requested with code 111.
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // 先判断有没有权限
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
                } else {
                    // Dims the window behind the popup; the popup's dismiss listener sets it back
                    // to 1.
                    backgroundAlpha(0.5f);
                    showHeaderPopupWindow(addLayout);
                }
                break;
            case R.id.title_right_text:
                // The text is read once before it changes, so the second check still sees the old
                // value and one tap flips the state exactly once.
                String rightString = title_right_text.getText().toString().trim();
                if (rightString.equals("编辑")) {
                    mAdapter.setData(mDataLists, true);
                    title_right_text.setText("完成");
                }
                if (rightString.equals("完成")) {
                    title_right_text.setText("编辑");
                    mAdapter.setData(mDataLists, false);
                }
                // Redraws the grid with the mode that setData just applied.
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Two branches, one for picker results and one for camera results; each uploads files, then
     * registers the returned names.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<String> photos = null;
        // Picker branch: a canceled picker or a different request code skips it.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            if (data != null) {
                photos = data.getStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS);
            }
            // The earlier selection is discarded, so only this result's photos are uploaded.
            if (selectedPhotos != null){
                selectedPhotos.clear();
            }
            if (photos != null){
                selectedPhotos.addAll(photos);
            }
            // The dialog can't be canceled while the upload runs; every response path of the
            // upload closes it.
            mDataLoadingDialog.show();
            mDataLoadingDialog.setCancelable(false);
            RequestParams param = new RequestParams();
            param.put("rid", rid);
            param.put("pictype", 3);
            // The session id comes from shared preferences and is empty when none is stored.
            param.put("sid", BaseApplication.getInstance().getSp().getString("sid", ""));
            try {
                // Each picked path is decoded to a bitmap, turned into bytes and written to a new
                // "meet…jpg" file; all files go as the "upfile[]" array, which is empty when
                // nothing was picked.
                File[] files = new File[selectedPhotos.size()];
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    byte[] fileBytes = CommonUtil.Bitmap2Bytes(CommonUtil.getBitmapFromFile(selectedPhotos.get(i)));
                    files[i] = CommonUtil.getFileFromBytes2(fileBytes, "meet" + CommonUtil.getFileName() + ".jpg");
                }
                param.put("upfile[]", files, "image/jpeg", "");

            } catch (Exception e) {
                LogUtil.e("error", e.getMessage());
                // A photo that can't be read again is not sent: the upload is told failed.
                mDataLoadingDialog.dismiss();
                ToastUtils.showToast("图片上传失败");
                return;
            }
            // A separate client with a 10-second timeout, not HttpUtil.
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10 * 1000);
            client.post(AppConfig.URL_UPLOADMULTIPIC, param, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (statusCode == 200) {
                        mDataLoadingDialog.dismiss();
                        if (new String(responseBody) != null) {
                            Gson gson = new Gson();
                            LogUtil.v("上传图片返回数据------", new String(responseBody) + "");
                            BaseResult baseResult = gson.fromJson(new String(responseBody), BaseResult.class);
                            // Only a success code fills photoNames from the returned picture
                            // names.
                            if (BaseApplication.sucCode.equals(baseResult.getCode())) {
                                UploadPicInfo uploadPicInfo = gson.fromJson(new String(responseBody), UploadPicInfo.class);
                                // photoNames is reused across uploads, so it is emptied before the names
                                // are joined. For example, the names a.jpg and b.jpg become
                                // "a.jpg,b.jpg" with no trailing comma.
                                if (photoNames != null && photoNames.length() > 0) {
                                    photoNames.delete(0, photoNames.length());
                                }
                                if (uploadPicInfo != null && uploadPicInfo.getResult() != null && uploadPicInfo.getResult().size() > 0) {
                                    for (int i = 0; i < uploadPicInfo.getResult().size(); i++) {
                                        photoNames.append(uploadPicInfo.getResult().get(i).getPname());
                                        if (i + 1 != uploadPicInfo.getResult().size()) {
                                            photoNames.append(",");
                                        }
                                    }
                                }
                            } else {
                                photoNames.delete(0, photoNames.length());
                            }
                            // "double" makes doSubbmitData send the joined names in photoNames as photos;
                            // after a failed upload photoNames is empty, so no earlier names go again.
                            doSubbmitData("double");
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A transport failure shows the error toast and sends nothing to
                    // doSubbmitData.
                    mDataLoadingDialog.dismiss();
                    ToastUtils.showToast("图片上传失败");
                }
            });
        }

        // Camera branch, for the request sent by takePicture.
        if (resultCode == RESULT_OK && requestCode == REQUESTCODE_TAKE) { // 拍照
            File file = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
            // This is the same FileProvider URI, built from strPhotoPath and IMAGE_FILE_NAME +
            // ".jpg", that takePicture gave the camera, so the picture is read back from where it
            // was written.
            Uri outputUri = FileProvider.getUriForFile(this, "com.pelvario.meetapps.fileprovider",
                    new File(strPhotoPath, IMAGE_FILE_NAME + ".jpg"));
            try {
                //拍照成功后将Uri转换为bitmap
                mbitmap = CommonUtil.getBitmapFormUri(DiningEnvironmentActivity.this, outputUri);
            } catch (IOException e) {
                e.printStackTrace();
                // No readable picture came back: nothing is uploaded.
                ToastUtils.showToast("图片上传失败");
                return;
            }
            // The bitmap is encoded again and written to a new "meet…jpg" file, which is what gets
            // uploaded.
            byte[] fileBytes = CommonUtil.Bitmap2Bytes(mbitmap);
            File uploadFile = CommonUtil.getFileFromBytes2(fileBytes, "meet" + CommonUtil.getFileName() + ".jpg");
            mDataLoadingDialog.show();
            mDataLoadingDialog.setCancelable(false);
            RequestParams params = new RequestParams();
            params.put("sid", BaseApplication.getInstance().getSp().getString("sid", ""));
            params.put("pictype", "3");
            params.put("rid", rid);
            try {
                // The single upload sends one "upfile" field, not the "upfile[]" array.
                params.put("upfile", uploadFile, "image/jpeg", "");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10 * 1000);
            // Goes to the single-picture endpoint, which returns one name in its result.
            client.post(AppConfig.URL_UPLOADPIC, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    mDataLoadingDialog.dismiss();
                    ToastUtils.showToast("图片上传失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode == 200) {
                        mDataLoadingDialog.dismiss();
                        if (responseString != null) {
                            Gson gson = new Gson();
                            LogUtil.v("上传图片返回数据------", responseString + "");
                            BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                            // Only a success code with a non-empty pname stores singlePic and goes
                            // on to register it; otherwise nothing follows after the dialog
                            // closes.
                            if (BaseApplication.sucCode.equals(baseResult.getCode())) {
                                UploadSinglePicInfo uploadInfo = gson.fromJson(responseString, UploadSinglePicInfo.class);
                                if (uploadInfo != null && !TextUtils.isEmpty(uploadInfo.getResult().getPname())) {
                                    singlePic = uploadInfo.getResult().getPname();
                                    doSubbmitData("single");
                                }
                            }
                        }
                    }
                }
            });
        }
        // Called after both request-code branches, whichever of them ran, unless a picture could
        // not be read.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 添加餐厅环境图片
     */
    private void doSubbmitData(String picFlag) {
        // Registers already uploaded picture names for rid, with type 1.
        RequestParams param = new RequestParams();
        param.put("rid", rid);
        // The flag picks the source of photos: "double" uses photoNames and "single" uses singlePic. Any
        // other flag sends no photos field.
        if (picFlag.equals("double")) {
            param.put("photos", photoNames);
        } else if (picFlag.equals("single")) {
            param.put("photos", singlePic);
        }
        param.put("type", 1);
        // The add request goes through HttpUtil, unlike the uploads, and shows no loading dialog.
        HttpUtil.post(AppConfig.URL_ADDPHOTO, param, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure only shows a toast; the uploaded names are not sent again.
                ToastUtils.showToast("图片上传失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    if (responseString != null) {
                        LogUtil.v("-----------sssdds", responseString + "");
                        Gson gson = new Gson();
                        BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                        if(baseResult!= null && baseResult.getCode().equals(BaseApplication.sucCode)) {
                            // After a successful add, the list reloads from page 1 so the new
                            // pictures appear.
                            page = 1;
                            getEnvirData();
                            // The toast shows the message the server returned.
                            ToastUtils.showToast(baseResult.getMsg());
                        }

                    }
                }
            }
        });
    }


    /**
     * Nothing happens on a reload request for this screen.
     */
    @Override
    protected void doReload() {

    }

    @Override
    public void finish(View view) {
        // Closes the screen from the header's back view.
        this.finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The page changes only when the fetch is sent, not while another one is running.
        if (!isRefresh) {
            page = 1;
            getEnvirData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Moves to the next page, e.g. 1 → 2, before loading, and only when the load is sent. The
        // next page's results are then appended.
        if (!isRefresh) {
            page += 1;
            getEnvirData();
        }
    }

    /**
     * popuwindow
     *
     * @param parent
     */
    private void showHeaderPopupWindow(View parent) {
        // A new content view is inflated on each call, so every popup gets fresh buttons that send
        // clicks to onClick.
        contentView = View.inflate(this, R.layout.layout_headerpopupwindow, null);
        contentView.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        contentView.findViewById(R.id.btn_pick_photos).setOnClickListener(this);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);

        TextView mTakephotoText = (TextView) contentView.findViewById(R.id.btn_take_photo);
        TextView mPickPhotoText = (TextView) contentView.findViewById(R.id.btn_pick_photos);
        TextView mCancelPopText = (TextView) contentView.findViewById(R.id.btn_cancel);

        mTakephotoText.setText("拍照");
        mPickPhotoText.setText("相册挑选照片");
        mCancelPopText.setText("取消");

        mTakephotoText.setOnClickListener(this);
        mPickPhotoText.setOnClickListener(this);
        mCancelPopText.setOnClickListener(this);

        // Full width and wrapped height, focusable, shown at the bottom of the window that holds
        // the anchor view.
        headerPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        headerPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        headerPopupWindow.setTouchable(true);
        headerPopupWindow.setFocusable(true);

        // Returning false leaves each touch unconsumed, so it reaches the popup's own views.
        headerPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        // The transparent background together with outside touchability lets a tap outside the
        // popup dismiss it.
        headerPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        headerPopupWindow.setOutsideTouchable(true);
        //添加pop窗口关闭事件
        headerPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            // Runs on every dismissal, whether it comes from a button or an outside tap, so the
            // dimming never outlasts the popup.
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 拍照
     */
    private void takePicture() {
        // Builds the output file under strPhotoPath, creating its folders when needed, and passes
        // it to the camera through a FileProvider URI.
        if (hasSdcard()) {
            cameraFile = new File(strPhotoPath, IMAGE_FILE_NAME + ".jpg");
            if (!cameraFile.getParentFile().exists()) {
                cameraFile.getParentFile().mkdirs();
            }
            Uri outputUri = FileProvider.getUriForFile(this, "com.pelvario.meetapps.fileprovider",
                    cameraFile);
            Intent intent = new Intent();
            // Grants the camera app read access to the URI it receives.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            // The result comes back under REQUESTCODE_TAKE and is read in onActivityResult.
            startActivityForResult(intent, REQUESTCODE_TAKE);
        } else {
            ToastUtils.showToast("未找到存储卡，无法存储照片");
        }
    }

    /**
     * The same mounted check that initView uses to pick strPhotoPath.
     */
    private boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 1003 differs from REQUEST_CODE, so the two onActivityResult branches never match the same
     * result.
     */
    private static final int REQUESTCODE_TAKE = 1003;// 拍照

    // 浏览大图
    protected void imageBrower(int position, ArrayList<String> urls) {
        // 打开图片浏览器
        Intent intent = new Intent(DiningEnvironmentActivity.this, ImagePagerActivity.class);
        // The viewer gets the whole URL list and the start index, so the user can swipe to the
        // other pictures.
        intent.putExtra(ImagePagerActivity.INTENT_IMGURLS, urls);
        intent.putExtra(ImagePagerActivity.INTENT_POSITION, position);
        startActivity(intent);
        // Passing 0 for both animations opens the viewer with no transition.
        overridePendingTransition(0, 0);
    }

}
