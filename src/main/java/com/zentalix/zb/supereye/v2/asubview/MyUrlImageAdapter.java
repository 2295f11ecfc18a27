/*
 * SimpleAdapter whose binder puts Bitmap values directly into ImageViews; every other value falls
 * through to SimpleAdapter's default binding.
 */
package com.zentalix.zb.supereye.v2.asubview;

import java.util.List;
import java.util.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

/**
 * SimpleAdapter, 图片列的值除了资源id外也可以是已下载的Bitmap.
 */
public class MyUrlImageAdapter extends SimpleAdapter {

	public MyUrlImageAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				// Returning false hands the view back to SimpleAdapter, which binds resource ids,
				// strings and checkables as usual.
				if (view instanceof ImageView && data instanceof Bitmap) {
					((ImageView) view).setImageBitmap((Bitmap) data);
					return true;
				}
				return false;
			}
		});
	}
}
