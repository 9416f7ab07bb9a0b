/*
 * Has no layout of its own: onCreate builds a geo: URI from the extras, fires an ACTION_VIEW
 * intent for it and finishes at once. When both coordinates are present, the map centers on
 * latitude,longitude and labels the point with the name. Otherwise it searches from 0,0 for the
 * address text.
 */
package com.pelvario.meetapps.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.util.ToastUtils;

/**
 * The route to a restaurant (extras longitude, latitude, name, address): hands the destination to
 * the phone's map app as a geo: address and closes.
 */
public class RoutesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String longitude = intent.getStringExtra("longitude");
        String latitude = intent.getStringExtra("latitude");
        String name = intent.getStringExtra("name");
        String address = intent.getStringExtra("address");
        String geo;
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            // Example: latitude 31.2, longitude 121.4 and name A give
            // geo:31.2,121.4?q=31.2,121.4(A). The name is URI-encoded, so spaces or brackets in it
            // cannot break the query.
            geo = "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude
                    + "(" + Uri.encode(TextUtils.isEmpty(name) ? "" : name) + ")";
        } else {
            geo = "geo:0,0?q=" + Uri.encode(TextUtils.isEmpty(address) ? "" : address);
        }
        // When no installed app handles geo: URIs, startActivity throws ActivityNotFoundException,
        // which is turned into a toast. The screen finishes either way.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geo)));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("未找到地图应用");
        }
        finish();
    }

    @Override
    protected void doReload() {

    }

    @Override
    public void finish(View view) {
        finish();
    }
}
