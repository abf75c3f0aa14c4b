/*
 * Shows a game activity driving the SDK core singleton. onCreate starts init with the app key and
 * registers two global listeners: one for account switches made from the floating window, one for
 * returns to the game login screen. Each button then triggers one SDK operation from onClick:
 * login, account change, config display, payment, role upload, statistics upload or logout.
 * Results come back through SQResultListener callbacks that report the outcome with toasts.
 * Lifecycle, activity-result, new-intent and permission callbacks are passed to the same singleton
 * after the framework's own handling, so the SDK tracks the activity's state alongside it.
 */
package com.belvazo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sq.data.R;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.SQAppConfig;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.utils.ZipString;

import java.util.HashMap;

public class MainActivity extends Activity implements View.OnClickListener {
	// TODO 请更换成自己的AppKey！！！
	private String appkey = "YOUR_APP_KEY";

	private SQAppConfig config;
	/**
	 * Becomes true only inside the init success callback, which may run after onCreate has
	 * returned.
	 */
	private boolean isInitSuccess = false; // 标记是否初始化成功

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.login).setOnClickListener(
				this);
		findViewById(R.id.change_account).setOnClickListener(this);
		findViewById(R.id.pay).setOnClickListener(this);
		findViewById(R.id.submit_role_info).setOnClickListener(this);
		findViewById(R.id.submit_statistics).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
		findViewById(R.id.show_config)
				.setOnClickListener(this);

		// Runs the ZipString helper in both directions, packing the app id string and unpacking a
		// packed value, and logs each result at error level under the tag "sq".
		Log.e("sq","appid ============= "+ZipString.json2ZipString("YOUR_APP_ID"));
		Log.e("sq","appkey ============= "+ZipString.zipString2Json("UEsDBBQACAgIACeKNEsAAAAAAAAAAAAAAAABAAAAMDM0MLAwNTY0NDdJMjNJtkhOMzUyNDFIM7RItUxNTkpLBABQSwcI+BYQOSIAAAAgAAAA"));
		// Init is started before the global listeners are registered and before any click can
		// arrive, since clicks are delivered only after onCreate returns.
		BelvaZoCore.getInstance().init(this, appkey, new SQResultListener() {
			@Override
			public void onFailture(int code, String msg) {
				Toast.makeText(MainActivity.this, "初始化失败", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onSuccess(Bundle result) {
				isInitSuccess = true; // SDK初始化成功
				Toast.makeText(MainActivity.this, "初始化完成", Toast.LENGTH_SHORT)
						.show();
			}
		});
		// 悬浮窗切换账号监听
		BelvaZoCore.getInstance().setSwitchAccountListener(
				new SQResultListener() {
					// The failure message is both printed to standard output and shown to the
					// player.
					@Override
					public void onFailture(int code, String msg) {
						System.out.println(msg);
						Toast.makeText(MainActivity.this, msg,
								Toast.LENGTH_LONG).show();
					}

					// Fires when the account is switched from the floating window; the Bundle
					// carries token, userid, username, gid and pid as strings, and a missing key
					// shows as null in the toast.
					@Override
					public void onSuccess(Bundle result) {
						Toast.makeText(
								MainActivity.this,
								"悬浮窗切换账号成功:\n token:" + result.getString("token")
										+ "\n userid:"+ result.getString("userid")
										+ "\n username:"+ result.getString("username")
										+ "\n gid:"+ result.getString("gid") 
										+ "\n pid:"+ result.getString("pid") 
										, Toast.LENGTH_LONG).show();
					}
				});

		// 回到游戏登录界面的监听
		BelvaZoCore.getInstance().setBackToGameLoginListener(
				new SQResultListener() {
					@Override
					public void onFailture(int code, String msg) {
					}

					// When the SDK sends the player back to the game login screen, the activity
					// answers by calling changeAccount at once, so a fresh login starts without
					// any button press.
					@Override
					public void onSuccess(Bundle result) {
						Toast.makeText(MainActivity.this, "回到游戏界面，重新调用登录！", Toast.LENGTH_SHORT).show();
						// 重新调用登录
						BelvaZoCore.getInstance().changeAccount(MainActivity.this, new SQResultListener() {
							@Override
							public void onFailture(int code, String msg) {
							}
							@Override
							public void onSuccess(Bundle result) {
								Toast.makeText(
										MainActivity.this,
										"悬浮窗切换账号登录成功:\n token:" + result.getString("token")
												+ "\n userid:"+ result.getString("userid")
												+ "\n username:"+ result.getString("username")
												+ "\n gid:"+ result.getString("gid") 
												+ "\n pid:"+ result.getString("pid") 
												, Toast.LENGTH_LONG).show();
							}
						});
					}
				});
	}

	@Override
	protected void onResume() {
		// The framework's callback runs first, then the SDK is told; the other forwarding methods
		// below keep the same order.
		super.onResume();
		BelvaZoCore.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BelvaZoCore.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		BelvaZoCore.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BelvaZoCore.getInstance().onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded without checking requestCode, so results from screens the SDK
		// opened reach it whatever code it used.
		BelvaZoCore.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		BelvaZoCore.getInstance().onNewIntent(intent);
	}

	@Override
	public void onClick(View v) {
		// One case per button registered in onCreate; any other view id falls through to default
		// and does nothing.
		switch (v.getId()) {

		/* --------------------登录相关功能测试-------------------------------- */
		case R.id.login:
			BelvaZoCore.getInstance().login(this, new SQResultListener() {
				@Override
				public void onFailture(int code, String msg) {
					System.out.println(msg);
					Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG)
							.show();
				}

				@Override
				public void onSuccess(Bundle result) {
					Toast.makeText(
							MainActivity.this,
							"登陆成功:\n token:" + result.getString("token")
									+ "\n userid:"+ result.getString("userid")
									+ "\n username:"+ result.getString("username")
									+ "\n gid:"+ result.getString("gid") 
									+ "\n pid:"+ result.getString("pid") 
									, Toast.LENGTH_LONG).show();
				}
			});
			break;
		case R.id.change_account:
			BelvaZoCore.getInstance().changeAccount(MainActivity.this, new SQResultListener() {
				@Override
				public void onFailture(int code, String msg) {
					System.out.println(msg);
					Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
				}
				@Override
				public void onSuccess(Bundle result) {
					Toast.makeText(
							MainActivity.this,
							"主动切换账号成功:\n token:" + result.getString("token")
									+ "\n userid:"+ result.getString("userid")
									+ "\n username:"+ result.getString("username")
									+ "\n gid:"+ result.getString("gid") 
									+ "\n pid:"+ result.getString("pid") 
									, Toast.LENGTH_LONG).show();
				}
			});
			break;
		case R.id.show_config: // 显示sdk的配置标识
			// The config is fetched again on each click and kept in the field; the toast reads
			// game id, partner and refer from it.
			config = BelvaZoCore.getInstance().getAppConfig();
			Toast.makeText(
					this,
					"gid:" + config.getGameid() + " " + "\npid:"
							+ config.getPartner() + "\nrefer:"
							+ config.getRefer(), Toast.LENGTH_LONG).show();
			break;
		/*--------------------------------end------------------------------------*/

		/* ----------------------------支付相关功能测试---------------------------- */
		case R.id.pay:
			BelvaZoCore.getInstance().pay(this, "2011213", "一堆金币", "金币", "S001",
					"铁马金戈", "CP扩展字段", "RID0001", "路人甲", 1, 1f, 10,
					new SQResultListener() {
						@Override
						public void onFailture(int code, String msg) {
							Toast.makeText(MainActivity.this, msg,
									Toast.LENGTH_LONG).show();
						}

						// Success only means the payment request was started; the toast tells the
						// player that the server decides the final result.
						@Override
						public void onSuccess(Bundle result) {
							Toast.makeText(MainActivity.this,
									"成功发起充值请求(充值结果以服务端为准)",
									Toast.LENGTH_LONG).show();
						}
					});
			break;
		/*-------------------------------end---------------------------------*/

		/* ---------------------------上传相关功能测试--------------------------- */
		case R.id.submit_role_info:
			// 上传游戏角色信息和游戏服务器信息
			HashMap<String, String> roleInfo = new HashMap<String, String>();

			// 角色信息: serverId(游戏服务器id), serverName(游戏服务器名),
			// roleId(角色Id), roleName(角色名), roleLevel(角色等级),
			// partyName(帮派名), vipLevel(vip等级), balance(钱包余额)
			roleInfo.put("serverId", "yourServerId");
			// All values are strings, even numeric ones such as roleLevel, because the map is
			// typed HashMap<String, String>.
			roleInfo.put("serverName", "yourServerName");
			roleInfo.put("roleId", "yourRoleId");
			roleInfo.put("roleName", "yourRoleName");
			roleInfo.put("roleLevel", "12");
			roleInfo.put("balance", "yourBalance");
			roleInfo.put("partyName", "yourPartyName");
			roleInfo.put("vipLevel", "yourVipLevel");
			// Submitted with no listener, so this activity gets no report of success or failure.
			BelvaZoCore.getInstance().submitRoleInfo(roleInfo);
			break;
		// 统计相关
		case R.id.submit_statistics:
			// Sends an event type name and a payload string; no callback follows.
			BelvaZoCore.getInstance().submitStatisticsInfo("consume", "特定数据格式");
			break;
		/*-------------------------------end---------------------------------*/
		case R.id.logout: // 退出功能
			BelvaZoCore.getInstance().logout(MainActivity.this, new SQResultListener() {
				@Override
				public void onFailture(int code, String msg) {
					// A failure here is treated as the player cancelling logout, so the game keeps
					// running.
					Toast.makeText(MainActivity.this, "取消登出，则不做退出处理，继续游戏", Toast.LENGTH_LONG).show();
				}
				@Override
				public void onSuccess(Bundle result) {
					Toast.makeText(MainActivity.this, "登出完成，请处理游戏逻辑(例如清理资源、退出游戏等)", Toast.LENGTH_LONG).show();
					// The process ends only on logout success, right after the toast is queued.
					System.exit(0);
				}
			});
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results are passed to the SDK whatever the request code, so it can respond to
		// permission requests it made itself.
		BelvaZoCore.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
