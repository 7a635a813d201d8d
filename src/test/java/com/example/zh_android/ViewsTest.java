package com.example.zh_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalraro.control.LedItem;
import com.dalraro.control.LedProject;
import com.dalraro.control.comm.LedCommWifi;
import com.example.zh_android.Wifi.WifiConnectionCheck;
import com.example.zh_android.ui.DragListView;
import com.example.zh_android.ui.ItemEditeProgram;
import com.example.zh_android.ui.MainActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import standin.CardStandIn;

/** The program list on the left panel and the history tab, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {
	private MainActivity main;
	private long downTime;

	@Before
	public void setUp() {
		LedCommWifi.ServerIP = "127.0.0.1";
		ItemEditeProgram.listMode = 0;
		// Background tasks run in turn on the main thread: the preview's redraw of a program puts
		// its text back when done, so one running beside the test would undo the test's typing.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<LedItem> items() {
		return LedProject.getInstance().getPanel().itemList;
	}

	private static LedItem current() {
		return LedProject.getInstance().getPanel().getItem();
	}

	private DragListView list() {
		return (DragListView) main.findViewById(R.id.item_list);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		idle();
	}

	/** Sends one touch event at (x, y) to v, 20 ms after the last one. */
	private void touch(View v, int action, float x, float y) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(20));
		long time = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = time;
		}
		MotionEvent e = MotionEvent.obtain(downTime, time, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	/** Vertical middle of row i of the program list. */
	private float rowY(int i) {
		View row = list().getChildAt(i);
		return row.getTop() + row.getHeight() / 2f;
	}

	/** Presses row from, drags it over the rows to row to and lets go. */
	private void drag(int from, int to) {
		touch(list(), MotionEvent.ACTION_DOWN, 20, rowY(from));
		for (int i = from; i != to;) {
			i += to > from ? 1 : -1;
			touch(list(), MotionEvent.ACTION_MOVE, 20, rowY(i));
		}
		touch(list(), MotionEvent.ACTION_UP, 20, rowY(to));
	}

	private static String texts() {
		StringBuilder s = new StringBuilder();
		for (LedItem item : items()) {
			s.append(item.getItemName()).append(item.getText()).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void programListPickAddDeleteMove() {
		// A long swipe to the right on the content screen opens the program panel.
		View slide = main.findViewById(R.id.slidelayout);
		touch(slide, MotionEvent.ACTION_DOWN, 160, 200);
		touch(slide, MotionEvent.ACTION_MOVE, 230, 200);
		touch(slide, MotionEvent.ACTION_UP, 300, 200);
		assertEquals(0, MainActivity.slideLayout.getmCurrentScreen());

		// Add three programs; each new one is current and the content screen comes back.
		current().setText("A");
		for (String text : new String[] { "B", "C", "D" }) {
			click(R.id.btn_edit_add_new_item);
			assertSame(items().get(items().size() - 1), current());
			assertEquals(1, MainActivity.slideLayout.getmCurrentScreen());
			current().setText(text);
		}
		// Pick the first.
		MainActivity.slideLayout.snapToScreen(1, 0);
		list().performItemClick(null, 0, 0);
		assertSame(items().get(0), current());
		assertEquals("A", ((EditText) main.findViewById(R.id.editText1)).getText().toString());

		// Delete B: delete mode, its row, Yes. The names close up and the last is current.
		MainActivity.slideLayout.snapToScreen(1, 0);
		click(R.id.btn_edit_delete_all_item);
		list().performItemClick(null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1A 2C 3D", texts());
		assertSame(items().get(2), current());

		// Move: a long press starts move mode, A is dragged below D, Done renumbers.
		click(R.id.btn_edit_delete_all_item);
		list().getOnItemLongClickListener().onItemLongClick(list(), list().getChildAt(0), 0, 0);
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.liner_move).getVisibility());
		drag(0, 2);
		assertEquals("2C 3D 1A", texts());
		click(R.id.btn_move_ok);
		assertEquals("1C 2D 3A", texts());
		assertEquals(View.VISIBLE, main.findViewById(R.id.liner_edit).getVisibility());
	}

	@Test
	public void lastProgramIsNotDeleted() {
		MainActivity.slideLayout.snapToScreen(1, 0);
		click(R.id.btn_edit_delete_all_item);
		list().performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, items().size());
		assertEquals("至少保留一个节目！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyListsSentProgramsAndLoadsOne() throws Exception {
		CardStandIn card = new CardStandIn(0, "ZH-W0", 64, 32, 1);
		try {
			LedCommWifi.ServerPort = card.getPort();
			new WifiConnectionCheck(RuntimeEnvironment.getApplication());
			TestSupport.onNetwork("ZH-W0_card");

			// Nothing sent yet: the history tab says so.
			click(R.id.btnFragment_old_set);
			final ListView history = (ListView) main.findViewById(R.id.list_old_set);
			assertEquals(View.VISIBLE, main.findViewById(R.id.txt_old_set_empty).getVisibility());

			// Send "Hello", then type something else.
			click(R.id.btnFragment_set);
			EditText edit = (EditText) main.findViewById(R.id.editText1);
			edit.setText("Hello");
			final TextView version = (TextView) main.findViewById(R.id.txt_ssid_vesion);
			final String before = version.getText().toString();
			click(R.id.btnSend);
			// sent, then the parameters are read back and shown
			TestSupport.waitFor(() -> card.programData != null && !before.equals(version.getText().toString()));
			edit.setText("World");
			assertEquals("World", current().getText());

			// The history tab lists the sent program; picking it loads it and shows the settings.
			click(R.id.btnFragment_old_set);
			assertEquals(1, history.getCount());
			View row = history.getAdapter().getView(0, null, history);
			assertEquals("Hello", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
			history.performItemClick(row, 0, 0);
			idle();
			assertEquals("Hello", current().getText());
			assertEquals("Hello", edit.getText().toString());
			assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.fragment_set).isHidden());
			assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_old_set).isHidden());
		} finally {
			card.close();
		}
	}
}
