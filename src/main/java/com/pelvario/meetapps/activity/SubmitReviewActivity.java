/*
 * Screen for composing and posting a review of the item whose id arrives as the "rid" extra. The
 * review has three star ratings, their rounded average, tags chosen from a server-loaded list, a
 * required text comment, and up to maxImgCount pictures. Tapping the title-bar text builds a
 * comma-joined tag id string, checks the comment and shows a non-cancelable loading dialog. If
 * pictures were chosen, they are uploaded first and the review is posted only after the upload
 * call succeeds, carrying the returned picture names; otherwise the review is posted directly. The
 * fields sb, sbs, selectTag and selImageList carry state between the UI callbacks and the two
 * network steps.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hedgehog.ratingbar.RatingBar;
import com.hhl.library.FlowTagsLayout;
import com.hhl.library.OnTagsSelectListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.adapter.ImagePickerAdapter;
import com.pelvario.meetapps.adapter.TagReviewAdapter;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.ImpressLibInfo;
import com.pelvario.meetapps.bean.UploadPicInfo;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.CommonUtil;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.FullyLinearLayoutManager;
import com.pelvario.meetapps.widget.GlideImageLoader;
import com.pelvario.meetapps.widget.LoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the title-bar submit text and the add-custom text, and as the
 * item listener for the picture grid, so one instance routes all user actions.
 */
public class SubmitReviewActivity extends BaseActivity implements View.OnClickListener, ImagePickerAdapter.OnRecyclerViewItemClickListener {
    private RatingBar envirRatingBar, serviceRatingBar, flavorRatingBar;
    private TextView envirTextView, serviceTextView, flavorTextView, addCustomText, totalScoreText;
    private EditText suggestEdit;
    /**
     * The current star value of each bar feeds setScore; all three start at 5 so the first average
     * shown is 5.0.
     */
    private float score1, score2, score3, totalScore;
    private ArrayList<ImpressLibInfo.ResultBean> tagDatasLists;
    private FlowTagsLayout mFlowTagLayout;
    private List<String> tagListsData;
    private TagReviewAdapter<String> mTagAdapter;
    /**
     * Replaced in initView by the intent extra, which is null if the caller did not supply one.
     */
    private String rid = "";
    /**
     * Titles of the currently selected tags, rebuilt from scratch on every selection change and
     * matched against tagDatasLists at submit time.
     */
    private ArrayList<String> selectTag = new ArrayList<>();
    /**
     * Comma-joined impid values of the selected tags; cleared and refilled on each submit tap,
     * then read by doSubbmitData.
     */
    private StringBuilder sb = new StringBuilder();
    /**
     * The digit strings sent as env, serv and taste; they start at "5" to match the five stars set
     * in initView.
     */
    private String envString = "5", servString = "5", tasteString = "5", suggestString = "";
    /**
     * Comma-joined picture names returned by the upload call, sent as "pics" when pictures were
     * chosen.
     */
    private StringBuilder sbs = new StringBuilder();
    private LoadingDialog loadingDialog;
    /**
     * Used both as the adapter's capacity and as the picker's starting selection limit.
     */
    private int maxImgCount = 8;
    private ImagePickerAdapter madapter;
    private ArrayList<ImageItem> selImageList;

    /**
     * Entry point for other screens; the rid passed here is what initView later reads back and
     * sends with every request.
     */
    public static void open(Context context, String rid) {
        Intent intent = new Intent(context, SubmitReviewActivity.class);
        intent.putExtra("rid", rid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_review);
        actionBar();
        mTextView.setText("上传点评");
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setText("发布");
        title_right_text.setOnClickListener(this);
        // initView must run before getTagData, because the tag response callback fills
        // tagListsData and mTagAdapter, which initView creates.
        initImagePicker();
        initWidget();
        initView();
        getTagData();
    }


    /**
     * 初始化九宫格
     */
    private void initWidget() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        selImageList = new ArrayList<>();
        madapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        madapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(madapter);
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                            //不允许裁剪
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        // This is only the starting limit; onItemClick lowers it to the remaining free slots
        // before each picker launch.
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        rid = getIntent().getStringExtra("rid");
        suggestEdit = findViewById(R.id.suggest_text);
        envirRatingBar = findViewById(R.id.ratingbar1);
        envirTextView = findViewById(R.id.ratingbar1_text);
        serviceRatingBar = findViewById(R.id.ratingbar2);
        serviceTextView = findViewById(R.id.ratingbar2_text);
        flavorRatingBar = findViewById(R.id.ratingbar3);
        flavorTextView = findViewById(R.id.ratingbar3_text);
        totalScoreText = findViewById(R.id.total_score_text);


