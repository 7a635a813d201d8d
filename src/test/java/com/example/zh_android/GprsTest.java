/*
 * Drives the GPRS screen end to end under Robolectric: each test starts a local GprsServer with
 * one user owning two cards, points GprsAdministrator at it, prepares the project the way the main
 * screen would, and opens GPRSTestActivity through the menu's GPRS entry. A test then logs in,
 * picks a card from the list and presses a command button. It checks both the message the screen
 * shows and what the server recorded for each card. Server calls answer in the background, so
 * every click that reaches the server goes through clickAndWait.
 */
package com.example.zh_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalraro.control.LedProject;
import com.dalraro.control.LedProtocol;
import com.dalraro.control.define.LedCmdType;
import com.dalraro.control.define.RtfToBmpTool;
import com.example.zh_android.ui.GPRSTestActivity;
import com.example.zh_android.ui.GprsAdministrator;
import com.example.zh_android.ui.MenuActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.GprsServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GprsTest {

	private GprsServer server;
	private GPRSTestActivity screen;

	@Before
	public void setUp() throws Exception {
		// Port 0 is passed and the address actually used is read back with url() below, so no
		// fixed port is assumed.
		server = new GprsServer(0);
		// Only user1 with password "secret" is accepted, and a successful login lists its two
		// cards in this order: CARD-1 at position 0, CARD-2 at position 1.
		server.addUser("user1", "secret", "CARD-1", "CARD-2");
		server.start();
		// Must be set before the screen is opened so that its calls go to this test's server.
		GprsAdministrator.GprsServer = server.url();
		// As MainActivity sets them before the menu can be opened.
		String files = RuntimeEnvironment.getApplication().getFilesDir().getPath();
		RtfToBmpTool.StoragePath = files + "/TempData/";
		LedProject.getInstance().setSavePath(files);
		// loadProject runs after setSavePath so the project is read from this test's files
		// directory.
		LedProject.getInstance().loadProject();
		// Gives the current item text, so sending the program has something to upload.
		LedProject.getInstance().getPanel().getItem().setText("GPRS 12");
		// Open the screen from the menu's GPRS entry.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.txt_gprs).performClick();
		// Robolectric only records the started intent; the activity is then built from that same
		// intent so it receives whatever extras the menu put in it.
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(GPRSTestActivity.class.getName(), next.getComponent().getClassName());
		screen = Robolectric.buildActivity(GPRSTestActivity.class, next).setup().get();
	}

	@After
	public void tearDown() {
		// Stops the server so each test gets its own server and the next test does not share one.
		server.stop();
	}

	private String message() {
		// Every outcome, success or refusal, is reported in this one status line.
		return ((TextView) screen.findViewById(R.id.txt_gprs_message)).getText().toString();
	}

	/** Clicks a view and waits until the background call has answered on the UI thread. */
	private void clickAndWait(int id) throws InterruptedException {
		screen.findViewById(id).performClick();
		String working = screen.getString(R.string.gprs_working);
		// Polls up to 1000 rounds of 10 ms, about ten seconds; idling the main looper on each
		// round lets a result posted to the UI thread reach the view.
		for (int i = 0; i < 1000 && message().equals(working); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails if the status line still reads "working" after the wait, meaning the call never
		// answered.
		assertFalse(message().equals(working));
	}

	private ListView logIn(String password) throws InterruptedException {
		((EditText) screen.findViewById(R.id.edit_gprs_user)).setText("user1");
		((EditText) screen.findViewById(R.id.edit_gprs_password)).setText(password);
		// The fields are filled synchronously first; only the login click needs the wait.
		clickAndWait(R.id.btn_gprs_login);
		return (ListView) screen.findViewById(R.id.list_gprs_cards);
	}

	@Test
	public void wrongPasswordShowsTheRefusal() throws Exception {
		ListView cards = logIn("wrong");
		assertEquals("Wrong user name or password", message());
		assertEquals(0, cards.getCount());
		// With no card listed, the on button stays disabled.
		assertFalse(screen.findViewById(R.id.btn_gprs_on).isEnabled());
	}

	@Test
	public void rightPasswordListsCardsAndScreenOnReachesTheChosenCard() throws Exception {
		ListView cards = logIn("secret");
		assertEquals(2, cards.getCount());
		assertEquals("CARD-1", cards.getItemAtPosition(0));
		assertEquals("CARD-2", cards.getItemAtPosition(1));

		// Position 1 picks CARD-2, so the command has to reach the second card and not the first.
		shadowOf(cards).performItemClick(1);
		clickAndWait(R.id.btn_gprs_on);
		assertEquals(screen.getString(R.string.gprs_sent), message());
		assertEquals(0, server.commands("CARD-1").size());
		List<byte[]> got = server.commands("CARD-2");
		assertEquals(1, got.size());
		// The server keeps the command bytes exactly as GetSingleCmdDataList builds them for
		// Ctrl_On.
		assertArrayEquals(LedProtocol.getInstance().GetSingleCmdDataList(LedCmdType.Ctrl_On), got.get(0));
	}

	@Test
	public void sendingTheProgramUploadsWholeFramesInOrder() throws Exception {
		ListView cards = logIn("secret");
		shadowOf(cards).performItemClick(0);
		clickAndWait(R.id.btn_gprs_send);
		assertEquals(screen.getString(R.string.gprs_sent), message());

		// dataList holds the payloads the send just built, one per frame, in sending order.
		List<byte[]> program = LedProtocol.getInstance().dataList;
		List<byte[]> frames = server.frames("CARD-1");
		// More than three payloads means middle frames are covered, not only the start and end
		// frames.
		assertTrue(program.size() > 3);
		assertEquals(program.size(), frames.size());
		for (int i = 0; i < frames.size(); i++) {
			byte[] f = frames.get(i);
			byte[] p = program.get(i);
			assertEquals(1052, f.length);
			assertEquals(0x7E, f[0] & 0xFF);
			assertEquals(0x5B, f[1051] & 0xFF);
			// Bytes 4 and 5 hold a little-endian counter starting at 1, so frame i carries i + 1;
			// frame 255 would carry 0x00, 0x01.
			assertEquals(i + 1, (f[4] & 0xFF) | (f[5] & 0xFF) << 8);
			// CRC works on a copy so f stays intact for the comparison; if recomputing the
			// checksum leaves the frame unchanged, the checksum stored in it is already right.
			byte[] crc = LedProtocol.CRC(f.clone());
			assertArrayEquals("CRC of frame " + i, crc, f);
			// The payload starts at offset 8; bytes after its own length are not compared.
			assertArrayEquals("frame " + i, p, Arrays.copyOfRange(f, 8, 8 + p.length));
		}
		// Byte 4 of a payload holds the command, so the upload must open with Send_Start and close
		// with Send_Off.
		assertEquals(LedCmdType.Send_Start.getValue(), frames.get(0)[8 + 4]);
		assertEquals(LedCmdType.Send_Off.getValue(), frames.get(frames.size() - 1)[8 + 4]);
	}
}
