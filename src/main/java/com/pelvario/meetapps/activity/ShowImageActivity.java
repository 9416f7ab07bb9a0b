/*
 * Sets up an image page around a PhotoView and reads the integer extras bitmap_id and type_id from
 * the launching Intent, each defaulting to 0 when absent.
 */
package com.pelvario.meetapps.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.pelvario.meetapps.R;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.widget.PhotoView;

public class ShowImageActivity extends BaseActivity {
	private PhotoView mageview;
	private Bitmap bitmap;
	private int bitmap_id;
	private int type_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		actionBar();
		mageview = (PhotoView) findViewById(R.id.image);
		Intent intent = getIntent();
		if (intent!=null) {
			bitmap_id=intent.getIntExtra("bitmap_id",0);
			type_id=intent.getIntExtra("type_id",0);
			if (type_id==1){

			}
		}

	}

	@Override
	protected void doReload() {

	}

	/**
	 * Closes the page through the base finish.
	 */
	@Override
	public void finish(View view) {
		super.finish();
	}
}
