/*
 * Binds review entries to rows showing avatar, name, rating, time, text, a photo grid and a like
 * button with its count. Each getView call fills the row from its ResultBean and sets the click
 * handlers for that position. A like tap opens WxLoginActivity when the stored login flag is
 * "false"; otherwise doPraise posts a like or unlike request. On success doPraise notifies the
 * OnNewOrderCallBack, posts a "DOGETREVIEW" CommonEvent on EventBus and rebinds. The rows share
 * one photo URL list and one loading dialog. showLoginDialog dims the hosting Activity's window
 * through backgroundAlpha and shows a full-screen login popup.
 */
package com.pelvario.meetapps.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.activity.ImagePagerActivity;
import com.pelvario.meetapps.activity.MainTabActivity;
import com.pelvario.meetapps.activity.WxLoginActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.CommonEvent;
import com.pelvario.meetapps.bean.DetailReviewInfo;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.CommonUtil;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.LoadingDialog;
import com.pelvario.meetapps.widget.MultiImageView;
import com.pelvario.meetapps.widget.MyListView;
import com.pelvario.meetapps.widget.NewCircleImageView;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseAdapter {
    private Context mcontext;
    private ReviewPinlunAdapter pinlunAdapter;
    private ArrayList<DetailReviewInfo.ResultBean> mListData;
    private Activity mActivity;
    private LoadingDialog mLoadingDialog;
    private TextView sort = null;
    OnNewOrderCallBack mOnNewOrderCallBack;
    private PopupWindow loginPopwindow;
    private View mView;
    /**
     * One list shared by every row and the photo click handlers; each bind and each photo tap
     * clears it and refills it with the current row's non-empty photo URLs.
     */
    ArrayList<String> multiImages = new ArrayList<>();
    private List<String> pinlunData;

    public DynamicAdapter(Context mcontext, ArrayList<DetailReviewInfo.ResultBean> mListData) {
        this.mcontext = mcontext;
        this.mListData = mListData;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException. The Activity is used for window dimming and transition overrides.
        this.mActivity = (Activity) mcontext;
        if (mLoadingDialog == null) {
            this.mLoadingDialog = new LoadingDialog(mcontext);
        }
    }

    /**
     * Replaces only the list reference. The caller must call notifyDataSetChanged for the rows to
     * rebind to the new data.
     */
    public void setData(ArrayList<DetailReviewInfo.ResultBean> mListData) {
        this.mListData = mListData;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        // The row's child views are looked up once, on first inflation, and stored in the row's
        // tag; recycled rows read them back from the tag.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_review_layout, null);
            holder.headImageView = (NewCircleImageView) convertView.findViewById(R.id.si_headpic);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.item_detail_username);
            holder.mRatingBar = (RatingBar) convertView.findViewById(R.id.layout_pinlun_ratingbar);
            holder.mTimeTextView = (TextView) convertView.findViewById(R.id.item_detail_pinglun_time);
            holder.mDetailTextView = (TextView) convertView.findViewById(R.id.detail_pinlundetail_text);
            holder.multiImageView = (MultiImageView) convertView.findViewById(R.id.muitiimageview);
            holder.itemImageview = (ImageView) convertView.findViewById(R.id.item_imageview);
            holder.pariseLayout = (RelativeLayout) convertView.findViewById(R.id.praise_layout);
            holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.commentscount_layout);
            holder.pariseImageView = (ImageView) convertView.findViewById(R.id.praise_icon);
            holder.pariseNumText = (TextView) convertView.findViewById(R.id.praise_num_text);
            holder.commentListView = (MyListView) convertView.findViewById(R.id.lv_comments);
            holder.mLineView = (ImageView) convertView.findViewById(R.id.under_list_line);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        if (!TextUtils.isEmpty(mListData.get(position).getNickname())) {
            holder.nameTextView.setText(mListData.get(position).getNickname());
        }
        if (!TextUtils.isEmpty(mListData.get(position).getHeadimgurl())) {
            Glide.with(mcontext).load(mListData.get(position).getHeadimgurl()).error(R.mipmap.profile_photo_default).into(holder.headImageView);
        } else {
            holder.headImageView.setImageResource(R.mipmap.profile_photo_default);
        }
        if (!TextUtils.isEmpty(mListData.get(position).getContent())) {
            holder.mDetailTextView.setText(mListData.get(position).getContent());
        } else {
            holder.mDetailTextView.setText("暂无评论内容");
        }
        if (!TextUtils.isEmpty(mListData.get(position).getGrade())) {
            // The grade string is parsed as a float and becomes the star count, so "4.5" shows
            // four and a half stars. A non-numeric grade throws NumberFormatException.
            holder.mRatingBar.setRating(Float.parseFloat(mListData.get(position).getGrade()));
        }
        if (!TextUtils.isEmpty(mListData.get(position).getCreate_time())) {
            // create_time holds seconds and is scaled to milliseconds before formatting, so a
            // value of 60 becomes 60000. A non-numeric value throws NumberFormatException.
            holder.mTimeTextView.setText(CommonUtil.transformToDates(Long.valueOf(mListData.get(position).getCreate_time()) * 1000));
        } else {
            holder.mTimeTextView.setText("暂无时间");
        }
        if (!TextUtils.isEmpty(mListData.get(position).getIs_like())) {
            // Only "1" counts as liked and gets the highlighted icon and colour; any other
            // non-empty value gets the default look. An empty value leaves the icon and colour as
            // they were.
            if ("1".equals(mListData.get(position).getIs_like())) {
                holder.pariseImageView.setImageResource(R.mipmap.alaum_environment_top_praise);
                holder.pariseNumText.setTextColor(mcontext.getResources().getColor(R.color.common_d95530));
            } else {
                holder.pariseNumText.setTextColor(mcontext.getResources().getColor(R.color.common_585858));
                holder.pariseImageView.setImageResource(R.mipmap.dish_photo_top_praise_default);
            }
        }

        if (!TextUtils.isEmpty(mListData.get(position).getLike_count())) {
            // The count is shown in parentheses, so "12" shows as "(12)"; an empty count shows
            // "(0)".
            holder.pariseNumText.setText("(" + mListData.get(position).getLike_count() + ")");
        } else {
            holder.pariseNumText.setText("(" + 0 + ")");
        }

        holder.pariseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing "LoginStatus" key defaults to "false", so a user who never logged in
                // is sent to the login screen instead of liking.
                if ("false".equals(BaseApplication.getInstance().getSp().getString("LoginStatus", "false"))) {
                    Intent intent = new Intent(mcontext, WxLoginActivity.class);
                    mcontext.startActivity(intent);
                } else {
                    // "0" sends a like request; any other value, including null, sends an unlike
                    // request.
                    if ("0".equals(mListData.get(position).getIs_like())) {
                        doPraise(mListData.get(position).getRevid(), true);
                    } else {
                        doPraise(mListData.get(position).getRevid(), false);
                    }
                }
            }
        });

        // Rows with no photos hide the grid. Otherwise empty URL strings are skipped, so the grid
        // may get fewer entries than the bean holds.
        if (mListData.get(position).getPhotos() != null && mListData.get(position).getPhotos().size() > 0) {
            multiImages.clear();
            for (int i = 0; i < mListData.get(position).getPhotos().size(); i++) {
                if (!TextUtils.isEmpty(mListData.get(position).getPhotos().get(i))) {
                    multiImages.add(mListData.get(position).getPhotos().get(i));
                }
            }
            holder.multiImageView.setVisibility(View.VISIBLE);
            holder.multiImageView.setList(multiImages);
        } else {
            holder.multiImageView.setVisibility(View.GONE);
        }

        holder.multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Rebuilds the shared list from this row's photos, because a later bind of another
                // row may have refilled it with other URLs since this row was bound.
                multiImages.clear();
                for (int i = 0; i < mListData.get(position).getPhotos().size(); i++) {
                    if (!TextUtils.isEmpty(mListData.get(position).getPhotos().get(i))) {
                        multiImages.add(mListData.get(position).getPhotos().get(i));
                    }
                }
                Intent intent = new Intent(mcontext, ImagePagerActivity.class);
                intent.putExtra("imgurls", multiImages);
                // The tapped index from the grid is passed so the pager can open on that image.
                intent.putExtra("position", pos);
                mcontext.startActivity(intent);
                // Zero resource ids turn off the enter and exit animations for the pager.
                mActivity.overridePendingTransition(0, 0);
            }
        });
        // The last row hides its bottom divider line.
        if (position == mListData.size() - 1) {
            holder.mLineView.setVisibility(View.GONE);
        } else {
            holder.mLineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private void doPraise(String revid, boolean is_praise) {
        // The loading dialog is shown before the network check, so each branch below must dismiss
        // it: the no-network branch, onFailure and onSuccess each do.
        mLoadingDialog.show();
        if (!BaseApplication.getInstance().isNetworkAvailable(mcontext)) {
            ToastUtils.showToast(mcontext.getResources().getString(R.string.common_no_network_tip));
            mLoadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            params.put("revid", revid);
            if (is_praise) {
                //1为点赞 2为取消点赞
                params.put("type", "1");
            } else {
                params.put("type", "2");
            }
            // The response body is parsed as a BaseResult JSON object, and only a code equal to
            // BaseApplication.sucCode counts as success.
            HttpUtil.post(AppConfig.URL_REPLYUSERREVIEW, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    mLoadingDialog.dismiss();
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    mLoadingDialog.dismiss();
                    LogUtil.v("--------ss", s);
                    if (s != null) {
                        Gson gson = new Gson();
                        BaseResult result = gson.fromJson(s, BaseResult.class);
                        if (result != null && BaseApplication.sucCode.equals(result.getCode())) {
                            // The callback is called without a null check, so
                            // setOnNewOrderCallBack must run before any like request succeeds. The
                            // local bean's like state is not changed here; an updated icon and
                            // count depend on listeners reloading the data after this callback or
                            // the "DOGETREVIEW" event.
                            mOnNewOrderCallBack.OnFinshCallBack();
                            EventBus.getDefault().post(new CommonEvent("DOGETREVIEW"));
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Holds one row's child views in the row's tag so that recycled rows skip the findViewById
     * lookups.
     */
    class viewHolder {
        NewCircleImageView headImageView;
        TextView nameTextView;
        RatingBar mRatingBar;
        TextView mTimeTextView;
        TextView mDetailTextView;
        ImageView mLineView;
        MultiImageView multiImageView;
        MyListView commentListView;
        ImageView itemImageview;
        RelativeLayout pariseLayout;
        LinearLayout commentLayout;   //评论
        ImageView pariseImageView;
        TextView pariseNumText;
    }

    public interface OnNewOrderCallBack {
        void OnFinshCallBack();
    }

    public void setOnNewOrderCallBack(OnNewOrderCallBack mOnNewOrderCallBack) {
        this.mOnNewOrderCallBack = mOnNewOrderCallBack;
    }

    /**
     * Dims the Activity window to half opacity, then shows a full-screen, non-focusable popup with
     * close and login buttons. Every way of dismissing the popup goes through the dismiss
     * listener, which restores full opacity.
     */
    private void showLoginDialog() {
        backgroundAlpha(0.5f);
        mView = View.inflate(mcontext, R.layout.no_login_layout, null);
        loginPopwindow = new PopupWindow(mView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        ImageView closeView = (ImageView) mView.findViewById(R.id.close_imageview);
        ImageView loginView = (ImageView) mView.findViewById(R.id.login_image);
        TextView ruleText = (TextView) mView.findViewById(R.id.rule_text);
        ruleText.setText(Html.fromHtml("<u>使用条款</u>"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPopwindow.dismiss();
                backgroundAlpha(1f);
            }
        });

        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates the WX API object in the static MainTabActivity.api, so other code
                // reading that field sees this instance. The app is registered before the install
                // check and the auth request.
                mLoadingDialog.show();
                //微信登陆
                MainTabActivity.api = WXAPIFactory.createWXAPI(mcontext, "YOUR_WX_APP_ID", true);

                // 将该app注册到微信
                MainTabActivity.api.registerApp("YOUR_WX_APP_ID");

                boolean isWXInstalled = MainTabActivity.api.isWXAppInstalled();
                // When the WX client is missing, the request is not sent and the loading dialog is
                // dismissed here. When it is present, the dialog stays open after sendReq.
                if (!isWXInstalled) {
                    ToastUtils.showToast("您还未安装微信客户端");
                    mLoadingDialog.dismiss();
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    // snsapi_userinfo asks for authorization to read the user's profile; the state
                    // string is sent with the request.
                    req.scope = "snsapi_userinfo";
                    req.state = "diandi_wx_login";
                    MainTabActivity.api.sendReq(req);
                }
            }
        });

        loginPopwindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
        // Returning false from the touch interceptor lets the popup handle touches normally.
        loginPopwindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        loginPopwindow.setOutsideTouchable(true);
        // Restores full window opacity on any dismissal, including outside touches enabled just
        // above, and not only on the close button.
        loginPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        mView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }

    public void backgroundAlpha(float bgAlpha) {
        // Reads the current window attributes and writes them back with only alpha changed, so the
        // other window settings are kept. For example, 0.5 draws the window at half opacity.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }
}
