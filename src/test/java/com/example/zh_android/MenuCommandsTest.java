/*
 * Checks the card commands of MenuActivity from the menu click to what a local CardStandIn
 * receives over LedCommWifi. setUp points LedCommWifi at the card's port, starts from an empty
 * LedPanel, reports the phone as on the card's network and mounts a temporary folder as external
 * storage. Most tests open a screen through open, fill its controls, and use clickAndToast to wait
 * for the toast that ends the background call. They then check the card's fields or the commands
 * it received. File commands instead go through pickFile, which drives OpenFileActivity and hands
 * its answer back to the menu.
 */
package com.example.zh_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.dalraro.control.LedPanel;
import com.dalraro.control.LedProject;
import com.dalraro.control.LedProtocol;
import com.dalraro.control.comm.LedCommWifi;
import com.dalraro.control.define.LedCmdType;
import com.example.zh_android.Wifi.WifiConnectionCheck;
import com.example.zh_android.ui.AutoCloseActivity;
import com.example.zh_android.ui.BrightnessSetActivity;
import com.example.zh_android.ui.ChangePwdActivity;
import com.example.zh_android.ui.ChangeWifiChannelActivity;
import com.example.zh_android.ui.ChangeWifiNameActivity;
import com.example.zh_android.ui.MenuActivity;
import com.example.zh_android.ui.NewSpinner;
import com.example.zh_android.ui.OpenFileActivity;
import com.example.zh_android.ui.ScreenSetActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.CardStandIn;

/** The menu's card commands, from MenuActivity through each screen to the stand-in card. */
@RunWith(RobolectricTestRunner.class)
public class MenuCommandsTest {

