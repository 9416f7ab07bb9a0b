/*
 * Dining-area screen that calls only the base onCreate and sets no layout; its doReload and
 * finish(View) overrides are empty, so the title-bar back action does nothing.
 */
package com.pelvario.meetapps.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelvario.meetapps.base.BaseActivity;

/**
 * Desc:就餐区域
 */
public class DiningAddressActivity extends BaseActivity {
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  protected void doReload() {

  }

  @Override
  public void finish(View view) {

  }
}
