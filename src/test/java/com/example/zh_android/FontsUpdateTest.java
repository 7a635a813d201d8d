/*
 * Runs the menu's font, update, language and about screens under Robolectric, with a FileServer
 * serving the config, font and APK files over local HTTP. setUp moves the ShereDefine storage
 * paths into a TemporaryFolder, and menu points the menu's download address at the server, so each
 * test starts from empty storage. The shadow DownloadManager is driven by complete, which copies
 * the requested address into the request's destination, sets the status and sends the completion
 * broadcast the screens listen for. Started screens are built from the intents their callers
 * fired, in the order a user would reach them.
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
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalraro.control.LedProject;
import com.example.zh_android.shere.ShereDefine;
import com.example.zh_android.ui.AboutActivity;
import com.example.zh_android.ui.AboutWebActivity;
import com.example.zh_android.ui.AddFontActivity;
import com.example.zh_android.ui.CheckAppUpdateActivity;
import com.example.zh_android.ui.LanguageActivity;
import com.example.zh_android.ui.MainActivity;
import com.example.zh_android.ui.MenuActivity;
import com.example.zh_android.ui.NewProgressBar;
import com.example.zh_android.ui.NewSpinner;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.FileServer;

/** Add font, app update, language and about, with the vendor's web server stood in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontsUpdateTest {
	/**
	 * A new folder for each test, so fonts and the font index written by one test are absent in
	 * the next.
	 */
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();
	private FileServer server;

	@Before
	public void setUp() throws Exception {
		// The second argument is the version the server reports; checkUpdate expects it on screen,
		// and sameVersionCloses restarts the server with the app's own version.
		server = new FileServer(0, "3.03.17");
		server.start();
		String zh = storage.getRoot() + "/ZHLED/";
		ShereDefine.strConfigPath = zh;
		ShereDefine.strFontPath = zh + "Font/";
		ShereDefine.strAppPath = zh + "Apk/";
		// The index path is built from the font path, so it is set again after the font path
		// moves.
		ShereDefine.strFontIndexPath = ShereDefine.strFontPath + ShereDefine.strFontIndexName;
		new File(ShereDefine.strFontPath).mkdirs();
	}

	@After
	public void tearDown() {
		server.stop();
		// Restores the language that the language test changes.
		LedProject.getInstance().setLanguage(-1);
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the next started intent off the queue, so each call returns the next screen in
		// order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The menu, its config download pointed at the stand-in (MenuActivity.urlDownload). */
	private MenuActivity menu(MainActivity main) {
		main.findViewById(R.id.imbtn_menum).performClick();
		MenuActivity menu = next(main, MenuActivity.class);
		// Sets the private download address directly, so the config is fetched from the local
		// server.
		ReflectionHelpers.setField(menu, "urlDownload", server.url() + FileServer.CONFIG_NAME);
		return menu;
	}

	private MenuActivity menu() {
		return menu(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	/** Clicks a menu entry that downloads the config file and waits for its outcome. */
	private static void download(MenuActivity menu, int id) throws InterruptedException {
		menu.findViewById(id).performClick();
		// Success opens the next screen and failure shows a toast, so either one ends the wait.
		TestSupport.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
	}

	/** Plays the DownloadManager: fetches the request's address into its destination, sets the
	 * status and broadcasts the completion. */
	private static void complete(Activity a, long id, int status) throws Exception {
		DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
		// Only a success writes the file; a failed request leaves its destination empty.
		if (status == DownloadManager.STATUS_SUCCESSFUL) {
			try (InputStream in = new URL(request.getUri().toString()).openStream()) {
				Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		request.setStatus(status);
		a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// Idling runs the completion receiver on the main thread before the caller checks the
		// rows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static long downId(ListView list, int row) {
		// The row's DownId is written into its map by lvButtonAdapter.startDownLoad when the
		// download button is clicked.
		return (Long) ((HashMap<?, ?>) list.getAdapter().getItem(row)).get("DownId");
	}

	private static AddFontActivity addFont(MenuActivity menu) throws InterruptedException {
		download(menu, R.id.txt_add_font);
		return next(menu, AddFontActivity.class);
	}

	/** The config's fonts are listed; a downloaded one joins the main screen's font list and
	 * the preview is drawn with it. */
	@Test
	public void addFont() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		AddFontActivity add = addFont(menu(main));
		// The main screen is paused and stopped while the add-font screen is open, and is resumed
		// later so it reloads its font list on return.
		controller.pause().stop();
		ListView list = add.findViewById(R.id.list_font);
		assertEquals(FileServer.FONTS.length, list.getAdapter().getCount());
		assertEquals("DejaVu Sans", ((TextView) list.getChildAt(0).findViewById(R.id.txt_font)).getText().toString());
		list.getChildAt(0).findViewById(R.id.btn_down).performClick();
		complete(add, downId(list, 0), DownloadManager.STATUS_SUCCESSFUL);
		// After completion the font is in the index, so the row's button shows the downloaded
		// text.
		assertEquals(add.getString(R.string.font_downloaded), text(add, R.id.btn_down));
		add.findViewById(R.id.imbtn_return).performClick();
		assertTrue(add.isFinishing());

		controller.restart().resume();
		Spinner fonts = ((NewSpinner) main.findViewById(R.id.spinner_font)).getSpinner();
		int last = fonts.getCount() - 1;
		assertEquals("DejaVu Sans", fonts.getItemAtPosition(last));
		// Copied, so the later comparison is made against a fixed snapshot of the earlier drawing.
		Bitmap before = LedProject.getInstance().getPanel().getItem().getLastDrawing().copy(Bitmap.Config.ARGB_8888, false);
		fonts.setSelection(last);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("drawn with the downloaded font",
				before.sameAs(LedProject.getInstance().getPanel().getItem().getLastDrawing()));
	}

	/** A failed download is tried again from the font's second address; leaving while fonts
	 * download asks, then cancels them. */
	@Test
	public void addFontFallsBackThenCancels() throws Exception {
		AddFontActivity add = addFont(menu());
		ListView list = add.findViewById(R.id.list_font);
		ShadowDownloadManager dm = shadowOf((DownloadManager) add.getSystemService(Context.DOWNLOAD_SERVICE));
		list.getChildAt(1).findViewById(R.id.btn_down).performClick();
		// Failing the first address makes the adapter enqueue the second one, which gives the row
		// a new DownId.
		complete(add, downId(list, 1), DownloadManager.STATUS_FAILED);
		long second = downId(list, 1);
		assertEquals(server.url() + "Font2/DejaVuSerif.ttf", shadowOf(dm.getRequest(second)).getUri().toString());
		complete(add, second, DownloadManager.STATUS_SUCCESSFUL);
		// After the second address succeeds, the index maps the font's name to the downloaded
		// file.
		assertEquals(ShereDefine.strFontPath + "DejaVuSerif.ttf", ShereDefine.getFontPath("DejaVu Serif"));

		list.getChildAt(2).findViewById(R.id.btn_down).performClick();
		long third = downId(list, 2);
		add.findViewById(R.id.imbtn_return).performClick();
		// With a download still running, Return shows a confirmation instead of finishing.
		assertFalse(add.isFinishing());
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The dialog message includes the count of running downloads, here 1.
		assertTrue(shadowOf(ask).getMessage().toString().contains("1"));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming removes the running request from the DownloadManager before the screen
		// finishes.
		assertNull(dm.getRequest(third));
		assertTrue(add.isFinishing());
	}

	/** The served version, date and notes are shown; Download fetches the APK and offers
	 * to install it. */
	@Test
	public void checkUpdate() throws Exception {
		MenuActivity menu = menu();
		download(menu, R.id.txt_chack_update);
		ActivityController<CheckAppUpdateActivity> screen = Robolectric.buildActivity(CheckAppUpdateActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup();
		CheckAppUpdateActivity up = screen.get();
		// The served version, date and notes appear on the update screen.
		assertEquals("3.03.17", text(up, R.id.txt_vesion));
		assertEquals("2024-05-20", text(up, R.id.txt_time));
		assertTrue(text(up, R.id.txt_log).contains("3.03.17"));
		Button ok = up.findViewById(R.id.btn_ok);
		ok.performClick();
		assertEquals(up.getString(R.string.downing), ok.getText().toString());
		// The download id is read from the screen's private field to complete that request.
		complete(up, (Long) ReflectionHelpers.getField(up, "DownLoadID"), DownloadManager.STATUS_SUCCESSFUL);
		assertEquals(up.getString(R.string.installate), ok.getText().toString());
		ok.performClick();
		Intent install = shadowOf(up).getNextStartedActivity();
		// The install intent uses the APK MIME type, and its file must equal the served APK byte
		// for byte.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(Files.readAllBytes(new File(server.root(), FileServer.APK_PATH).toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));

		// Leaving stops the progress polling and the download receiver.
		Handler polling = ReflectionHelpers.getField(up, "handler");
		// Destroying the screen must leave no poll queued and no receiver registered for download
		// completion.
		screen.pause().stop().destroy();
		assertFalse(polling.hasCallbacks(ReflectionHelpers.getField(up, "runnable")));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication())
				.hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
	}

	/** The app's own version served: the screen closes with its toast. */
	@Test
	public void sameVersionCloses() throws Exception {
		server.stop();
		server = new FileServer(0, ShereDefine.strVesion);
		server.start();
		MenuActivity menu = menu();
		download(menu, R.id.txt_chack_update);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		// Only create() is run, because the screen finishes during creation when the served
		// version equals the app's version.
		CheckAppUpdateActivity up = Robolectric.buildActivity(CheckAppUpdateActivity.class, intent).create().get();
		assertTrue(up.isFinishing());
		assertEquals(up.getString(R.string.your_version_is_the_latest), ShadowToast.getTextOfLatestToast());
	}

	/** No server to reach: the menu stays and says the network is not connected. */
	@Test
	public void noNetwork() throws Exception {
		MenuActivity menu = menu();
		try (ServerSocket closed = new ServerSocket(0)) {
			// The socket gets a free port and is closed when the try block ends, so nothing
			// listens at that address.
			ReflectionHelpers.setField(menu, "urlDownload", "http://127.0.0.1:" + closed.getLocalPort() + "/" + FileServer.CONFIG_NAME);
		}
		download(menu, R.id.txt_add_font);
		assertEquals(menu.getString(R.string.network_is_not_connected), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());
		// The progress dialog is closed and stops ticking.
		NewProgressBar bar = (NewProgressBar) ShadowDialog.getLatestDialog();
		// After a failed fetch the progress dialog is dismissed, and 300 ms later it has no tick
		// queued.
		assertTrue(shadowOf(bar).hasBeenDismissed());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(((Handler) ReflectionHelpers.getField(bar, "handler")).hasCallbacks(ReflectionHelpers.getField(bar, "runnable")));

		// The add-font screen opened without the config file lists no font.
		AddFontActivity add = Robolectric.buildActivity(AddFontActivity.class).setup().get();
		// Opened without a config file, the add-font screen lists no fonts.
		assertEquals(0, ((ListView) add.findViewById(R.id.list_font)).getAdapter().getCount());
	}

	/** Choosing Chinese brings the main screen back in Chinese. */
	@Test
	public void language() {
		MenuActivity menu = menu();
		menu.findViewById(R.id.txt_language).performClick();
		LanguageActivity choose = next(menu, LanguageActivity.class);
		ListView list = choose.findViewById(R.id.list_language);
		// Row 2 sets language 1, and the reopened main screen shows the Find button in that
		// language's text.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals(1, LedProject.getInstance().getLanguage());
		assertTrue(choose.isFinishing());
		assertEquals("查找", text(next(choose, MainActivity.class), R.id.btnFind));

		// Español, the last row.
		menu = menu();
		menu.findViewById(R.id.txt_language).performClick();
		choose = next(menu, LanguageActivity.class);
		// Position 13 is the last row, and the main screen reopens with the "es" locale.
		choose.<ListView>findViewById(R.id.list_language).performItemClick(null, 13, 13);
		assertEquals("es", next(choose, MainActivity.class).getResources().getConfiguration().locale.getLanguage());
	}

	/** Copy puts the address on the clipboard; the address opens the page. */
	@Test
	public void about() {
		MenuActivity menu = menu();
		menu.findViewById(R.id.txt_about).performClick();
		AboutActivity about = next(menu, AboutActivity.class);
		about.findViewById(R.id.btn_copy).performClick();
		ClipboardManager clip = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy puts the ad text followed by the about address on the clipboard.
		assertEquals(about.getString(R.string.wifi_ad_string) + ShereDefine.strAboutUrl,
				clip.getPrimaryClip().getItemAt(0).getText().toString());
		about.findViewById(R.id.txt_url).performClick();
		AboutWebActivity web = next(about, AboutWebActivity.class);
		// The web screen loads exactly the about address.
		assertEquals(ShereDefine.strAboutUrl, shadowOf((WebView) web.findViewById(R.id.web_about)).getLastLoadedUrl());
	}
}