        mFlowTagLayout = findViewById(R.id.tags_flow_layout);
        tagListsData = new ArrayList<>();
        tagDatasLists = new ArrayList<>();
        mTagAdapter = new TagReviewAdapter<>(this);
        // Multi-select mode, so the select listener receives a list of all selected positions
        // rather than a single one.
        mFlowTagLayout.setTagCheckedMode(FlowTagsLayout.FLOW_TAG_CHECKED_MULTI);
        mFlowTagLayout.setAdapter(mTagAdapter);

        // The bars are preset to five stars and the scores are assigned directly, because no
        // rating listener is registered yet to do it.
        envirRatingBar.setStar(5.0f);
        envirTextView.setText("好极了");
        serviceRatingBar.setStar(5.0f);
        serviceTextView.setText("好极了");
        flavorRatingBar.setStar(5.0f);
        score1 = Float.valueOf("5.0f");
        score2 = Float.valueOf("5.0f");
        score3 = Float.valueOf("5.0f");
        flavorTextView.setText("好极了");
        envirRatingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                // Only the exact whole values 1 to 5 change the label and envString; any other
                // value leaves both as they were but is still stored in score1.
                if (RatingCount == 5.0) {
                    envirTextView.setText("好极了");
                    envString = "5";
                } else if (RatingCount == 4.0) {
                    envirTextView.setText("很不错");
                    envString = "4";
                } else if (RatingCount == 3.0) {
                    envirTextView.setText("还可以");
                    envString = "3";
                } else if (RatingCount == 2.0) {
                    envirTextView.setText("不喜欢");
                    envString = "2";
                } else if (RatingCount == 1.0) {
                    envirTextView.setText("痛恨");
                    envString = "1";
                }
                // Storing the value before setScore keeps the displayed average in step with all
                // three bars.
                score1 = RatingCount;
                setScore();

            }
        });
        // Same mapping as the environment bar, writing servString and score2.
        serviceRatingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                if (RatingCount == 5.0) {
                    serviceTextView.setText("好极了");
                    servString = "5";
                } else if (RatingCount == 4.0) {
                    serviceTextView.setText("很不错");
                    servString = "4";
                } else if (RatingCount == 3.0) {
                    serviceTextView.setText("还可以");
                    servString = "3";
                } else if (RatingCount == 2.0) {
                    serviceTextView.setText("不喜欢");
                    servString = "2";
                } else if (RatingCount == 1.0) {
                    serviceTextView.setText("痛恨");
                    servString = "1";
                }
                score2 = RatingCount;
                setScore();
            }
        });
        // Same mapping again, writing tasteString and score3.
        flavorRatingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                if (RatingCount == 5.0) {
                    flavorTextView.setText("好极了");
                    tasteString = "5";
                } else if (RatingCount == 4.0) {
                    flavorTextView.setText("很不错");
                    tasteString = "4";
                } else if (RatingCount == 3.0) {
                    flavorTextView.setText("还可以");
                    tasteString = "3";
                } else if (RatingCount == 2.0) {
                    flavorTextView.setText("不喜欢");
                    tasteString = "2";
                } else if (RatingCount == 1.0) {
                    flavorTextView.setText("痛恨");
                    tasteString = "1";
                }
                score3 = RatingCount;
                setScore();
            }
        });

        mFlowTagLayout.setOnTagSelectListener(new OnTagsSelectListener() {
            @Override
            public void onItemSelect(FlowTagsLayout parent, List<Integer> selectedList) {
                // Each selected position is turned back into its title through the layout's
                // adapter; an empty or null selection clears selectTag and prompts the user.
                if (selectedList != null && selectedList.size() > 0) {
                    selectTag.clear();
                    for (int i : selectedList) {
                        selectTag.add((String) parent.getAdapter().getItem(i));
                    }
                } else {
                    selectTag.clear();
                    ToastUtils.showToast(SubmitReviewActivity.this, "请选择标签");
                }
            }
        });

        addCustomText = findViewById(R.id.add_custom_text);
        addCustomText.setOnClickListener(this);

    }

    //设置总评分
    private void setScore() {
        // Averages the three bars and rounds half-up to two places; for example 5, 5 and 4 give
        // 4.6666…, which becomes 4.67 and is shown as "4.67分".
        totalScore = (score1 + score2 + score3) / 3;
        BigDecimal b = new BigDecimal(totalScore);
        totalScore = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        totalScoreText.setText(totalScore + "分");
    }


    //获取标签数据
    private void getTagData() {
        // With no network the tag request is skipped, leaving the tag area empty and making submit
        // impossible until tags load.
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            return;
        }
        RequestParams params = new RequestParams();
        HttpUtil.post(AppConfig.URL_IMPRESSLIB, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showToast(getResources().getString(R.string.common_on_failure_tip));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200 && responseString != null) {
                    Gson gson = new Gson();
                    // The response is parsed once as the common envelope to check its code, then
                    // parsed again as ImpressLibInfo to read the tag list.
                    BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                    if (BaseApplication.sucCode.equals(baseResult.getCode())) {
                        ImpressLibInfo impressLibInfo = gson.fromJson(responseString, ImpressLibInfo.class);
                        if (impressLibInfo != null) {
                            // Both lists are cleared and filled together so that index i holds the
                            // same tag in each: the title for display, the full entry for looking
                            // up its impid.
                            tagListsData.clear();
                            tagDatasLists.clear();
                            if (impressLibInfo.getResult() != null && impressLibInfo.getResult().size() > 0) {
                                for (int i = 0; i < impressLibInfo.getResult().size(); i++) {
                                    tagListsData.add(impressLibInfo.getResult().get(i).getTitle());
                                    tagDatasLists.add(impressLibInfo.getResult().get(i));
                                }
                                // The adapter is reattached before the titles are added to it.
                                mFlowTagLayout.setAdapter(mTagAdapter);
                                mTagAdapter.onlyAddAll(tagListsData);
                            }
                        }
                    } else {
                        ToastUtils.showToast(baseResult.getMsg());
                    }
                }
            }
        });

    }

    /**
     * onItemClick treats position -1 as the add-picture cell and any other position as the index
     * of a picture to preview.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_PREVIEW = 101;
    public static final int REQUEST_CODE_SELECT = 100;

    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case IMAGE_ITEM_ADD:
                //打开选择,本次允许选择的数量
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                Intent intent = new Intent(SubmitReviewActivity.this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // The preview receives the current list and the tapped index; whatever it returns
                // replaces selImageList in onActivityResult.
                intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) madapter.getImages());
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }

    @Override
    protected void doReload() {

    }

    @Override
    public void finish(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_right_text:   //提交点评
                // sb is emptied first so that a repeated tap after a failed check does not append
                // a second copy of the ids.
                if (sb != null && sb.length() > 0) {
                    sb.delete(0, sb.length());
                }
                // For each selected title, every loaded tag whose trimmed title matches adds its
                // impid; selecting titles "A" and "B" with impids 3 and 7 gives "3,7".
                if (selectTag != null && selectTag.size() > 0) {
                    for (int i = 0; i < selectTag.size(); i++) {
                        for (int j = 0; j < tagDatasLists.size(); j++) {
                            if (selectTag.get(i).equals(tagDatasLists.get(j).getTitle().toString().trim())) {
                                sb.append(tagDatasLists.get(j).getImpid());
                                if (i + 1 != selectTag.size()) {
                                    sb.append(",");
                                }
                            }
                        }
                    }
                    // The comment is checked after the tag ids are built; an empty comment stops
                    // submission before the dialog appears.
                    suggestString = suggestEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(suggestString)) {
                        ToastUtils.showToast("请填写你对餐厅的感受！");
                        return;
                    }
                    // Made non-cancelable so the user cannot dismiss it while a request is in
                    // flight; the network callbacks dismiss it.
                    loadingDialog.show();
                    loadingDialog.setCancelable(false);
                    // With pictures, doSubbmitData is reached only from the upload success
                    // callback, so "pics" is sent after sbs holds the uploaded names.
                    if (selImageList != null && selImageList.size() > 0) {   //先传图片，在提交内容
                        doSubbmitPicData();
                    } else {
                        doSubbmitData();
                    }
                } else {
                    ToastUtils.showToast("您至少得选择一个标签哈。");
                }
                break;
            default:
                break;
        }
    }

    private void doSubbmitPicData() {
        RequestParams param = new RequestParams();
        param.put("rid", rid);
        param.put("sid", BaseApplication.getInstance().getSp().getString("sid", ""));
        param.put("pictype", "5");
        // Each chosen picture is decoded, re-encoded to bytes and written to a new file named
        // "meet" plus a generated name plus ".jpg"; all files go out as one "upfile[]" part typed
        // image/jpeg.
        File[] files = new File[selImageList.size()];
        if (selImageList != null && selImageList.size() > 0) {
            try {
                for (int i = 0; i < selImageList.size(); i++) {
                    Bitmap bitmap = CommonUtil.getBitmapFromFile((selImageList.get(i).path));
                    byte[] buffer = CommonUtil.Bitmap2Bytes(bitmap);
                    File file = CommonUtil.getFileFromBytes2(buffer, "meet" + CommonUtil.getFileName() + ".jpg");
                    files[i] = file;
                }
                param.put("upfile[]", files, "image/jpeg", "");
            } catch (Exception ex) {
                Log.e("error", String.valueOf(ex.getMessage()));
            }
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // A dedicated client with a 10-second timeout is used for the upload instead of HttpUtil.
        client.setTimeout(10 * 1000);
        client.post(AppConfig.URL_UPLOADMULTIPIC, param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200) {
                    if (new String(responseBody) != null) {
                        Gson gson = new Gson();
                        BaseResult baseResult = gson.fromJson(new String(responseBody), BaseResult.class);
                        if (BaseApplication.sucCode.equals(baseResult.getCode())) {
                            UploadPicInfo uploadPicInfo = gson.fromJson(new String(responseBody), UploadPicInfo.class);
                            // sbs is cleared, then refilled with the returned names in response
                            // order; names p1 and p2 become "p1,p2".
                            if (sbs != null && sbs.length() > 0) {
                                sbs.delete(0, sbs.length());
                            }
                            if (uploadPicInfo != null && uploadPicInfo.getResult() != null && uploadPicInfo.getResult().size() > 0) {
                                for (int i = 0; i < uploadPicInfo.getResult().size(); i++) {
                                    sbs.append(uploadPicInfo.getResult().get(i).getPname());
                                    if (i + 1 != uploadPicInfo.getResult().size()) {
                                        sbs.append(",");
                                    }
                                }
                            }
                            // Only an accepted upload moves on to posting the review.
                            doSubbmitData();
                        } else {
                            // A rejected upload ends the flow here: the dialog closes and the
                            // server's message is shown, and the review is not posted.
                            loadingDialog.dismiss();
                            ToastUtils.showToast(baseResult.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A transport failure only closes the dialog; no message is shown.
                loadingDialog.dismiss();
            }
        });

    }

    //提交数据
    private void doSubbmitData() {
        // The caller has already shown the dialog, so this early return must dismiss it.
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            loadingDialog.dismiss();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("rid", rid);
        params.put("env", envString);
        params.put("serv", servString);
        params.put("taste", tasteString);
        // sb was built by onClick just before this call; "custom" is always sent empty and
        // "content" carries the trimmed comment.
        params.put("impid", sb.toString());
        params.put("custom", "");
        params.put("content", suggestString);
        // "pics" is added only when pictures were chosen, matching the path through
        // doSubbmitPicData that filled sbs.
        if (selImageList != null && selImageList.size() > 0) {
            params.put("pics", sbs.toString());
        }

        HttpUtil.post(AppConfig.URL_SAVEUSERREVIEW, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200 && responseString != null) {
                    // The dialog is closed before parsing; on the success code the screen finishes
                    // and the server's message is shown, otherwise only the message is shown.
                    loadingDialog.dismiss();
                    Gson gson = new Gson();
                    BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                    if (BaseApplication.sucCode.equals(baseResult.getCode())) {
                        finish();
                        ToastUtils.showToast(baseResult.getMsg());
                    } else {
                        ToastUtils.showToast(baseResult.getMsg());
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result code tells which screen returned: RESULT_CODE_ITEMS appends newly
        // picked pictures, and RESULT_CODE_BACK from preview replaces the whole list, so deletions
        // made in preview take effect.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                selImageList.addAll(images);
                madapter.setImages(selImageList);
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                selImageList.clear();
                selImageList.addAll(images);
                madapter.setImages(selImageList);
            }
        }
    }
}
