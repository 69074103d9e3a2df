/*
 * Checks for a newer app version on a background thread named "UpdateManager". It reads JSON from
 * the portal's version page, compares its versionCode with the installed package's, and, only when
 * the remote one is higher, posts a dialog to the main thread whose download button opens apkUrl.
 * Any failure, whether network, JSON or package lookup, is printed and nothing is shown.
 */
package com.dorlarix.ycj;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorlarix.cordova.config.SysConfig;

import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

public class UpdateManager {
	
	private Context mContext;
	
	public UpdateManager(Context context) {
		this.mContext = context;
	}
	
	/**
	 * The thread name matters: AppTest joins the thread found by this name before looking for the
	 * dialog.
	 */
	public void checkUpdateInfo() {
		new Thread(() -> {
			try (Scanner in = new Scanner(new URL(SysConfig.baseUrl + "phone/version.shtml").openStream(), "UTF-8")) {
				// The "\\A" delimiter makes the whole response one token, so next() returns the
				// full body.
				JSONObject info = new JSONObject(in.useDelimiter("\\A").next());
				int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
				// Equal versions give no dialog: remote 1 against installed 1 shows nothing, while
				// remote 2 does.
				if (info.getInt("versionCode") > versionCode) {
					Uri apk = Uri.parse(info.getString("apkUrl"));
					// The dialog is built through a main-looper Handler because this code runs off
					// the UI thread.
					new Handler(Looper.getMainLooper()).post(() -> new AlertDialog.Builder(mContext)
							.setTitle("软件版本更新").setMessage("发现新版本，是否下载更新？")
							.setPositiveButton("下载", (dialog, which) -> mContext.startActivity(new Intent(Intent.ACTION_VIEW, apk)))
							.setNegativeButton("以后再说", null).show());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, "UpdateManager").start();
	}
}
