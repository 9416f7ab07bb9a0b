/*
 * Edits the signed-in user's profile: nickname, sex, age band, vegan preference, years vegan,
 * personal tag and avatar. On create it fetches the profile by the stored userId, turns server
 * codes into the labels the pickers use, fills the views and copies the values into the local user
 * record. The pickers and the tag screen only change TextViews. Save reads those views back, maps
 * the labels to server codes and posts them. An avatar goes from camera or gallery to the system
 * crop and then to a JPEG on disk, whose path reaches picPath through the handler; when picPath is
 * set, Save uploads the picture first and sends the returned name as headimgurl.
 */
package com.pelvario.meetapps.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.DBUserInfo;
import com.pelvario.meetapps.bean.UpdateUserInfo;
import com.pelvario.meetapps.bean.UploadSinglePicInfo;
import com.pelvario.meetapps.bean.UserInfo;
import com.pelvario.meetapps.db.UserInfoManager;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.CommonUtil;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.ClearEditText;
import com.pelvario.meetapps.widget.LoadingDialog;
import com.pelvario.meetapps.widget.NewCircleImageView;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 个人资料
 */
public class PersonActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes read in onActivityResult. The gallery pick passes REQUESTCODE_PICK. The crop
     * uses 2 and the tag screen uses 1000, both outside this set. REQUESTCODE_CUTTING is not
     * passed by any call here.
     */
    private final static int REQUESTCODE_TAKE = 1003;
    private final static int REQUESTCODE_CUTTING = 1002;
    private final static int REQUESTCODE_PICK = 1001;

    private RelativeLayout personalHeadLayout;
    private RelativeLayout sexLayout;
    private RelativeLayout ageLayout;
    private RelativeLayout goodLayout;
    private RelativeLayout flagLayout;
    private RelativeLayout yearLayout;

    private View contentView;

    private PopupWindow headerPopupWindow;
    private NewCircleImageView headImageView;

    private OptionsPickerView pvOptions;

    private ClearEditText nameEditText;
    private TextView sexText;
    private TextView ageText;
    private TextView goodText;
    private TextView flagText;
    private TextView yearText;

    /**
     * These six strings hold display labels after setDefaultData. The Save click overwrites them
     * with server codes just before doSubmitData sends them, and the pickers never write them.
     */
    private String nameString = "";
    private String sexString = "";
    private String ageString = "";
    private String goodString = "";
    private String yearString = "";
    private String flagString = "";
    /**
     * Set only from the camera result, to the captured file's absolute path.
     */
    private String strFilePath = "";

    private Uri uri = null;
    /**
     * Base name for the camera and crop files. It is set to the userId followed by the current
     * milliseconds each time a gallery result arrives, so userId "42" at 123456 ms gives
     * "42123456"; takePicture uses whatever value it holds at that moment.
     */
    private String strPhotoName = "";

    private Bitmap bitmap = null;
    private Bitmap head;

    private String path = "";
    private String name = "";
    private LoadingDialog mLoadingDialog;
    /**
     * newPath is the last JPEG path written by setPicData, and picPath is copied from it by the
     * handler; a non-empty picPath makes Save upload the picture before sending the profile.
     */
    private String newPath = "";
    private String picPath = "";
    /**
     * The file the camera app writes to; the camera result checks that it exists before recording
     * its path.
     */
    private File cameraFile;
    private String strPhotoPath = "";


    /**
     * Picker choices. Save maps them to codes by comparing label text, not by index, so a changed
     * label must also change its mapping in the Save branch and in setDefaultData.
     */
    private ArrayList<String> Genders;
    private ArrayList<String> ages;
    private ArrayList<String> goods;
    private ArrayList<String> years;

    /**
     * Starts this screen from any context; no extras are needed because the profile is loaded by
     * the userId in shared preferences.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, PersonActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        actionBar();
        mTextView.setText("个人资料");
        // The right-hand title text becomes the Save action, and its clicks reach onClick under
        // R.id.title_right_text.
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setText("保存");
        title_right_text.setTextColor(getResources().getColor(R.color.common_d95530));
        title_right_text.setOnClickListener(this);


        // initView must run before getDefaultData, because the request's callbacks use the dialog
        // and the views that initView creates.
        initView();
        getDefaultData();
    }

    private void initView() {
        // Camera photos go under external storage when it is mounted and under the data directory
        // otherwise, in the same subfolder either way.
        boolean hasSDCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (hasSDCard) { // 手机自带SD卡
            strPhotoPath = Environment.getExternalStorageDirectory().toString() + "/Meet/photoWallHeard/";
        } else {
            strPhotoPath = android.os.Environment.getDataDirectory()
                    .getAbsolutePath() + "/Meet/photoWallHeard/";
        }

        mLoadingDialog = new LoadingDialog(this);
        personalHeadLayout = (RelativeLayout) findViewById(R.id.personal_head_layout);
        sexLayout = (RelativeLayout) findViewById(R.id.personal_sex_layout);
        ageLayout = (RelativeLayout) findViewById(R.id.personal_age_layout);
        goodLayout = (RelativeLayout) findViewById(R.id.personal_good_layout);
        flagLayout = (RelativeLayout) findViewById(R.id.personal_flag_layout);
        yearLayout = (RelativeLayout) findViewById(R.id.personal_year_layout);
        // This activity is the one click listener for the rows, the popup buttons and Save, and
        // onClick dispatches by view id.
        personalHeadLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        goodLayout.setOnClickListener(this);
        flagLayout.setOnClickListener(this);
        yearLayout.setOnClickListener(this);

        headImageView = (NewCircleImageView) findViewById(R.id.personal_image);
        nameEditText = (ClearEditText) findViewById(R.id.person_name_text);
        sexText = (TextView) findViewById(R.id.personal_sex_text);
        ageText = (TextView) findViewById(R.id.personal_age_text);
        goodText = (TextView) findViewById(R.id.personal_good_text);
        flagText = (TextView) findViewById(R.id.person_flag_text);
        yearText = (TextView) findViewById(R.id.person_year_text);

        Genders = new ArrayList<>();
        Genders.add("男");
        Genders.add("女");

        ages = new ArrayList<>();
        ages.add("60后");
        ages.add("70后");
        ages.add("80后");
        ages.add("90后");
        ages.add("00后");
        ages.add("10后");

        goods = new ArrayList<>();
        goods.add("净素(不含五辛)");
        goods.add("纯素(含五辛)");
        goods.add("蛋奶素");

        years = new ArrayList<>();
        years.add("1年以下");
        years.add("1-3年");
        years.add("3-5年");
        years.add("5年以上");


    }

    @Override
    protected void doReload() {

    }

    @Override
    public void finish(View view) {
        // Closes the screen without saving anything.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_head_layout:  //头像

                // Without write permission the popup is not shown; only the request with code 111
                // is made, so the user must tap the row again after granting it.
                if (ContextCompat.checkSelfPermission(PersonActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PersonActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            111);
                } else {
                    // Dims the window to half alpha; the popup's dismiss listener restores it to
                    // 1.
                    backgroundAlpha(0.5f);
                    showHeaderPopupWindow(personalHeadLayout);
                }
                break;
            case R.id.personal_sex_layout:  //性别
                selectGender();

                break;
            case R.id.personal_age_layout:   //年龄
                selectAge();

                break;
            case R.id.personal_good_layout:  //素食偏好
                selectGoods();

                break;
            case R.id.personal_year_layout: //吃素年限
                selectYears();

                break;
            case R.id.personal_flag_layout:  //个性签名
                // The current tag goes to PersonalTagActivity, whose result under code 1000 is
                // read from its "data" extra in onActivityResult.
                String currentFlag = flagText.getText().toString().trim();
                Intent intent = new Intent(PersonActivity.this, PersonalTagActivity.class);
                intent.putExtra("currentFlag", currentFlag);
                startActivityForResult(intent, 1000);

                break;
            case R.id.btn_take_photo://用户点击了从照相机获取
                // 检验是否拍照权限
                int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                // Without camera permission only the request with code 110 is made. The popup
                // closes in either case, so the user reopens it to take the photo.
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                            110);
                } else {
                    takePicture();
                }
                dismissMyPopupWindow(headerPopupWindow);
                break;
            case R.id.btn_pick_photos://用户点击了从图库找相片
                // Picks any image type from external media; the result arrives under
                // REQUESTCODE_PICK with the picked content URI.
                Intent intentBM = new Intent(Intent.ACTION_PICK, null);
                intentBM.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intentBM, REQUESTCODE_PICK);
                dismissMyPopupWindow(headerPopupWindow);
                break;
            case R.id.btn_cancel://用户点击了取消按钮
                dismissMyPopupWindow(headerPopupWindow);
                break;
            case R.id.title_right_text:
                // Values are read from the views rather than the fields, because the pickers and
                // the tag screen only update the views.
                nameString = nameEditText.getText().toString().trim();
                sexString = sexText.getText().toString().trim();
                ageString = ageText.getText().toString().trim();
                goodString = goodText.getText().toString().trim();
                yearString = yearText.getText().toString().trim();
                flagString = flagText.getText().toString().trim();

                // For example "男" becomes "1" and "女" becomes "2". Any other non-empty text, such
                // as "未知" from setDefaultData, becomes "0", and an empty text is sent empty.
                if (!TextUtils.isEmpty(sexString)) {
                    if ("男".equals(sexString)) {
                        sexString = "1";
                    } else if ("女".equals(sexString)) {
                        sexString = "2";
                    } else {
                        sexString = "0";
                    }
                }
                // "未设置" blocks saving. Otherwise age is sent as the server keeps it, the shown
                // label without its "后" (setDefaultData adds it back): "80后" is sent as "80".
                if (!TextUtils.isEmpty(ageString) && "未设置".equals(ageString)) {
                    ToastUtils.showToast("请选择年龄");
                    return;
                }
                ageString = ageString.replace("后", "");
                // Year labels become 1 to 4 in picker order, so "3-5年" is sent as "3". Any other
                // label not matched above becomes "4", and "未设置" stops the save with a toast.
                if (!TextUtils.isEmpty(yearString)) {
                    if ("未设置".equals(yearString)) {
                        ToastUtils.showToast("请选择素龄");
                        return;
                    } else if ("1年以下".equals(yearString)) {
                        yearString = "1";
                    }else if ("1-3年".equals(yearString)) {
                        yearString = "2";
                    }else if ("3-5年".equals(yearString)) {
                        yearString = "3";
                    }else {
                        yearString = "4";
                    }
                }

                // Preference codes run opposite to the list order: "净素(不含五辛)" is 3, "纯素(含五辛)" is
                // 2, "蛋奶素" is 1, and anything else, such as "未知", is 0. This is the reverse of
                // setDefaultData's mapping.
                if (!TextUtils.isEmpty(goodString)) {
                    if ("未设置".equals(goodString)) {
                        ToastUtils.showToast("请选择素食偏好");
                        return;
                    } else if ("净素(不含五辛)".equals(goodString)) {
                        goodString = "3";
                    }else if ("纯素(含五辛)".equals(goodString)) {
                        goodString = "2";
                    }else if ("蛋奶素".equals(goodString)) {
                        goodString = "1";
                    }else {
                        goodString = "0";
                    }
                }
                // An empty tag stops the save, while an empty name, sex, age, years or preference
                // passes through and is sent empty.
                if (TextUtils.isEmpty(flagString)) {
                    ToastUtils.showToast("请选择个人标签");
                    return;
                }

                // picPath is set only after a cropped avatar has been written, so without a new
                // picture the profile is sent with an empty headimgurl.
                if (!TextUtils.isEmpty(picPath)) {
                    doSubmitPicData();

                } else {
                    doSubmitData("");
                }

                break;
        }
    }

    /*上传图片*/
    private void doSubmitPicData() {
        // Without a network, only a toast is shown and nothing is sent.
        File files = new File(picPath);
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
        } else {
            RequestParams params = new RequestParams();
            // The session id from shared preferences goes with the file, which is sent as the
            // "upfile" part with type image/jpeg.
            params.put("sid", BaseApplication.getInstance().getSp().getString("sid", ""));
            try {
                params.put("upfile", files, "image/jpeg", "");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            AsyncHttpClient client = new AsyncHttpClient();
            // The upload uses its own client with a 10-second timeout instead of HttpUtil.
            client.setTimeout(10000);
            client.post(AppConfig.URL_UPLOADPIC, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Only a 200 status with a body is parsed.
                    if (statusCode == 200 && responseBody != null) {
                        Log.v("shuanchaun--------", responseBody.toString());
                        Gson gson = new Gson();
                        // The body is parsed twice: first as BaseResult to compare its code with
                        // BaseApplication.sucCode, then as UploadSinglePicInfo for the stored
                        // picture name that doSubmitData sends as headimgurl.
                        BaseResult base = gson.fromJson(new String(responseBody), BaseResult.class);
                        if (BaseApplication.sucCode.equals(base.getCode())) {
                            UploadSinglePicInfo uploadInfo = gson.fromJson(new String(responseBody), UploadSinglePicInfo.class);
                            if (uploadInfo != null && !TextUtils.isEmpty(uploadInfo.getResult().getPname())) {
                                doSubmitData(uploadInfo.getResult().getPname());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A failed upload still saves the text fields and sends an empty picture name.
                    ToastUtils.showToast("上传图片失败");
                    doSubmitData("");
                }
            });
        }
    }

    /*基本信息接口*/
    private void getDefaultData() {
        // The dialog cannot be cancelled, so the screen stays blocked until the success or failure
        // callback dismisses it.
        mLoadingDialog.show();
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        RequestParams params = new RequestParams();
        // The profile is requested by the userId kept in shared preferences.
        params.put("uid", BaseApplication.getInstance().getSp().getString("userId", ""));

        HttpUtil.post(AppConfig.URL_GETUSERINFO, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mLoadingDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                mLoadingDialog.dismiss();
                LogUtil.v("个人资料------", responseString);
                if (responseString != null) {
                    Gson gson = new Gson();
                    BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                    if (baseResult != null && BaseApplication.sucCode.equals(baseResult.getCode())) {
                        // The body is parsed as UserInfo only after the code matches
                        // BaseApplication.sucCode. The views are filled first, then the same
                        // values are copied into the local user record.
                        UserInfo userInfo = gson.fromJson(responseString, UserInfo.class);
                        if (userInfo != null) {
                            setDefaultData(userInfo);
                            DBUserInfo dbUserInfo = UserInfoManager.getDbUserInfo();
                            dbUserInfo.setNickname(userInfo.getResult().getNickname());
                            dbUserInfo.setHeadimgurl(userInfo.getResult().getHeadimgurl());
                            dbUserInfo.setSex(userInfo.getResult().getSex());
                            dbUserInfo.setAge(userInfo.getResult().getAge());
                            dbUserInfo.setVegan_age(userInfo.getResult().getVegan_age());
                            dbUserInfo.setVegan_level(userInfo.getResult().getVegan_level());
                            dbUserInfo.setSignature(userInfo.getResult().getSignature());
                            dbUserInfo.setIs_restaurant(userInfo.getResult().getIs_restaurant());
                            // Updates the stored record when one exists and saves a new one
                            // otherwise.
                            if (UserInfoManager.isExists()) {
                                UserInfoManager.modifyDBUserInfo(dbUserInfo);
                            } else {
                                UserInfoManager.saveOrUpdate(dbUserInfo);
                            }
                            LogUtil.v("------sss", UserInfoManager.getDbUserInfo().getNickname());
                        }
                    }
                }
            }
        });
    }

    private void setDefaultData(UserInfo userInfo) {
        // Each block runs only when the server value is non-empty, so an empty field leaves the
        // view's layout text in place.
        if (!TextUtils.isEmpty(userInfo.getResult().getNickname())) {
            nameString = userInfo.getResult().getNickname();
            nameEditText.setText(nameString);
            nameEditText.setTextColor(getResources().getColor(R.color.common_585858));
            // Puts the cursor after the nickname.
            nameEditText.setSelection(nameEditText.getText().toString().length());
            nameEditText.setCompoundDrawablePadding(10);
        }

        // Codes map to the picker labels: "1" to "男", "2" to "女" and "0" to "未知". Any other code
        // leaves sexString unchanged, and that value is shown.
        if (!TextUtils.isEmpty(userInfo.getResult().getSex())) {
            if ("1".equals(userInfo.getResult().getSex())) {
                sexString = "男";
            }
            if ("2".equals(userInfo.getResult().getSex())) {
                sexString = "女";
            }
            if ("0".equals(userInfo.getResult().getSex())) {
                sexString = "未知";
            }
            sexText.setText(sexString);
            sexText.setTextColor(getResources().getColor(R.color.common_585858));
        }

        if (!TextUtils.isEmpty(userInfo.getResult().getSignature())) {
            flagString = userInfo.getResult().getSignature();
            flagText.setText(flagString);
            flagText.setTextColor(getResources().getColor(R.color.common_585858));
        }

        if (!TextUtils.isEmpty(userInfo.getResult().getAge())) {
            // Appending 后 makes the text equal a picker label, so selectAge can preselect it.
            ageString = userInfo.getResult().getAge() + "后";
            ageText.setText(ageString);
            ageText.setTextColor(getResources().getColor(R.color.common_585858));
        }

        if (!TextUtils.isEmpty(userInfo.getResult().getVegan_age())) {
            // Codes 1 to 4 map to the year labels in order, the reverse of the Save mapping; an
            // unknown code keeps yearString's earlier value.
            if ("1".equals(userInfo.getResult().getVegan_age())) {
                yearString = "1年以下";
            }
            if ("2".equals(userInfo.getResult().getVegan_age())) {
                yearString = "1-3年";
            }
            if ("3".equals(userInfo.getResult().getVegan_age())) {
                yearString = "3-5年";
            }
            if ("4".equals(userInfo.getResult().getVegan_age())) {
                yearString = "5年以上";
            }
            yearText.setText(yearString);
            yearText.setTextColor(getResources().getColor(R.color.common_585858));
        }

        // Preference codes show the picker's labels, so that Save maps them back to the same codes
        // and the picker preselects the current one.
        if (!TextUtils.isEmpty(userInfo.getResult().getVegan_level())) {
            if ("1".equals(userInfo.getResult().getVegan_level())) {
                goodString = "蛋奶素";
            }
            if ("2".equals(userInfo.getResult().getVegan_level())) {
                goodString = "纯素(含五辛)";
            }
            if ("3".equals(userInfo.getResult().getVegan_level())) {
                goodString = "净素(不含五辛)";
            }
            if ("0".equals(userInfo.getResult().getVegan_level())) {
                goodString = "未知";
            }
            goodText.setText(goodString);
            goodText.setTextColor(getResources().getColor(R.color.common_585858));
        }

        // The avatar URL is loaded with Glide, and a failed load shows the default profile photo.
        if (!TextUtils.isEmpty(userInfo.getResult().getHeadimgurl())) {
            Glide.with(this)
                    .load(userInfo.getResult().getHeadimgurl())
                    .error(R.mipmap.profile_photo_default)
                    .into(headImageView);
        }


    }

    /*保存用户资料*/
    private void doSubmitData(String pName) {
        // Sends every field, with headimgurl set to the uploaded picture name or left empty.
        mLoadingDialog.show();
        RequestParams params = new RequestParams();
        // These fields hold server codes at this point, because the Save click has just converted
        // them.
        params.put("nickname", nameString);
        params.put("sex", sexString);
        params.put("headimgurl", pName);
        params.put("igetui_cid", "");
        params.put("age", ageString);
        params.put("vegan_age", yearString);
        params.put("vegan_level", goodString);
        params.put("signature", flagString);

        HttpUtil.post(AppConfig.URL_MODIFYINFO, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mLoadingDialog.dismiss();
                ToastUtils.showToast("保存失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.v("保存信息资料-----------", responseString);
                mLoadingDialog.dismiss();
                Gson gson = new Gson();
                // On the success code it shows the server message, copies the returned values into
                // the local record and closes the screen. A code of "0" closes the screen without
                // touching the record, and any other code only dismisses the dialog.
                BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                if (baseResult != null && BaseApplication.sucCode.equals(baseResult.getCode())) {
                    ToastUtils.showToast(baseResult.getMsg());
                    UpdateUserInfo updateUserInfo = gson.fromJson(responseString, UpdateUserInfo.class);
                    if (updateUserInfo != null) {
                        DBUserInfo dbUserInfo = UserInfoManager.getDbUserInfo();
                        dbUserInfo.setNickname(updateUserInfo.getResult().getNickname());
                        dbUserInfo.setHeadimgurl(updateUserInfo.getResult().getHeadimgurl());
                        dbUserInfo.setSex(updateUserInfo.getResult().getSex());
                        dbUserInfo.setAge(updateUserInfo.getResult().getAge());
                        dbUserInfo.setVegan_age(updateUserInfo.getResult().getVegan_age());
                        dbUserInfo.setVegan_level(updateUserInfo.getResult().getVegan_level());
                        dbUserInfo.setSignature(updateUserInfo.getResult().getSignature());

                        if (UserInfoManager.isExists()) {
                            UserInfoManager.modifyDBUserInfo(dbUserInfo);
                        } else {
                            UserInfoManager.saveOrUpdate(dbUserInfo);
                        }
                    }
                    finish();
                } else if (baseResult != null && "0".equals(baseResult.getCode())) {
                    finish();
                }

            }
        });
    }

    /**
     * 选择性别
     */
    public void selectGender() {
        // A fresh picker is built on each tap with index 0 selected. The loop then preselects the
        // entry equal to the shown text, so a text such as "未知" that matches nothing leaves the
        // first entry selected.
        pvOptions = new OptionsPickerView<>(PersonActivity.this);
        pvOptions.setPicker(Genders, null, null, true);
        pvOptions.setSelectOptions(0, 0, 0);  //设置默认选中的三级项目
        pvOptions.setCyclic(false); // 是否循环滚动

        pvOptions.setTitle("请选择性别");
        if (sexText.getText() != null) {
            for (int i = 0; i < Genders.size(); i++) {
                if (Genders.get(i).equals(sexText.getText().toString())) {
                    // The loop does not stop at a match; since the labels are distinct, at most
                    // one index is selected.
                    pvOptions.setSelectOptions(i);
                }

            }
        }
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {

                // The choice is written only to the view; Save reads it and maps it later.
                sexText.setText(Genders.get(options1));
                sexText.setTextColor(getResources().getColor(R.color.common_585858));


            }
        });


        pvOptions.show();
    }

    /**
     * 选择年龄
     */
    public void selectAge() {
        // Works like selectGender over the age bands; the 后 that setDefaultData appends is what
        // lets the current age match an entry here.
        pvOptions = new OptionsPickerView<>(PersonActivity.this);
        pvOptions.setPicker(ages, null, null, true);
        pvOptions.setSelectOptions(0, 0, 0);  //设置默认选中的三级项目
        pvOptions.setCyclic(false); // 是否循环滚动

        pvOptions.setTitle("请选择年龄");
        if (ageText.getText() != null) {
            for (int i = 0; i < ages.size(); i++) {
                if (ages.get(i).equals(ageText.getText().toString())) {
                    pvOptions.setSelectOptions(i);
                }

            }
        }
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {

                ageText.setText(ages.get(options1));
                ageText.setTextColor(getResources().getColor(R.color.common_585858));

            }
        });


        pvOptions.show();
    }

    /**
     * 素食偏好
     */
    public void selectGoods() {
        // Works like selectGender over the preference list, matching the labels that
        // setDefaultData writes.
        pvOptions = new OptionsPickerView<>(PersonActivity.this);
        pvOptions.setPicker(goods, null, null, true);
        pvOptions.setSelectOptions(0, 0, 0);  //设置默认选中的三级项目
        pvOptions.setCyclic(false); // 是否循环滚动

        pvOptions.setTitle("请选择素食偏好");
        if (goodText.getText() != null) {
            for (int i = 0; i < goods.size(); i++) {
                if (goods.get(i).equals(goodText.getText().toString())) {
                    pvOptions.setSelectOptions(i);
                }

            }
        }
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {

                goodText.setText(goods.get(options1));
                goodText.setTextColor(getResources().getColor(R.color.common_585858));

            }
        });


        pvOptions.show();
    }

    /**
     * 选择年限
     */
    public void selectYears() {
        // Works like selectGender over the years list.
        pvOptions = new OptionsPickerView<>(PersonActivity.this);
        pvOptions.setPicker(years, null, null, true);
        pvOptions.setSelectOptions(0, 0, 0);  //设置默认选中的三级项目
        pvOptions.setCyclic(false); // 是否循环滚动

        pvOptions.setTitle("请选择素龄");
        if (yearText.getText() != null) {
            for (int i = 0; i < years.size(); i++) {
                if (years.get(i).equals(yearText.getText().toString())) {
                    pvOptions.setSelectOptions(i);
                }

            }
        }
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {

                yearText.setText(years.get(options1));
                yearText.setTextColor(getResources().getColor(R.color.common_585858));

            }
        });


        pvOptions.show();
    }


    /**
     * 启动相机拍照
     */
    private void takePicture() {
        // Requires mounted external storage. The file is named from strPhotoName under
        // strPhotoPath, and its folders are created first.
        if (hasSdcard()) {
            cameraFile = new File(strPhotoPath, strPhotoName + ".jpg");

            if (!cameraFile.getParentFile().exists()) {
                cameraFile.getParentFile().mkdirs();
            }
            // The camera app gets a content URI from the app's FileProvider with read permission
            // and writes the full photo to that file. The result comes back under
            // REQUESTCODE_TAKE.
            Uri imageUri = FileProvider.getUriForFile(this,
                    "com.pelvario.meetapps.fileprovider", cameraFile);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, REQUESTCODE_TAKE);
        } else {
            ToastUtils.showToast("未找到存储卡，无法存储照片");
        }
    }

    /**
     * 弹出选择照片框
     */
    private void showHeaderPopupWindow(View view) {
        // Builds a fresh popup on each call, with take photo, pick from album and cancel buttons
        // that all route to onClick.
        contentView = View.inflate(this, R.layout.layout_headerpopupwindow, null);
        contentView.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        contentView.findViewById(R.id.btn_pick_photos).setOnClickListener(this);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);

        TextView takeText = (TextView) contentView.findViewById(R.id.btn_take_photo);
        TextView pickText = (TextView) contentView.findViewById(R.id.btn_pick_photos);
        TextView cancelText = (TextView) contentView.findViewById(R.id.btn_cancel);
        takeText.setText("拍照");
        pickText.setText("相册挑选照片");
        cancelText.setText("取消");
        takeText.setOnClickListener(this);
        pickText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        // The popup is full width and focusable, and it is shown at the bottom of the anchor's
        // window.
        headerPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 显示PopupWindow窗口
        headerPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        headerPopupWindow.setTouchable(true);
        headerPopupWindow.setFocusable(true);
        headerPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touches to the popup's normal handling.
                return false;
            }
        });
        headerPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        // 设置点击窗口外边窗口消失
        headerPopupWindow.setOutsideTouchable(true);
        // 关闭时恢复背景透明度
        headerPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Undoes the 0.5 dimming applied before the popup was shown.
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 拍照或者选择图片之后，返回值处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // This switch runs whatever the resultCode is. Case 2 is the crop result and relies on
            // a non-null data bundle instead of RESULT_OK. The album and camera cases check
            // RESULT_OK themselves, and the tag screen result further down is gated on it.
            case 2:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The cropped bitmap comes back inline because cropPhoto sets return-data.
                        head = extras.getParcelable("data");
                        if (head != null) {
                            setPicData(CommonUtil.compressHeaderImage(head));
                        }
                    }
                }
                break;
            case REQUESTCODE_PICK:
                // The name is set before the result check, so even a cancelled pick changes the
                // name used by later camera and crop files.
                strPhotoName = BaseApplication.getInstance().getSp().getString("userId", "").toString() + System.currentTimeMillis();
                if (resultCode == RESULT_OK) {
                    // The permission request does not wait for an answer; the crop starts at once
                    // on the picked URI.
                    if (ContextCompat.checkSelfPermission(PersonActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PersonActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                100);
                    }
                    // The picked URI is passed as both arguments, and cropPhoto reads its input
                    // from the second.
                    cropPhoto(data.getData(), data.getData());
                }
                break;
            case REQUESTCODE_TAKE:
                // A camera closed without a photo leaves nothing to crop.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // strFilePath records the photo only if the camera actually wrote the file.
                if (cameraFile != null && cameraFile.exists()) {
                    strFilePath = cameraFile.getAbsolutePath();
                }
                // Rebuilds the same path, so outUri and inUri both point at the captured photo and
                // the crop reads it from there.
                cameraFile = new File(strPhotoPath, strPhotoName + ".jpg");
                if (!cameraFile.getParentFile().exists()) {
                    cameraFile.getParentFile().mkdirs(); // 创建文件夹
                }

                Uri outUri = FileProvider.getUriForFile(this,
                        "com.pelvario.meetapps.fileprovider", cameraFile);
                Uri inUri = FileProvider.getUriForFile(this,
                        "com.pelvario.meetapps.fileprovider", new File(strPhotoPath, strPhotoName + ".jpg"));
                cropPhoto(outUri, inUri);
                break;
        }
        // Second pass: only results with RESULT_OK reach the tag screen branch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 1000:
                    // PersonalTagActivity returns the chosen tag in the "data" extra.
                    Bundle bundle = data.getExtras();
                    flagText.setText(bundle.getString("data"));
                    flagText.setTextColor(getResources().getColor(R.color.common_585858));

                    break;
                default:
                    break;
            }
        }

    }


    private void setPicData(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                // Shows the cropped bitmap at once, while the saved copy is uploaded only when
                // Save is pressed.
                headImageView.setImageBitmap(bitmap);

            }
            // Cropped avatars go to a different folder from camera photos, under external storage
            // when it is mounted and under the data directory otherwise.
            path = "/Meet/PhotoWall/";

            boolean hasSDCard = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if (hasSDCard) { // 手机自带SD卡
                path = Environment.getExternalStorageDirectory().toString() + path;
            } else {
                path = Environment.getDataDirectory().getAbsolutePath() + path;
            }

            File dirFile = new File(path);
            if (!dirFile.exists() || !dirFile.getParentFile().exists()) {
                // mkdirs creates any missing parent folders in the same call.
                dirFile.mkdirs(); // 创建文件夹
            }

            File myCaptureFile = new File(dirFile + "/" + name + ".jpg");

            try {
                BufferedOutputStream bos =
                        new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                if (bos == null || bos.equals("")) {
                    return;
                }
                // Writes the JPEG at quality 100; the bitmap passed in has already gone through
                // CommonUtil.compressHeaderImage.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The file's path is posted as message 3, and the handler stores it in picPath, which
            // Save checks to decide on an upload.
            newPath = "" + myCaptureFile;
            if (newPath != null) {

                Message msg = new Message();
                msg.obj = newPath;
                msg.what = 3;
                handler.sendMessage(msg);

            }
            System.gc();
        } catch (Exception e) {
            // Any other failure is logged and the bitmap is recycled.
            e.printStackTrace();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs on that thread's queue;
     * only message 3 is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 3:
                    picPath = (String) msg.obj;
                    break;

                default:
                    break;
            }

        }
    };


    /**
     * 关闭弹出框
     */
    private void dismissMyPopupWindow(PopupWindow popupWindow) {
        // Dismisses only a showing popup. It is called from the popup's own buttons, so the popup
        // exists by then.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 检查是否存在SDCard
     */
    private boolean hasSdcard() {

        // True only for MEDIA_MOUNTED, so storage that is read-only, removed or unmounted gives
        // false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Glide's clearMemory must run on the main thread, hence the check.
        if (Util.isOnMainThread()) {
            //清除内存缓存
            Glide.get(this).clearMemory();
        }
    }

    /**
     * 裁剪图片
     */
    public void cropPhoto(Uri outUri, Uri inUri) {

        // Opens the system crop action with read permission on the input URI. It asks for a square
        // 1:1 aspect except on HUAWEI devices, a 150 by 150 output and return-data, so the cropped
        // bitmap returns in the "data" extra under request code 2.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(inUri, "image/*");
        intent.putExtra("crop", "true");
        if (android.os.Build.MANUFACTURER.contains("HUAWEI")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        // 返回数据
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }

}
