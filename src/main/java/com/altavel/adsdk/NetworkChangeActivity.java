/*
 * Asks the user whether to continue downloading on a mobile network, using a dialog that cannot be
 * dismissed by tapping outside it. Cancel just closes the activity. Confirm starts DownloadService
 * once for each id in the "ids" long array extra, with action "b" and "isdown" set to true.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

import java.util.Arrays;

public class NetworkChangeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content is attached to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			new AlertDialog.Builder(NetworkChangeActivity.this,
					AlertDialog.THEME_HOLO_DARK)
					.setMessage("您当前在移动网络环境下，是否继续下载?")
					.setCancelable(false)
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									if (!isFinishing()) {
										finish();
									}
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Utils.showToast(
											NetworkChangeActivity.this,
											"继续下载中...请稍候!");
									// Ids are read only when the user confirms, from the extras of
									// the intent that started this activity.
									long[] mIds = getIntent().getExtras()
											.getLongArray("ids");
									SDKLog.e(this
											.getClass().getName(), "ids-2:"
											+ Arrays.toString(mIds));
									for (long id2 : mIds) {
										Intent it = new Intent(
												NetworkChangeActivity.this,
												DownloadService.class);
										it.putExtra("action", "b");
										it.putExtra("id", id2);
										it.putExtra("isdown", true);
										startService(it);
									}
									if (!isFinishing()) {
										// 退出当前Activity
										finish();
									}

								}
							}).create().show();
		} catch (Throwable e) {

		}
	}
}
