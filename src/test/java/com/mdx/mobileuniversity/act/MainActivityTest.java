/*
 * Robolectric tests that drive MainActivity through its buttons against a SchoolServer started for
 * each test on a free local port. Each test opens a dialog with a click, fills its fields by id,
 * and checks toasts, dialogs, shared preferences, the cached timetable and broadcasts. Server
 * answers arrive asynchronously, so any check that depends on one polls through await. start must
 * call serve before building the activity, so that ApisFactory.URL points at the server before any
 * request is made.
 */
package com.mdx.mobileuniversity.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.protobuf.TextFormat;
import com.mdx.framework.utility.Helper;
import com.mdx.framework.widget.spinnerwheel.AbstractWheel;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.fragment.ScheduleFragment;
import com.mdx.mobileuniversity.hhu.R;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final String ACCOUNT = "1206010101", PASSWORD = "hhu123456";

	/**
	 * serve() replaces this, and stop() shuts down whichever instance is current at the end of the
	 * test.
	 */
	private SchoolServer server;
	private Intent launch;
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		serve();
		// Taking the launch intent from the package manager makes the first test check the
		// manifest's launcher entry too.
		launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.mdx.mobileuniversity.hhu");
		activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	@After
	public void stop() {
		// stop(0) closes at once, without waiting for open exchanges; in the card test this stops
		// the second server, since the first was stopped inside the test.
		server.http.stop(0);
	}

	@Test
	public void launcherStartsMainActivityWithItsButtonsAndTimetable() {
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// Each of these buttons is expected to be visible on a freshly set up activity.
		for (int id : new int[] { R.id.login, R.id.card, R.id.gpa, R.id.jie, R.id.college }) {
			assertTrue(activity.findViewById(id).isShown());
		}
		assertTrue(list().isShown());
	}

	@Test
	public void timetableLoginAsksForTheCodeAfterAWrongPassword() throws Exception {
		Dialog dialog = open(R.id.login);
		// An empty account must be refused with a prompt toast before any request goes out.
		click(dialog, R.id.dialog_chaxun);
		assertEquals("请输入学号", ShadowToast.getTextOfLatestToast());
		type(dialog, R.id.dialog_xuehao, ACCOUNT);
		type(dialog, R.id.dialog_mima, "wrong");
		click(dialog, R.id.dialog_chaxun);
		// A wrong password makes the server issue a code and send its picture, so the dialog
		// should show the verify row and a non-empty image.
		View verify = dialog.findViewById(R.id.verifyLayout);
		await(() -> verify.getVisibility() == View.VISIBLE);
		assertNotNull(((ImageView) dialog.findViewById(R.id.image)).getDrawable());
		// The code is read from the server's map, since that is the only place the test can learn
		// it.
		type(dialog, R.id.verify, server.codes.get(ACCOUNT));
		click(dialog, R.id.dialog_chaxun);
		// With the right code but a wrong password the server rejects the login again and issues a
		// fresh code, which is why the code is read again below.
		await(() -> "信息输入错误".equals(ShadowToast.getTextOfLatestToast()));
		type(dialog, R.id.dialog_mima, PASSWORD);
		type(dialog, R.id.verify, server.codes.get(ACCOUNT));
		((CheckBox) dialog.findViewById(R.id.dialog_zidongim)).setChecked(true);
		// With the auto-login box checked, a successful login should close the dialog, set
		// F.Account and store the password under schedule_mima.
		click(dialog, R.id.dialog_chaxun);
		await(() -> !dialog.isShowing());
		assertEquals(ACCOUNT, F.Account);
		assertEquals(PASSWORD, PreferenceManager.getDefaultSharedPreferences(activity).getString("schedule_mima", null));
		assertEquals(3, list().getAdapter().getCount());
	}

	@Test
	public void campusCardIsSavedAndBroadcastAndTheDialogStaysWhenTheServerIsDown() throws Exception {
		Dialog dialog = open(R.id.card);
		click(dialog, R.id.sc_chaxun);
		assertEquals("请输入一卡通账号", ShadowToast.getTextOfLatestToast());
		type(dialog, R.id.sc_xuehao, ACCOUNT);
		type(dialog, R.id.sc_mima, PASSWORD);
		// Stopping the server before the query makes the request fail; the progress dialog should
		// then close while the card dialog stays open.
		server.http.stop(0);
		click(dialog, R.id.sc_chaxun);
		// The click has just shown the progress dialog, so it is the latest dialog here.
		Dialog progress = ShadowDialog.getLatestDialog();
		await(() -> !progress.isShowing());
		assertTrue(dialog.isShowing());
		// The new server gets a new port, and serve() rewrites ApisFactory.URL so that the retry
		// reaches it.
		serve();
		click(dialog, R.id.sc_chaxun);
		await(() -> !dialog.isShowing());
		assertFalse(progress.isShowing());
		assertEquals("86.50", activity.getSharedPreferences("sc_userinfo", 0).getString("money", null));
		// The card result is expected to be the newest broadcast recorded.
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent scard = broadcasts.get(broadcasts.size() - 1);
		assertEquals("SCARD", scard.getAction());
		assertEquals("20120101", scard.getStringExtra("account"));
	}

	@Test
	public void gradeTermsAreSavedAndTheActivityFinishes() throws Exception {
		Dialog dialog = open(R.id.gpa);
		// A second account with its own folder of answers, so the terms come from that account's
		// data.
		type(dialog, R.id.dialog_xuehao, "1206010102");
		type(dialog, R.id.dialog_mima, "abc654321");
		click(dialog, R.id.dialog_chaxun);
		// A successful query is expected to finish the whole activity, not just close the dialog.
		await(() -> activity.isFinishing());
		assertFalse(dialog.isShowing());
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// Terms are stored as a count under xueqinum, plus numbered keys starting at 1, such as
		// xueqiID1 and xueqiURL1.
		assertEquals(2, preferences.getInt("xueqinum", 0));
		assertEquals("2025-2026学年第一学期", preferences.getString("xueqiID1", null));
		assertEquals("score?term=2025-1", preferences.getString("xueqiURL1", null));
	}

	@Test
	public void switchesStartFromTheStoredPreference() {
		// Storing a name first gives the card dialog a saved user, so its switch starts from the
		// stored preference.
		activity.getSharedPreferences("sc_userinfo", 0).edit().putString("name", ACCOUNT).commit();
		Dialog card = open(R.id.card);
		click(card, R.id.sc_slidbutton);
		// getBoolean defaults to true here, so the assertion passes only if the click actually
		// wrote false.
		assertFalse(activity.getSharedPreferences("sc_userinfo", 0).getBoolean("automatic", true));
		card.dismiss();
		// The GPA dialog keeps its switch in the default preferences rather than in sc_userinfo.
		click(open(R.id.gpa), R.id.dialog_slidbutton);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("automatic", true));
	}

	@Test
	public void deletingAClassRemovesOnlyThatClass() throws Exception {
		MSystem.MClassList.Builder schedule = MSystem.MClassList.newBuilder();
		// Reads the account's class list as protobuf text from the server's folder and feeds it
		// straight into the fragment, with no login.
		TextFormat.merge(Files.readString(new File("stubs/school/" + ACCOUNT + "/MClassList").toPath()), schedule);
		((ScheduleFragment) activity.getFragmentManager().findFragmentById(R.id.schedule)).getSchedule(schedule, null);
		// Position 1 opens the second of the three classes.
		Dialog detail = openClass(1);
		assertEquals("李娜", ((TextView) detail.findViewById(R.id.teacher)).getText().toString());
		assertEquals("外语楼203", ((TextView) detail.findViewById(R.id.address)).getText().toString());
		// The negative button must leave all 3 entries in place.
		confirmDelete(detail, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, list().getAdapter().getCount());
		detail = openClass(1);
		// After the positive button, the cache keeps only ids 1 and 3, so position 1 held id 2,
		// and the list shrinks to 2 entries.
		confirmDelete(detail, DialogInterface.BUTTON_POSITIVE);
		assertFalse(detail.isShowing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// ADDCLASS is expected to be the first broadcast recorded for the application.
		assertEquals("ADDCLASS", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		MSystem.MClassList.Builder cached = MSystem.MClassList.newBuilder();
		// Reading the cache back proves the deletion was saved, not only shown.
		Helper.readBuilder("getSchedule", cached);
		assertEquals("1", cached.getClass_(0).getId());
		assertEquals("3", cached.getClass_(1).getId());
		assertEquals(2, list().getAdapter().getCount());
	}

	@Test
	public void periodPickerRebasesTheToWheelOnTheFromWheel() {
		Dialog dialog = open(R.id.jie);
		// Wheel indexes are 0-based, so 2 selects the third entry.
		AbstractWheel to = dialog.findViewById(R.id.to);
		((AbstractWheel) dialog.findViewById(R.id.week)).setCurrentItem(2);
		to.setCurrentItem(4);
		((AbstractWheel) dialog.findViewById(R.id.from)).setCurrentItem(2);
		// Once from moves to 2, the to wheel's labels should restart at the from wheel's label,
		// its max value should be 12, and the title should show week, from and to together.
		assertEquals("第3节", to.getDisplayedValues()[0]);
		assertEquals(12, to.getMaxValue());
		assertEquals("周三  第3节~第5节", title(dialog));
		((AbstractWheel) dialog.findViewById(R.id.from)).setCurrentItem(6);
		// After from jumps to 6 the exact title is not checked; the submit toast only has to match
		// it.
		String shown = title(dialog);
		click(dialog, R.id.submit);
		assertEquals(shown, ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void collegePickerStartsOnTheLastChoice() {
		Dialog dialog = open(R.id.college);
		// With no previous choice, the dialog opens on a default college.
		assertEquals("水文水资源学院", title(dialog));
		((AbstractWheel) dialog.findViewById(R.id.week)).setCurrentItem(6);
		click(dialog, R.id.submit);
		assertEquals("计算机与信息学院", ShadowToast.getTextOfLatestToast());
		// Reopening hands MainActivity.college back to the dialog, so the wheel should start at
		// index 6.
		dialog = open(R.id.college);
		assertEquals(6, ((AbstractWheel) dialog.findViewById(R.id.week)).getCurrentItem());
		assertEquals("计算机与信息学院", title(dialog));
	}

	private void serve() throws Exception {
		// Port 0 lets the system pick a free port, and the port actually bound is written into
		// ApisFactory.URL; stubs/school is resolved against the working directory.
		server = new SchoolServer(0, new File("stubs/school"));
		ApisFactory.URL = "http://127.0.0.1:" + server.http.getAddress().getPort() + "/";
	}

	private ListView list() {
		// ScheduleFragment's view is the ListView it builds in onCreateView.
		return (ListView) activity.getFragmentManager().findFragmentById(R.id.schedule).getView();
	}

	private Dialog open(int button) {
		// Idling the main looper runs the posted work, so the dialog is already showing when it is
		// taken as the latest one.
		activity.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private Dialog openClass(int position) {
		// A null view with the position as id is enough to fire ScheduleFragment's item listener,
		// which reads classes.get(position).
		list().performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private void confirmDelete(Dialog detail, int button) {
		// Clicking delete raises a confirmation AlertDialog, which becomes the latest dialog;
		// button is one of DialogInterface's BUTTON_ constants.
		click(detail, R.id.delete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String title(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.title)).getText().toString();
	}

	private static void type(Dialog dialog, int id, String text) {
		((TextView) dialog.findViewById(id)).setText(text);
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the server's answer has done what the test waits for. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of a 10 ms sleep, about 5 seconds, before the final assert fails the
		// test.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
