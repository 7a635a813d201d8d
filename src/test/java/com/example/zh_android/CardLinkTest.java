package com.example.zh_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalraro.control.LedItem;
import com.dalraro.control.LedPanel;
import com.dalraro.control.LedProject;
import com.dalraro.control.LedProtocol;
import com.dalraro.control.LedText;
import com.dalraro.control.comm.LedCommWifi;
import com.dalraro.control.define.LedCmdType;
import com.example.zh_android.Wifi.WifiConnectionCheck;
import com.example.zh_android.ui.ConnectToCard;
import com.example.zh_android.ui.InPutPasswordActivity;
import com.example.zh_android.ui.MainActivity;
import com.example.zh_android.ui.SelectWifiActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.CardStandIn;

/** The card link, from the main screen and ConnectToCard to the stand-in card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardLinkTest {
	/**
	 * The single scanned network; savedKey looks it up in its quoted form.
	 */
	private static final String SSID = "ZH-W0_5A3C";
	private CardStandIn card;
	private Context app;
	private WifiManager wm;

	@Before
	public void setUp() throws Exception {
		// After a find, the panel must report model ZH-W0, 64 by 32 and one color, matching these
		// arguments.
		card = new CardStandIn(0, "ZH-W0", 64, 32, 1);
		LedCommWifi.ServerIP = "127.0.0.1";
		// The port is read back from the card rather than fixed, so the app connects wherever this
		// card listens.
		LedCommWifi.ServerPort = card.getPort();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		app = RuntimeEnvironment.getApplication();
		wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(true);
		// A WPA2 entry, so picking it leads to a password attempt rather than an open join.
		shadowOf(wm).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance(SSID, "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -40, 2412)));
	}

	@After
	public void tearDown() {
		card.close();
	}

	/** The phone reports being on the card's network, or on none. */
	private void onCardNetwork(boolean on) {
		TestSupport.onNetwork(on ? SSID : null);
	}

	/**
	 * Asserts that the fired intent targets the expected screen, then builds that screen from the
	 * same intent so its extras reach it.
	 */
	private static <T extends Activity> T start(IntentForResult started, Class<T> screen) {
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started.intent).setup().get();
	}

	/** Clicks the card's network in the Wi-Fi screen. */
	private static void pickCard(SelectWifiActivity select) {
		ListView list = (ListView) select.findViewById(R.id.list_wifi_name);
		assertEquals(SSID, list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
	}

	private String savedKey() {
		for (WifiConfiguration c : wm.getConfiguredNetworks()) {
			// Configured networks store the SSID and key wrapped in double quotes, so both sides
			// are compared quoted. The method returns null when no configuration exists yet.
			if (c.SSID.equals("\"" + SSID + "\"")) {
				return c.preSharedKey;
			}
		}
		return null;
	}

	private List<Integer> commands() {
		List<Integer> l = new ArrayList<Integer>();
		for (byte[] f : card.frames) {
			// Byte 4 of each frame is the command; masking with 0xFF keeps values above 0x7F
			// positive instead of negative.
			l.add(f[4] & 0xFF);
		}
		return l;
	}

	private static int cmd(LedCmdType t) {
		// Masked the same way as commands(), so both sides of a comparison are unsigned ints.
		return t.getValue() & 0xFF;
	}

	/** Waits for the AsyncTasks started so far (the preview redraws the program in one). */
	private static void settle() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// The serial executor runs tasks in the order they were queued, so this latch opens only
		// after every AsyncTask queued before it has run. Idling the main looper then delivers
		// their results.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(60, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MainActivity sendText(CharSequence text, int width, int height) throws InterruptedException {
		// The phone is put on the card's network, so Send talks to the card directly instead of
		// opening the Wi-Fi screen.
		onCardNetwork(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LedProject.getInstance().getPanel().setWidth(width);
		LedProject.getInstance().getPanel().setHeight(height);
		((EditText) main.findViewById(R.id.editText1)).setText(text);
		settle();
		// Toasts from building the screen are cleared, so callers see only what Send produced. The
		// method returns at once, and callers wait for the outcome.
		ShadowToast.reset();
		main.findViewById(R.id.btnSend).performClick();
		return main;
	}

	@Test
	public void findThroughWifiScreenWithPassword() throws Exception {
		onCardNetwork(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnFind).performClick();
		IntentForResult wifiScreen = shadowOf(main).getNextStartedActivityForResult();
		// Find opens the Wi-Fi screen for a result under request code 49, and the same code comes
		// back to ConnectToCard in connectToCardAnswers49.
		assertEquals(49, wifiScreen.requestCode);
		final SelectWifiActivity select = start(wifiScreen, SelectWifiActivity.class);
		pickCard(select);
		// The phone tries the card's default password, and the network refuses it.
		TestSupport.waitFor(() -> ("\"" + WifiConnectionCheck.DEFAULT_PASSWORD + "\"").equals(savedKey()));
		// The authentication error broadcast plays the network refusing the default password,
		// which makes the Wi-Fi screen ask for one.
		app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
		TestSupport.waitFor(() -> shadowOf(select).peekNextStartedActivityForResult() != null);
		IntentForResult asked = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(51, asked.requestCode);
		InPutPasswordActivity pwd = start(asked, InPutPasswordActivity.class);
		((EditText) pwd.findViewById(R.id.edit_wifi_password)).setText("card2024");
		pwd.findViewById(R.id.btn_wifi_password_ok).performClick();
		// OK on the password screen returns result 17 and saves the typed key, quoted, for the
		// card's network.
		assertEquals(17, shadowOf(pwd).getResultCode());
		assertEquals("\"card2024\"", savedKey());
		// The phone reports being on the card's network before the result is delivered, so the
		// Wi-Fi screen can reach the card and finish.
		onCardNetwork(true); // the phone joins with the typed password
		shadowOf(select).receiveResult(asked.intent, 17, shadowOf(pwd).getResultIntent());
		TestSupport.waitFor(select::isFinishing);
		assertEquals(17, shadowOf(select).getResultCode());

		shadowOf(main).receiveResult(wifiScreen.intent, 17, shadowOf(select).getResultIntent());
		final TextView label = (TextView) main.findViewById(R.id.txt_ssid_vesion);
		// The label joins the SSID and the card's version text on two lines.
		TestSupport.waitFor(() -> label.getText().toString().equals(SSID + "\n1.2.3."));
		LedPanel panel = LedProject.getInstance().getPanel();
		assertEquals("ZH-W0", panel.LedModel);
		assertEquals(64, panel.getWidth());
		assertEquals(32, panel.getHeight());
		assertEquals(1, panel.colorList.size());
		// The card's routing block (bytes 18 to 110 of its parameters) is taken whole.
		assertArrayEquals(Arrays.copyOfRange(card.panelParam, 18, 18 + 93), panel.getRoutingSetting().GetData());
		// A find sends exactly two commands, the device search and then the parameter read.
		assertEquals(Arrays.asList(cmd(LedCmdType.Ctrl_FindDevice), cmd(LedCmdType.Read_PanelParam)), commands());
	}

	@Test
	public void sendTransmitsProgramThenReadsBack() throws Exception {
		MainActivity main = sendText("HI", 64, 32);
		final TextView label = (TextView) main.findViewById(R.id.txt_ssid_vesion);
		TestSupport.waitFor(() -> label.getText().toString().endsWith("1.2.3."));
		assertTrue(ShadowToast.showedToast(main.getString(R.string.send_a_success)));

		// Model check, the whole program as built, then the parameters read back.
		List<byte[]> sent = LedProtocol.getInstance().dataList;
		// The card gets one frame before the program, the model check, and one after it, the
		// parameter read, hence sent.size() + 2.
		assertEquals(sent.size() + 2, card.frames.size());
		assertEquals(cmd(LedCmdType.Read_Version), (int) commands().get(0));
		for (int i = 0; i < sent.size(); i++) {
			// Frames 1 to sent.size() must equal the built frames byte for byte and in order.
			assertTrue(Arrays.equals(sent.get(i), card.frames.get(i + 1)));
		}
		assertEquals(cmd(LedCmdType.Read_PanelParam), (int) commands().get(sent.size() + 1));
		// The last program frame carries the Send_Off command.
		assertEquals(cmd(LedCmdType.Send_Off), (int) commands().get(sent.size()));
		assertTrue(card.lastPanelParam != null && card.programParam.length > 0);

		// The card holds page 0 as bits: set where the text is lit, clear on the background.
		settle();
		Bitmap page = LedProject.getInstance().getPanel().getItem().getLastDrawing();
		int lit = 0;
		for (int y = 0; y < 32; y++) {
			for (int x = 0; x < 64; x++) {
				boolean on = Color.red(page.getPixel(x, y)) > 60;
				// A row takes 8 bytes (64 / 8), with the most significant bit first. Pixel (10, 1)
				// is byte 1*8 + 10/8 = 9, mask 0x80 >> 2 = 0x20.
				boolean bit = (card.programData[y * 8 + x / 8] & (0x80 >> (x % 8))) != 0;
				assertEquals("pixel " + x + "," + y, on, bit);
				lit += on ? 1 : 0;
			}
		}
		// More than 20 lit pixels are required, so an all-clear page cannot pass the per-pixel
		// check.
		assertTrue(lit > 20);
		// The text's whole width counts its pages at the panel's width.
		LedText t = (LedText) LedProject.getInstance().getPanel().getItem().SubareaList().get(0).ContentList.get(0);
		// One page gives 64*1 - 1 = 63; two pages give 127.
		assertEquals(64 * t.getPageCount() - 1, t.allWidth);

		// No programs: the frames are built with an empty data block.
		LedProject.getInstance().getPanel().itemList.clear();
		LedProtocol.getInstance().GetAllData();
		// With no programs, GetAllData still yields 4 frames.
		assertEquals(4, LedProtocol.getInstance().dataList.size());
	}

	/** Gradation planes take each pixel's own red at its full range. */
	@Test
	public void gradationPlanesReadEachPixelsRed() {
		Bitmap b = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
		b.setPixel(0, 0, Color.WHITE);
		b.setPixel(1, 0, Color.BLUE);
		List<byte[]> planes = LedProtocol.GetImageBytesByColorAndGradation(b, Arrays.asList(Color.RED), 1);
		// White has full red and blue has none, so only the first pixel's bit is set: 0x80 in the
		// first byte.
		assertEquals((byte) 0x80, planes.get(0)[0]);
	}

	@Test
	public void sendRefusesWithoutTransmitting() throws Exception {
		// An empty program.
		sendText("", 64, 32);
		shadowOf(Looper.getMainLooper()).idle();
		// The same fixed toast text is expected in both empty cases, and no frame reaches the
		// card.
		assertEquals("有空的节目，请删除空节目继续", ShadowToast.getTextOfLatestToast());
		assertEquals(0, card.frameCount());

		// A dial program before an empty one.
		onCardNetwork(true);
		MainActivity dial = Robolectric.buildActivity(MainActivity.class).setup().get();
		LedPanel panel = LedProject.getInstance().getPanel();
		panel.getItem().setText("HI");
		panel.getItem().setDial();
		panel.AddItem(new LedItem());
		ShadowToast.reset();
		dial.findViewById(R.id.btnSend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("有空的节目，请删除空节目继续", ShadowToast.getTextOfLatestToast());
		assertEquals(0, card.frameCount());

		// A card of another model.
		card.close();
		card = new CardStandIn(0, "ZH-W1", 64, 32, 1);
		LedCommWifi.ServerPort = card.getPort();
		final MainActivity main = sendText("HI", 64, 32);
		// A model mismatch stops after the version read, and nothing of the program is sent.
		TestSupport.waitFor(() -> main.getString(R.string.model_does_not_match).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList(cmd(LedCmdType.Read_Version)), commands());

		// More than the model stores: 65536 bytes for ZH-W0, here pages of 1024x128.
		card.close();
		card = new CardStandIn(0, "ZH-W0", 1024, 128, 1);
		LedCommWifi.ServerPort = card.getPort();
		StringBuilder text = new StringBuilder();
		// Sixty text lines on a 1024 by 128 panel make the program larger than the model stores.
		for (int i = 0; i < 60; i++) {
			text.append("LINE ").append(i).append('\n');
		}
		sendText(text, 1024, 128);
		TestSupport.waitFor(() -> "内容过多,已超出存储器大小".equals(ShadowToast.getTextOfLatestToast()));
		// The size check also happens before any program frame is sent.
		assertEquals(Arrays.asList(cmd(LedCmdType.Read_Version)), commands());
	}

	@Test
	public void sendOffTheNetworkJoinsItThenChecksTheModel() throws Exception {
		card.close();
		card = new CardStandIn(0, "ZH-W1", 64, 32, 1);
		LedCommWifi.ServerPort = card.getPort();
		onCardNetwork(false);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.editText1)).setText("HI");
		settle();
		main.findViewById(R.id.btnSend).performClick();
		IntentForResult wifiScreen = shadowOf(main).getNextStartedActivityForResult();
		// Send while off the network opens the Wi-Fi screen under request code 50, a different
		// code from Find's 49.
		assertEquals(50, wifiScreen.requestCode);
		onCardNetwork(true);
		// The result is delivered with the phone now on the network, so the app goes on to the
		// model check, which fails against ZH-W1.
		shadowOf(main).receiveResult(wifiScreen.intent, 17, new Intent());
		TestSupport.waitFor(() -> main.getString(R.string.model_does_not_match).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList(cmd(LedCmdType.Read_Version)), commands());
	}

	@Test
	public void silentCardShowsFailure() throws Exception {
		card.close(); // nothing answers on the card's port
		final MainActivity main = sendText("HI", 64, 32);
		// With no listener on the port, the send fails with the not-connected toast.
		TestSupport.waitFor(() -> ShadowToast.showedToast(main.getString(R.string.wifi_not_connected)));
	}

	@Test
	public void connectToCardAnswers49() throws Exception {
		onCardNetwork(true);
		// Started alone, as by another app: no WifiConnectionCheck made, as in a fresh process.
		ReflectionHelpers.setStaticField(WifiConnectionCheck.class, "mContext", null);
		ReflectionHelpers.setStaticField(WifiConnectionCheck.class, "wifiManager", null);
		Intent intent = new Intent(app, ConnectToCard.class).putExtra("type", "find");
		ConnectToCard connect = Robolectric.buildActivity(ConnectToCard.class, intent).setup().get();
		IntentForResult wifiScreen = shadowOf(connect).getNextStartedActivityForResult();
		assertEquals(49, wifiScreen.requestCode);
		SelectWifiActivity select = start(wifiScreen, SelectWifiActivity.class);
		pickCard(select); // already on it: only the card is asked
		TestSupport.waitFor(select::isFinishing);
		shadowOf(connect).receiveResult(wifiScreen.intent, shadowOf(select).getResultCode(),
				shadowOf(select).getResultIntent());
		assertTrue(connect.isFinishing());
		// ConnectToCard passes on code 49 as its own result and finishes after sending only the
		// device search.
		assertEquals(49, shadowOf(connect).getResultCode());
		assertEquals(Arrays.asList(cmd(LedCmdType.Ctrl_FindDevice)), commands());
	}

	@Test
	public void cardNotAnsweringKeepsWifiScreen() throws Exception {
		card.close();
		onCardNetwork(true);
		// Builds a WifiConnectionCheck first, so this Wi-Fi screen runs with one in place, unlike
		// in connectToCardAnswers49.
		new WifiConnectionCheck(app);
		final SelectWifiActivity select = Robolectric.buildActivity(SelectWifiActivity.class).setup().get();
		ShadowToast.reset();
		pickCard(select);
		TestSupport.waitFor(() -> select.getString(R.string.wifi_not_connected).equals(ShadowToast.getTextOfLatestToast()));
		// A card that does not answer leaves the Wi-Fi screen open after its toast.
		assertFalse(select.isFinishing());
	}
}
