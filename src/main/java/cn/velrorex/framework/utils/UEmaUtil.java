/*
 * Reads the XML config from assets and checks the platform for a newer game build. readConfigXml
 * returns the attributes of the first config element, or null on any failure. checkGameUpdate
 * sends the installed versionCode with the base params, parses the JSON answer on the HTTP thread,
 * and only for a higher server version_code shows a dialog on the UI thread whose update button
 * opens the returned url.
 */
package cn.velrorex.framework.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.velrorex.framework.gather.EmaSDKSendInfo;
import cn.velrorex.framework.http.HttpInvoker;

import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.NamedNodeMap;

public class UEmaUtil {

	private static final String TAG = UEmaUtil.class.toString();

	// assets 中的配置文件
	private static final String CONFIG_FILE = "ema_config.xml";

	/**
	 * 读取配置文件中 config 节点的所有属性，读取失败返回 null
	 */
	public static NamedNodeMap readConfigXml(Activity activity) {
		try {
			InputStream in = activity.getAssets().open(CONFIG_FILE);
			try {
				// With no config element, item(0) is null; the NullPointerException is caught and
				// null is returned.
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
						.getElementsByTagName("config").item(0).getAttributes();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LOG.e(TAG, "读取配置文件失败：" + CONFIG_FILE, e);
			return null;
		}
	}

	/**
	 * 检测游戏更新，服务器版本号比当前高时提示下载
	 */
	public static void checkGameUpdate(final Activity activity) {
		final int versionCode;
		try {
			versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			LOG.e(TAG, "获取版本号失败", e);
			return;
		}
		Map<String, String> params = EmaSDKSendInfo.baseParams();
		params.put("version_code", String.valueOf(versionCode));
		new HttpInvoker().getAsync(Url.EMA_GET_GAME_VERSION_INFO, params,
				new HttpInvoker.OnResponseListener() {
					@Override
					public void OnResponse(String result) {
						try {
							// The empty result of a failed request makes JSONObject throw, so that
							// case is only logged.
							JSONObject json = new JSONObject(result);
							// Equal counts as current: server 1 against installed 1 shows nothing.
							if (json.getInt("version_code") <= versionCode) {
								LOG.d(TAG, "已是最新版本");
								return;
							}
							final String url = json.getString("url");
							// The callback runs on the request thread, so the dialog is built on
							// the UI thread.
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									new AlertDialog.Builder(activity).setMessage("游戏有新版本，请更新")
											.setPositiveButton("更新", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
												}
											}).setNegativeButton("取消", null).show();
								}
							});
						} catch (Exception e) {
							LOG.e(TAG, "检测更新失败：" + result, e);
						}
					}
				});
	}
}
