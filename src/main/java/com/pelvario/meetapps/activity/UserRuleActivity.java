package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvario.meetapps.R;
import com.pelvario.meetapps.base.BaseActivity;

/**
 * The user rules (使用条款), opened from the rules link of the sign-in screens: a title bar over
 * the rules text.
 */
public class UserRuleActivity extends BaseActivity {

    public static void open(Context context) {
        Intent intent = new Intent(context, UserRuleActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_rule);
        actionBar();
        mTextView.setText(R.string.user_rule_title);
    }

    @Override
    protected void doReload() {

    }
}
