/*
 * Drives the demo screen MainActivity under Robolectric. Each test starts a fresh activity,
 * presses a button, runs the main looper and checks the latest toast. Some tests instead read back
 * what BelvaZoCore kept: role info, statistics or the last lifecycle event.
 */
package com.belvazo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;

import com.belvazo.msdk.BelvaZoCore;
import com.sq.data.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() {
		// setup() runs create, start and resume, so the init toast already exists before any test
		// body runs.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private String click(int id) {
		activity.findViewById(id).performClick();
		// A click may post work to the main looper; idling it runs that work before the toast is
		// read. The result is null if no toast was shown.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static String field(String toast, String name) {
		// Toasts put each field on its own line as "\n name:value". For "...\n gid:1000001\n
		// pid:1", field(t, "gid") takes the text after "\n gid:" and cuts at the next newline,
		// giving "1000001". A name that is absent throws ArrayIndexOutOfBoundsException.
		return toast.split("\n " + name + ":")[1].split("\n")[0];
	}

	@Test
	public void startShowsSevenButtonsAndInitToast() {
		int[] ids = { R.id.login, R.id.change_account, R.id.pay,
				R.id.submit_role_info, R.id.submit_statistics, R.id.logout,
				R.id.show_config };
		for (int id : ids) {
			assertTrue(((Button) activity.findViewById(id)).getText().length() > 0);
		}
		assertEquals("初始化完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginAndChangeAccountShowTheAccount() {
		String login = click(R.id.login);
		assertTrue(login, login.startsWith("登陆成功"));
		// gid and pid come from the config that BelvaZoCore.init read from the manifest meta-data
		// gameid and partner.
		assertEquals("1000001", field(login, "gid"));
		assertEquals("1", field(login, "pid"));
		String changed = click(R.id.change_account);
		assertTrue(changed, changed.startsWith("主动切换账号成功"));
		// changeAccount answers with the next account number, and the userid is 100000 plus that
		// number, so the two must differ.
		assertNotEquals(field(login, "userid"), field(changed, "userid"));
	}

	@Test
	public void configShowsGidPidAndRefer() {
		// The spacing must match exactly: a space follows the gid value and no other field.
		assertEquals("gid:1000001 \npid:1\nrefer:demo_refer", click(R.id.show_config));
	}

	@Test
	public void payShowsTheUnpaidAnswer() {
		// BelvaZoCore.pay always fails with a message that embeds the order id and the word
		// unpaid; the toast is expected to carry both.
		assertTrue(click(R.id.pay).contains("2011213"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("unpaid"));
	}

	@Test
	public void roleInfoAndStatisticsReachTheSdk() {
		click(R.id.submit_role_info);
		assertEquals(8, BelvaZoCore.getInstance().getRoleInfo().size());
		assertEquals("12", BelvaZoCore.getInstance().getRoleInfo().get("roleLevel"));
		click(R.id.submit_statistics);
		assertArrayEquals(new String[] { "consume", "特定数据格式" }, BelvaZoCore.getInstance().getStatisticsInfo());
	}

	@Test
	public void logoutCancelKeepsPlaying() {
		click(R.id.logout);
		// logout shows an AlertDialog. Its negative button makes BelvaZoCore call onFailture,
		// which the activity answers with a keep-playing toast.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("取消登出，则不做退出处理，继续游戏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void floatingWindowSwitchesAccount() {
		// Uses the switch-account listener the activity registered at start; the account number
		// moves on by one.
		BelvaZoCore.getInstance().floatWindowSwitchAccount();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("悬浮窗切换账号成功"));
	}

	@Test
	public void floatingWindowBackToLoginChangesAccountAgain() {
		int before = ShadowToast.shownToastCount();
		BelvaZoCore.getInstance().floatWindowBackToGameLogin();
		// Going back to login shows two toasts: first a notice, then the answer of the login the
		// activity starts again.
		assertEquals(before + 2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("回到游戏界面，重新调用登录！"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("悬浮窗切换账号登录成功"));
	}

	@Test
	public void lifecycleAndResultsReachTheSdk() {
		controller.pause();
		// Each forwarded callback overwrites BelvaZoCore's last event, so a check must follow each
		// step.
		assertEquals("onPause", BelvaZoCore.getInstance().getLastEvent());
		controller.resume();
		assertEquals("onResume", BelvaZoCore.getInstance().getLastEvent());
		activity.onActivityResult(7, 1, new Intent());
		assertEquals("onActivityResult 7 1", BelvaZoCore.getInstance().getLastEvent());
		controller.newIntent(new Intent("demo.ACTION"));
		assertEquals("onNewIntent demo.ACTION", BelvaZoCore.getInstance().getLastEvent());
		activity.onRequestPermissionsResult(3, new String[] { "p" }, new int[] { 0 });
		// Permissions are recorded through Arrays.toString, hence "[p]"; grant results are not
		// recorded.
		assertEquals("onRequestPermissionsResult 3 [p]", BelvaZoCore.getInstance().getLastEvent());
		// Stop must follow pause in the lifecycle; onPause is recorded, then overwritten by
		// onStop.
		controller.pause().stop();
		assertEquals("onStop", BelvaZoCore.getInstance().getLastEvent());
		controller.destroy();
		assertEquals("onDestroy", BelvaZoCore.getInstance().getLastEvent());
	}
}
