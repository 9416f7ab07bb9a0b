/*
 * A menu of two rows that both lead to picture screens of the same restaurant. onCreate makes this
 * screen the click listener of both rows. onClick reads the restaurant id from the stored user
 * info and passes it to the environment-photo screen or the recommended-dish screen, depending on
 * which row was tapped.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelvario.meetapps.R;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.db.UserInfoManager;

/**
 * 图片管理: the two picture kinds of the signed-in owner's restaurant (its rid is the user's
 * is_restaurant), the environment photos and the recommended-dish albums.
 */
public class DiningPicManagerActivity extends BaseActivity implements View.OnClickListener {

    public static void open(Context context) {
        Intent intent = new Intent(context, DiningPicManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dining_pic_manager);
        actionBar();
        mTextView.setText("图片管理");
        findViewById(R.id.envir_pic_layout).setOnClickListener(this);
        findViewById(R.id.dish_pic_layout).setOnClickListener(this);
    }

    @Override
    protected void doReload() {

    }

    @Override
    public void onClick(View v) {
        // Read on every tap rather than once in onCreate, so it reflects the stored user info at
        // that moment. A tap on any other view falls to default and does nothing.
        String rid = UserInfoManager.getDbUserInfo().getIs_restaurant();
        switch (v.getId()) {
            case R.id.envir_pic_layout:
                DiningEnvironmentActivity.open(this, rid);
                break;
            case R.id.dish_pic_layout:
                DiningRecommonDishActivity.open(this, rid);
                break;
            default:
                break;
        }
    }
}
