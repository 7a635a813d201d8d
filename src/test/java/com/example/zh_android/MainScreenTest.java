/*
 * Runs MainActivity under Robolectric and checks three things: edits to the current item show up
 * in the preview image, time and dial items obey the panel's size limits, and the project survives
 * an exit and a restart. The preview is redrawn in the background. Most steps therefore go through
 * after, which remembers the shown Bitmap, performs the action and waits for a different Bitmap
 * object before pixels are counted or compared. LedProject is a singleton shared by the activity
 * and the test, so the test reads and changes the current panel and item through it directly.
 */
package com.example.zh_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalraro.control.Draw_Time;
import com.dalraro.control.LedItem;
import com.dalraro.control.LedPanel;
import com.dalraro.control.LedProject;
import com.dalraro.control.comm.LedCommWifi;
import com.example.zh_android.ui.MainActivity;
import com.example.zh_android.ui.NewSpinner;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen, its preview and the project it saves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
	private MainActivity main;
	private ImageView preview;

	@Before
	public void setUp() {
		// Set before launch so the activity sees external storage as removed from its first start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		LedCommWifi.ServerIP = "127.0.0.1";
		// Every test starts from a freshly built activity that already shows a first preview.
		launch();
	}

	private void launch() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		preview = main.findViewById(R.id.imageView);
		// With null the wait only needs some picture, so no test begins before the first preview
		// exists.
		shown(null);
	}

	/** The preview once it is no longer the given picture. */
	private Bitmap shown(Bitmap before) {
		// Compares by reference: each redraw yields a new Bitmap object, so this waits for the
		// next drawing even when its pixels equal the old ones.
		TestSupport.waitFor(() -> preview.getDrawable() != null && picture() != before);
		return picture();
	}

	private Bitmap picture() {
		return ((BitmapDrawable) preview.getDrawable()).getBitmap();
	}

	private Bitmap after(Runnable action) {
		// The current picture must be taken before the action; taken after, it could already be
		// the new drawing and the wait would never see a change.
		Bitmap before = picture();
		action.run();
		return shown(before);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
	}

	private void select(int id, int position) {
		((NewSpinner) main.findViewById(id)).getSpinner().setSelection(position);
		// Spinner delivers its selection listener through the main looper, so idling makes the
		// selection take effect now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int count(Bitmap bitmap, int color) {
		int n = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				// Only exact ARGB matches count, so edge pixels in other shades are left out.
				n += bitmap.getPixel(x, y) == color ? 1 : 0;
			}
		}
		return n;
	}

	private static int litInRow(Bitmap bitmap, int y) {
		int n = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			// Any pixel other than opaque black counts as lit.
			n += bitmap.getPixel(x, y) != Color.BLACK ? 1 : 0;
		}
		return n;
	}

	private static boolean same(Bitmap a, Bitmap b) {
		int[] pa = new int[a.getWidth() * a.getHeight()];
		int[] pb = new int[b.getWidth() * b.getHeight()];
		a.getPixels(pa, 0, a.getWidth(), 0, 0, a.getWidth(), a.getHeight());
		b.getPixels(pb, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// The pixels are compared as flat row-by-row arrays.
		return Arrays.equals(pa, pb);
	}

	private LedItem item() {
		return LedProject.getInstance().getPanel().getItem();
	}

	private String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The README's start command: saves a picture of the main screen. */
	@Test
	public void start() throws Exception {
		assertEquals(1, LedProject.getInstance().getPanel().itemList.size());
		assertEquals("", ((EditText) main.findViewById(R.id.editText1)).getText().toString());
		assertTrue(((TextView) main.findViewById(R.id.item_description)).getText().toString().contains("1"));
		// With the text still empty the preview already holds red pixels, which is the hint.
		assertTrue("the hint is drawn", count(picture(), Color.RED) > 0);
		View root = main.getWindow().getDecorView();
		// Draws the whole window into a bitmap of the decor view's size and writes it as a PNG
		// under target.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		File file = new File("target/main-screen.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Collapse before anything has focus: the settings fold away.
		assertNull(main.getCurrentFocus());
		click(R.id.btnShrinkage);
		// Idling runs the work the click posted, after which the settings area is gone.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.linearSet).getVisibility());
	}

	/** Typed text is lit in the chosen colour. */
	@Test
	public void typedTextIsLitInTheChosenColour() throws InterruptedException {
		// A second panel colour gives the colour spinner a second entry; with red and green, that
		// entry lights pixels in yellow.
		LedProject.getInstance().getPanel().colorList.add(Color.GREEN);
		Bitmap red = after(() -> ((EditText) main.findViewById(R.id.editText1)).setText("HI"));
		assertEquals("HI", item().getText());
		assertTrue(count(red, Color.RED) > 20);
		assertEquals(0, count(red, Color.YELLOW));
		Bitmap yellow = after(() -> select(R.id.spinner_color, 1));
		assertEquals(0, count(yellow, Color.RED));
		// Only the colour changes, so the yellow count matches the red count pixel for pixel.
		assertEquals(count(red, Color.RED), count(yellow, Color.YELLOW));

		// A key typed after a pass has drawn, but before the preview shows it, is drawn too.
		EditText edit = main.findViewById(R.id.editText1);
		// a is the yellow count for "A", the baseline that the final wait has to exceed.
		int a = count(after(() -> edit.setText("A")), Color.YELLOW);
		// Setting the same text again queues another drawing pass.
		edit.setText("A");
		CountDownLatch drawn = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so when this marker runs every
		// drawing task queued before it has finished; the main looper is not idled, so the preview
		// may still show the older picture.
		AsyncTask.SERIAL_EXECUTOR.execute(drawn::countDown);
		assertTrue(drawn.await(30, TimeUnit.SECONDS));
		edit.setText("AB");
		// Passes only once the "AB" drawing reaches the preview, not merely the earlier "A" pass.
		TestSupport.waitFor(() -> count(picture(), Color.YELLOW) > a);
	}

	/** Size, bold, font, turn 90 and border each change the preview. */
	@Test
	public void stylesChangeThePreview() {
		Bitmap plain = after(() -> ((EditText) main.findViewById(R.id.editText1)).setText("Ab"));
		Bitmap bold = after(() -> click(R.id.imbtn_font_b));
		assertTrue(item().getContentSetting().isBold());
		// Bold strokes light more red pixels than plain ones for the same text.
		assertTrue(count(bold, Color.RED) > count(plain, Color.RED));
		Bitmap big = after(() -> {
			SeekBar bar = main.findViewById(R.id.seekBar1);
			bar.setProgress(bar.getMax());
			// setProgress alone does not call onStopTrackingTouch, so the listener is called by
			// hand as a finished drag would call it.
			shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		});
		assertTrue(count(big, Color.RED) > count(bold, Color.RED));
		Bitmap sans = after(() -> select(R.id.spinner_font, 3));
		Bitmap serif = after(() -> select(R.id.spinner_font, 4));
		// Font positions 3 and 4 must draw different glyphs.
		assertFalse(same(sans, serif));
		Bitmap turned = after(() -> click(R.id.imbtn_font_t));
		assertTrue(item().getIsTurn90());
		assertFalse(same(serif, turned));
		Bitmap border = after(() -> select(R.id.spinner_Border, 3));
		assertEquals(3, item().getEdgeIndex());
		// Border index 3 lights more pixels in the top row than the drawing without it.
		assertTrue(litInRow(border, 0) > litInRow(turned, 0));
	}

	/** Entry effects 3 to 6 run without a stay time, so its spinner is off for them. */
	@Test
	public void scrollingEffectsTurnTheStayTimeOff() {
		Spinner stay = ((NewSpinner) main.findViewById(R.id.spinner_stop_time)).getSpinner();
		// Position 4 gives entry effect 4, inside the 3 to 6 range.
		select(R.id.spinner_in_type, 4);
		assertEquals(4, item().getEntryEffect());
		assertFalse(stay.isEnabled());
		// Position 7 lies outside that range, so the stay time comes back.
		select(R.id.spinner_in_type, 7);
		assertTrue(stay.isEnabled());
	}

	/** A dial on a 64x32 panel, a clock on a wide one, the width rules and up and down. */
	@Test
	public void clockDialAndTheirWidthRules() {
		LedPanel panel = LedProject.getInstance().getPanel();
		Bitmap text = after(() -> ((EditText) main.findViewById(R.id.editText1)).setText("A"));
		Bitmap up = after(() -> click(R.id.btnUp));
		assertFalse(same(text, up));
		// Down undoes Up exactly, pixel for pixel.
		assertTrue(same(text, after(() -> click(R.id.btnDown))));
		click(R.id.btnTime);
		// On the starting panel the clock is refused as too narrow, and only the toast appears.
		assertEquals(main.getString(R.string.width_too_small_toadclock), lastToast());
		Bitmap dial = after(() -> click(R.id.btnClock));
		assertEquals("Dial", item().getTimeSubareaType());
		// The dial fits the 64 x 32 panel and lights more red than the single letter.
		assertTrue(count(dial, Color.RED) > count(text, Color.RED));
		click(R.id.btnClock);
		// A second click only shows the add_one_clock toast.
		assertEquals(main.getString(R.string.add_one_clock), lastToast());
		// Each size is put back after its check, so only one rule is broken at a time: width 32
		// refuses the dial, and 64 x 64 gives heighoverwidth.
		panel.setWidth(32);
		click(R.id.btnClock);
		assertEquals(main.getString(R.string.width_too_small_toaddial), lastToast());
		panel.setWidth(64);
		panel.setHeight(64);
		click(R.id.btnClock);
		assertEquals(main.getString(R.string.heighoverwidth), lastToast());
		panel.setHeight(32);
		panel.setWidth(128);
		item().setText("");
		// A new item is added and made current, so the clock goes to it on the 128-wide panel.
		LedItem wide = new LedItem();
		panel.AddItem(wide);
		panel.setItem(wide);
		Bitmap clock = after(() -> click(R.id.btnTime));
		assertEquals("Clock", wide.getTimeSubareaType());
		assertTrue(count(clock, Color.RED) > 0);
	}

	/** The time tab's styles change the clock's and the dial's drawing. */
	@Test
	public void timeStylesChangeTheDrawing() {
		LedPanel panel = LedProject.getInstance().getPanel();
		panel.setWidth(128);
		// setClock draws at once, and getLastDrawing returns that drawing without waiting for the
		// preview.
		item().setClock();
		Bitmap timeOnly = item().getLastDrawing();
		((Spinner) main.findViewById(R.id.spinner_date_model)).setSelection(3);
		// Idling runs the spinner listener that stores the date style and redraws.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, panel.dateDateStyle);
		Bitmap withDate = item().getLastDrawing();
		assertFalse(same(timeOnly, withDate));
		((Spinner) main.findViewById(R.id.spinner_line_model)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(same(withDate, item().getLastDrawing()));
		LedItem dialed = new LedItem();
		panel.AddItem(dialed);
		dialed.setDial();
		Bitmap first = dialed.getLastDrawing();
		click(R.id.btn_dial_style2);
		// The second dial style button sets style index 1.
		assertEquals(1, panel.dateDialStyle);
		assertFalse(same(first, dialed.getLastDrawing()));

		// On a Wednesday, week style 1 shows the weekday picture, and "Wed" is drawn as letters.
		Calendar wednesday = new GregorianCalendar(2026, Calendar.DECEMBER, 16, 9, 0);
		// Calendar.WEDNESDAY is 4, so index 3; the top-left colour of that picture serves as its
		// marker.
		int picture = Draw_Time.static_bit_Week[Calendar.WEDNESDAY - 1].getPixel(0, 0);
		panel.dateDateStyle = 0;
		panel.dateTimeStyle = 0;
		panel.dateWeekStyle = 1;
		// With date and time styles at 0, week style 1 draws the weekday picture.
		assertTrue(count(Draw_Time.DrawTime(panel, 128, 32, wednesday), picture) > 0);
		panel.dateWeekStyle = 2;
		Bitmap wed = Draw_Time.DrawTime(panel, 128, 32, wednesday);
		assertEquals(0, count(wed, picture));
		// A 128 x 32 drawing has 4096 pixels; fewer black ones than that means the letters lit
		// something.
		assertTrue(count(wed, Color.BLACK) < 128 * 32);
	}

	/** Back twice saves the project and leaves; the next start shows it again. */
	@Test
	public void backTwiceSavesAndTheNextStartShowsTheSavedPrograms() {
		((EditText) main.findViewById(R.id.editText1)).setText("first");
		LedItem second = new LedItem();
		second.setText("second");
		second.setItemName(2);
		LedProject.getInstance().getPanel().AddItem(second);
		MainActivity.slideLayout.snapToScreen(1);
		shadowOf(Looper.getMainLooper()).idle();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// The first back press only shows this toast.
		assertEquals(main.getString(R.string.again_according_to_exit_the_app), lastToast());
		SecurityManager old = System.getSecurityManager();
		// The manager turns System.exit into a SecurityException carrying the status, so the test
		// keeps running. The empty checkPermission lets every other check pass, including putting
		// the old manager back in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			// Reached only if the second back press did not exit.
			assertTrue("the app exits", false);
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		assertTrue(main.isFinishing());
		// Clearing the list in memory means the next launch can show only what was saved.
		LedProject.getInstance().getPanel().itemList.clear();
		launch();
		assertEquals(2, LedProject.getInstance().getPanel().itemList.size());
		assertEquals("second", LedProject.getInstance().getPanel().itemList.get(1).getText());
		// After the restart the edit box shows the text of the first item.
		assertEquals("first", ((EditText) main.findViewById(R.id.editText1)).getText().toString());
	}
}