	/**
	 * Each test writes its files under a fresh folder, which JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();
	private CardStandIn card;
	private MenuActivity menu;

	@Before
	public void setUp() throws Exception {
		// The card answers as model ZH-W0 with a 96 x 16 panel and two colours, which is what Find
		// reads back below.
		card = new CardStandIn(0, "ZH-W0", 96, 16, 2);
		LedCommWifi.ServerIP = "127.0.0.1";
		// The port is taken from the card after it is built, since 0 was passed.
		LedCommWifi.ServerPort = card.getPort();
		// LedProject is a singleton, so a new panel keeps model or size values from carrying over
		// between tests.
		LedProject.getInstance().setPanel(new LedPanel());
		// The phone is on the card's network.
		new WifiConnectionCheck(RuntimeEnvironment.getApplication());
		// The name screen derives its prefix "ZH-W0_" from this network name.
		TestSupport.onNetwork("ZH-W0_card");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Files written by file() land here, which is where OpenFileActivity and the firmware
		// search look.
		ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
	}

	@After
	public void tearDown() {
		// Closing the card ends its connection so the next test gets a new one.
		card.close();
	}

	/** Clicks a menu entry and opens the screen it starts. */
	private <T extends Activity> T open(int entry, Class<T> screen) {
		menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(entry).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		// Fails at once if the entry starts a different screen than expected.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// The screen is built from the recorded intent so it gets the menu's extras.
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Clicks view id of a and waits for the toast with string res. */
	private void clickAndToast(Activity a, int id, int res) throws InterruptedException {
		// Resetting first stops a toast with the same text from an earlier step from ending the
		// wait.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		final String text = a.getString(res);
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Spinner spinner(Activity a, int id) {
		// The colour control is a NewSpinner wrapping a Spinner, while the other ids are plain
		// Spinners.
		return id == R.id.spinner_color ? ((NewSpinner) a.findViewById(id)).getSpinner()
				: (Spinner) a.findViewById(id);
	}

	/** Opens the screen settings, clicks Find and waits until the controls show width x height. */
	private ScreenSetActivity find(int width, int height) throws InterruptedException {
		ScreenSetActivity a = open(R.id.txt_screen_set, ScreenSetActivity.class);
		final Spinner w = spinner(a, R.id.spinner_width), h = spinner(a, R.id.spinner_height);
		final String ws = "" + width, hs = "" + height;
		// The success toast comes first; the spinner values are then compared as strings such as
		// "96" and "16".
		clickAndToast(a, R.id.btnfind, R.string.looking_to_success);
		TestSupport.waitFor(() -> ws.equals(w.getSelectedItem()) && hs.equals(h.getSelectedItem()));
		return a;
	}

	@Test
	public void screenSetFindAndLoad() throws Exception {
		ScreenSetActivity a = open(R.id.txt_screen_set, ScreenSetActivity.class);
		// Another model: Load writes nothing.
		LedProject.getInstance().getPanel().LedModel = "ZH-W9";
		clickAndToast(a, R.id.btn_load, R.string.model_does_not_match);
		// With a mismatched model, Load sends no panel parameters.
		assertNull(card.lastPanelParam);
		LedProject.getInstance().getPanel().LedModel = "ZH-W0";

		// Find fills the controls from the card (96 x 16, red and green).
		a = find(96, 16);
		// Two colours show as position 1, and three colours as position 2 below.
		assertEquals(1, spinner(a, R.id.spinner_color).getSelectedItemPosition());

		// Load 128 x 32, three colours, routing 19, OE 1.
		spinner(a, R.id.spinner_height).setSelection(32 / 8 - 2);
		spinner(a, R.id.spinner_width).setSelection(128 / 16 - 2);
		spinner(a, R.id.spinner_color).setSelection(2);
		spinner(a, R.id.spinner_line_type).setSelection(19);
		spinner(a, R.id.spinner_oe_type).setSelection(1);
		// Idling lets the selection listeners run before Load reads the controls.
		shadowOf(Looper.getMainLooper()).idle();
		clickAndToast(a, R.id.btn_load, R.string.load_the_success);
		// A successful Load closes the screen.
		assertTrue(a.isFinishing());
		byte[] p = card.lastPanelParam;
		// Byte 13 holds the colour count, bytes 14-15 the width and 16-17 the height, low byte
		// first; 128 arrives as 0x80, 0x00.
		assertEquals(3, p[13]);
		assertEquals(128, (p[14] & 0xFF) | (p[15] & 0xFF) << 8);
		assertEquals(32, (p[16] & 0xFF) | (p[17] & 0xFF) << 8);

		// A Find afterwards gives them back.
		LedProject.getInstance().setPanel(new LedPanel());
		a = find(128, 32);
		assertEquals(2, spinner(a, R.id.spinner_color).getSelectedItemPosition());
		assertEquals(19, spinner(a, R.id.spinner_line_type).getSelectedItemPosition());
		assertEquals(1, spinner(a, R.id.spinner_oe_type).getSelectedItemPosition());
	}

	@Test
	public void brightnessIsKeptByTheCard() throws Exception {
		BrightnessSetActivity a = open(R.id.txt_brightness_set, BrightnessSetActivity.class);
		((SeekBar) a.findViewById(R.id.seek_brightness)).setProgress(12);
		clickAndToast(a, R.id.btn_brightness_ok, R.string.brightness_set_success);
		// The slider value travels as a single byte.
		assertArrayEquals(new byte[] { 12 }, card.last(LedCmdType.Ctrl_Brightness));
		assertTrue(a.isFinishing());
	}

	@Test
	public void screenOffAndOn() throws Exception {
		// A new menu is built for each click.
		menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		clickAndToast(menu, R.id.txt_close, R.string.shutdown_success);
		assertFalse(card.on);
		menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		clickAndToast(menu, R.id.txt_open, R.string.boot_up_successfully);
		assertTrue(card.on);
	}

	@Test
	public void autoOnOffTimes() throws Exception {
		AutoCloseActivity a = open(R.id.txt_auto_close, AutoCloseActivity.class);
		TimePicker on = (TimePicker) a.findViewById(R.id.time_open);
		TimePicker off = (TimePicker) a.findViewById(R.id.time_close);
		on.setHour(7);
		on.setMinute(30);
		off.setHour(22);
		off.setMinute(15);
		clickAndToast(a, R.id.btn_auto_close_ok, R.string.auto_close_success);
		// The four bytes are the on hour and minute, then the off hour and minute.
		assertArrayEquals(new byte[] { 7, 30, 22, 15 }, card.last(LedCmdType.Ctrl_AutoOnOff));
	}

	@Test
	public void timeSynchronisation() throws Exception {
		menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		clickAndToast(menu, R.id.txt_update_time, R.string.when_the_school_success);
		Calendar c = Calendar.getInstance();
		byte[] t = card.time;
		// Byte 2 is the hour and byte 3 the day of month.
		assertEquals(c.get(Calendar.HOUR_OF_DAY), t[2]);
		assertEquals(c.get(Calendar.DATE), t[3]);
		// Byte 4 is the month counted from 1, while Calendar counts from 0.
		assertEquals(c.get(Calendar.MONTH) + 1, t[4]);
		// Bytes 5 and 6 hold the year, low byte first.
		assertEquals(c.get(Calendar.YEAR), (t[5] & 0xFF) | (t[6] & 0xFF) << 8);
	}

	private void typePwd(Activity a, String old, String new1, String new2) {
		((EditText) a.findViewById(R.id.edit_old_pwd)).setText(old);
		((EditText) a.findViewById(R.id.edit_new_pwd1)).setText(new1);
		((EditText) a.findViewById(R.id.edit_new_pwd2)).setText(new2);
	}

	@Test
	public void wifiPassword() throws Exception {
		ChangePwdActivity a = open(R.id.txt_wifi_pwd, ChangePwdActivity.class);
		// Each bad pair gets its own refusal: empty, mismatched, 7 characters (too short) and 17
		// characters (too long).
		typePwd(a, "88888888", "", "");
		clickAndToast(a, R.id.btn_ok, R.string.password_cannot_be_empty);
		typePwd(a, "88888888", "12345678", "12345679");
		clickAndToast(a, R.id.btn_ok, R.string.do_not_match_the_new_password);
		typePwd(a, "88888888", "1234567", "1234567");
		clickAndToast(a, R.id.btn_ok, R.string.password_cannot_be_less_than_eight);
		typePwd(a, "88888888", "12345678901234567", "12345678901234567");
		clickAndToast(a, R.id.btn_ok, R.string.the_password_is_not_greater_than_16);
		// None of the refusals sent anything to the card.
		assertTrue(card.received(LedCmdType.Ctrl_WIFI_ChangePassword).isEmpty());

		a = open(R.id.txt_wifi_pwd, ChangePwdActivity.class);
		// The old password must match the card's current one; the new one is exactly 16
		// characters, the upper limit.
		typePwd(a, card.password, "shop-sign-16char", "shop-sign-16char");
		clickAndToast(a, R.id.btn_ok, R.string.change_the_password_successfully);
		assertEquals("shop-sign-16char", card.password);
		assertTrue(a.isFinishing());
	}

	@Test
	public void wifiName() throws Exception {
		ChangeWifiNameActivity a = open(R.id.txt_wifi_name, ChangeWifiNameActivity.class);
		EditText name = (EditText) a.findViewById(R.id.edit_name);
		// A name without the card's prefix ("ZH-W0_", from the phone's SSID) is put back to it.
		name.setText("shop");
		// The text falls back to the prefix as soon as it stops starting with it.
		assertEquals("ZH-W0_", name.getText().toString());
		// The 6-character prefix plus 27 digits makes 33 characters, one over the limit.
		name.setText("ZH-W0_123456789012345678901234567");
		clickAndToast(a, R.id.btn_ok, R.string.name_cannot_be_greater_than_32_bits);
		assertTrue(card.received(LedCmdType.Ctrl_WIFI_ChangeSSID).isEmpty());

		a = open(R.id.txt_wifi_name, ChangeWifiNameActivity.class);
		((EditText) a.findViewById(R.id.edit_name)).setText("ZH-W0_shop");
		clickAndToast(a, R.id.btn_ok, R.string.modify_the_name_success);
		// The card stores the full name, prefix included.
		assertEquals("ZH-W0_shop", card.ssid);

		// On a network with a shorter name, the whole name is the prefix.
		TestSupport.onNetwork("ZH1");
		// A freshly opened screen reads the new network name.
		a = open(R.id.txt_wifi_name, ChangeWifiNameActivity.class);
		assertEquals("ZH1", ((EditText) a.findViewById(R.id.edit_name)).getText().toString());
	}

	@Test
	public void wifiChannel() throws Exception {
		ChangeWifiChannelActivity a = open(R.id.txt_wifi_channel, ChangeWifiChannelActivity.class);
		// Position 10 is channel 11, since the list starts at channel 1.
		spinner(a, R.id.spinner_channel).setSelection(11 - 1);
		clickAndToast(a, R.id.btn_channel_ok, R.string.set_channel_success);
		assertArrayEquals(new byte[] { 11 }, card.last(LedCmdType.Ctrl_WIFI_ChangeChannel));
	}

	/** Menu entry clicked; the screen it started for a result. */
	private Intent startedFromMenu(int entry) {
		menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(entry).performClick();
		// The screen was started for a result, so pickFile can hand the answer back through
		// receiveResult.
		return shadowOf(menu).getNextStartedActivityForResult().intent;
	}

	/**
	 * Picks folder/name in the OpenFileActivity the menu started and hands its answer back. For
	 * firmware (fileId 17) only folders and .zhcode files are listed.
	 */
	private void pickFile(Intent started, String folder, String name) {
		assertEquals(OpenFileActivity.class.getName(), started.getComponent().getClassName());
		OpenFileActivity o = Robolectric.buildActivity(OpenFileActivity.class, started).setup().get();
		ListView list = (ListView) o.findViewById(R.id.list_files);
		// The folder entry ends in "/" and is clicked first to enter it; the file name is then
		// looked up in the new listing.
		for (String item : new String[] { folder + "/", name }) {
			int pos = -1;
			for (int i = 0; i < list.getCount(); i++) {
				String s = (String) list.getItemAtPosition(i);
				if (item.equals(s))
					pos = i;
				// For firmware (fileId 17), each listed entry must be a folder, the parent entry
				// or a .zhcode file.
				if (started.getIntExtra("fileId", 0) == 17)
					assertTrue(s, s.endsWith("/") || s.equals("..") || s.endsWith(".zhcode"));
			}
			assertTrue(item, pos >= 0);
			list.performItemClick(null, pos, pos);
		}
		// Both callers expect result code 17, for PC data (fileId 16) as well as firmware.
		assertEquals(17, shadowOf(o).getResultCode());
		Intent answer = shadowOf(o).getResultIntent();
		assertEquals(name, answer.getStringExtra("name"));
		assertEquals(new File(storage.getRoot(), folder + "/" + name).getPath(), answer.getStringExtra("path"));
		ShadowToast.reset();
		// The toast is reset first so the wait after this sees the toast of the command the answer
		// triggers.
		shadowOf(menu).receiveResult(started, 17, answer);
	}

	private void waitToast(final int res) throws InterruptedException {
		TestSupport.waitFor(() -> menu.getString(res).equals(ShadowToast.getTextOfLatestToast()));
	}

	private File file(String path, byte[] bytes) throws Exception {
		File f = new File(storage.getRoot(), path);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(bytes);
		out.close();
		return f;
	}

	/**
	 * A PC data file: a 1024-byte head giving the frame length (400: 0x90, 0x01, its low byte over
	 * 0x7F), then the program's frames.
	 */
	private void pcData(String path, byte[] display) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Arrays.copyOf pads the two length bytes with zeros up to the 1024-byte head.
		b.write(Arrays.copyOf(new byte[] { (byte) 0x90, 0x01 }, 1024));
		LedCmdType[] cmds = { LedCmdType.Send_Start, LedCmdType.Send_DisParam, LedCmdType.Send_DisData,
				LedCmdType.Send_Off };
		for (int i = 0; i < cmds.length; i++) {
			byte[] data = cmds[i] == LedCmdType.Send_DisData ? display : new byte[] { (byte) i };
			// Each frame is built by GetDataByCmdAndData and padded or cut to the 400 bytes the
			// head declares. Every frame except the display frame carries its own index as data.
			b.write(Arrays.copyOf(LedProtocol.GetDataByCmdAndData(1, cmds[i], 0, data), 400));
		}
		file(path, b.toByteArray());
	}

	@Test
	public void sendPcData() throws Exception {
		pcData("pc/show.bin", new byte[] { 1, 2, 3 });
		// Another model: nothing is sent.
		LedProject.getInstance().getPanel().LedModel = "ZH-W9";
		Intent started = startedFromMenu(R.id.txt_send_pcdata);
		// The menu asks OpenFileActivity for PC data with fileId 16.
		assertEquals(16, started.getIntExtra("fileId", 0));
		pickFile(started, "pc", "show.bin");
		waitToast(R.string.model_does_not_match);
		// With a mismatched model, the card received no program.
		assertNull(card.programData);

		LedProject.getInstance().getPanel().LedModel = "ZH-W0";
		pickFile(startedFromMenu(R.id.txt_send_pcdata), "pc", "show.bin");
		waitToast(R.string.send_computer_data_successfully);
		// The card keeps the display payload carried by the Send_DisData frame.
		assertArrayEquals(new byte[] { 1, 2, 3 }, card.programData);
	}

	private byte[] zhcode(String path, int bodyLength, int seed) throws Exception {
		byte[] f = new byte[20 + bodyLength];
		for (int i = 0; i < f.length; i++)
			f[i] = (byte) (i * seed);
		file(path, f);
		// Only the bytes after the 20-byte head are returned, which is what the card is expected
		// to receive as firmware.
		return Arrays.copyOfRange(f, 20, f.length);
	}

	@Test
	public void firmwareUpdate() throws Exception {
		byte[] found = zhcode("Download/a.zhcode", 1500, 3);
		byte[] chosen = zhcode("fw/b.zhcode", 700, 7);
		// This file is not a .zhcode file, so it must not show in the firmware listing.
		file("fw/readme.txt", new byte[10]);

		// A .zhcode file found on storage.
		menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.txt_update_hard).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(list).getItems();
		// The dialog holds two entries: a.zhcode found in Download first and the browse entry
		// last; b.zhcode under fw is not listed.
		assertEquals(2, items.length);
		assertEquals("a.zhcode", items[0].toString());
		ShadowToast.reset();
		shadowOf(list).clickOnItem(0);
		waitToast(R.string.to_upgrade_the_firmware_successfully);
		// The card received exactly the body of a.zhcode.
		assertArrayEquals(found, card.firmware);

		// Browse, the last entry: a file chosen in OpenFileActivity.
		menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.txt_update_hard).performClick();
		// Item 1, the browse entry, starts OpenFileActivity for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent started = shadowOf(menu).getNextStartedActivityForResult().intent;
		// Firmware browsing uses fileId 17.
		assertEquals(17, started.getIntExtra("fileId", 0));
		pickFile(started, "fw", "b.zhcode");
		waitToast(R.string.to_upgrade_the_firmware_successfully);
		// The card received exactly the body of b.zhcode.
		assertArrayEquals(chosen, card.firmware);
	}

	@Test
	public void aCardThatDoesNotAnswerGivesTheFailureToast() throws Exception {
		// The card is closed before the command, so nothing answers.
		card.close();
		BrightnessSetActivity b = open(R.id.txt_brightness_set, BrightnessSetActivity.class);
		clickAndToast(b, R.id.btn_brightness_ok, R.string.brightness_set_failed);
		// On failure the brightness screen stays open.
		assertFalse(b.isFinishing());
	}
}
