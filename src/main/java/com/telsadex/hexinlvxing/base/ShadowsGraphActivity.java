/*
 * Shows a two-step guide overlay. Tapping the first layout swaps in the second, and tapping that
 * one stores the first-run flag, returns RESULT_OK and closes. MainActivity then starts its update
 * check.
 */
package com.telsadex.hexinlvxing.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.PrefUtils;

public class ShadowsGraphActivity extends Activity {
	static int APPEAR = 0;
	private View shadow_dialog1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shadow_graph2);
	
		shadow_dialog1 = this.findViewById(R.id.shadow2);
		shadow_dialog1.getBackground().setAlpha(255);// 0~255透明度值
		shadow_dialog1.setOnClickListener(new View.OnClickListener() {
			private View shadow_dialog2;
			@Override
			public void onClick(View view) {
				setContentView(R.layout.shadow_graph1);
				shadow_dialog2 = findViewById(R.id.shadow1);
				shadow_dialog2.getBackground().setAlpha(255);// 0~255透明度值
				shadow_dialog2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The key must match the one MainActivity reads in onCreate, or the guide
						// would appear on every launch.
						PrefUtils.setBoolean(ShadowsGraphActivity.this, "isFirstInMainactivity",true);
						setResult(Activity.RESULT_OK);
						finish();
					}
				});
			}
		});

	}
}
