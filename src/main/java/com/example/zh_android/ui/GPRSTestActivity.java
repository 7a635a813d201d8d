/*
 * Logs in with the typed user and password, then fills a single-choice list with the ids of the
 * user's cards. The card buttons are enabled only once a card is checked. Each network step runs
 * on a new thread and hands its result to code run on the UI thread, which alone touches the views
 * and the card list. GprsAdministrator's static fields carry state between visits: the last user
 * name fills the field on start, and the last card used is checked again after the next login.
 */
package com.example.zh_android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zh_android.R;
import com.dalraro.control.LedPanel;
import com.dalraro.control.LedProject;
import com.dalraro.control.LedProtocol;
import com.dalraro.control.define.LedCmdType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in to the GPRS server, lists the user's cards and sends screen on, screen off or the
 * current program to the chosen one. GprsAdministrator's calls block, so they run on a thread of
 * their own and the answers come back through runOnUiThread.
 */
public class GPRSTestActivity extends Activity {

	private EditText editUser, editPassword;
	private Button btnLogin, btnOn, btnOff, btnSend;
	private TextView txtMessage;
	private ListView listCards;
	/**
	 * Backs cardAdapter and changes only in showLogin on the UI thread, followed by
	 * notifyDataSetChanged.
	 */
	private List<String> cardList = new ArrayList<String>();
	private ArrayAdapter<String> cardAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gprs_test);

		editUser = (EditText) findViewById(R.id.edit_gprs_user);
		editPassword = (EditText) findViewById(R.id.edit_gprs_password);
		btnLogin = (Button) findViewById(R.id.btn_gprs_login);
		btnOn = (Button) findViewById(R.id.btn_gprs_on);
		btnOff = (Button) findViewById(R.id.btn_gprs_off);
		btnSend = (Button) findViewById(R.id.btn_gprs_send);
		txtMessage = (TextView) findViewById(R.id.txt_gprs_message);
		listCards = (ListView) findViewById(R.id.list_gprs_cards);

		cardAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, cardList);
		listCards.setAdapter(cardAdapter);
		// The card buttons stay off until a login has listed the cards and checked one.
		setCardButtons(false);

		if (GprsAdministrator.lastUsername != null) {
			editUser.setText(GprsAdministrator.lastUsername);
		}

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(editUser.getText().toString(), editPassword.getText().toString());
			}
		});
		btnOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCommand(LedCmdType.Ctrl_On);
			}
		});
		btnOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCommand(LedCmdType.Ctrl_Off);
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendProgram();
			}
		});
	}

	private void setCardButtons(boolean enabled) {
		btnOn.setEnabled(enabled);
		btnOff.setEnabled(enabled);
		btnSend.setEnabled(enabled);
	}

	private String chosenCard() {
		int pos = listCards.getCheckedItemPosition();
		// Returns null when no row is checked, or when the checked position lies past the current
		// list.
		if (pos == ListView.INVALID_POSITION || pos >= cardList.size()) {
			return null;
		}
		return cardList.get(pos);
	}

	/** Logs in, then reads the user's cards; a refusal shows the server's message. */
	private void login(final String user, final String password) {
		btnLogin.setEnabled(false);
		setCardButtons(false);
		txtMessage.setText(R.string.gprs_working);
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				final List<String> cards = new ArrayList<String>();
				// Message is cleared first, so an empty one after a failed login means the server
				// gave no text and showLogin falls back to gprs_no_server.
				GprsAdministrator.Message = "";
				try {
					ok = GprsAdministrator.API_UserLogin(user, password);
					if (ok) {
						JSONObject json = GprsAdministrator.API_GetUserDeviceList();
						if (json != null) {
							// Each entry of the entities array is one card, read by its id. A
							// malformed reply ends the loop in the catch, which keeps ok as the
							// login's result and any ids read so far.
							JSONArray array = json.getJSONArray("entities");
							for (int i = 0; i < array.length(); i++) {
								cards.add(array.getJSONObject(i).getString("id"));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// ok is reassigned, so its final value is copied into a final local for the
				// UI-thread runnable.
				final boolean loggedIn = ok;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showLogin(loggedIn, user, password, cards);
					}
				});
			}
		}).start();
	}

	private void showLogin(boolean ok, String user, String password, List<String> cards) {
		btnLogin.setEnabled(true);
		// The shared login flag is set on the UI thread, once the result is known.
		GprsAdministrator.LoginSuccess = ok;
		// The list is refilled and its choices cleared on every outcome, so a failed login leaves
		// no card listed.
		cardList.clear();
		cardList.addAll(cards);
		cardAdapter.notifyDataSetChanged();
		listCards.clearChoices();
		if (!ok) {
			String message = GprsAdministrator.Message;
			txtMessage.setText(message != null && message.length() > 0 ? message
					: getString(R.string.gprs_no_server));
			return;
		}
		GprsAdministrator.lastUsername = user;
		GprsAdministrator.lastPassword = password;
		GprsAdministrator.lastuserid = GprsAdministrator.Entity_ID;
		if (cardList.isEmpty()) {
			txtMessage.setText(R.string.gprs_no_cards);
			return;
		}
		// The last card used is checked again if it is still listed. Otherwise indexOf gives -1
		// and row 0 is checked.
		int pos = cardList.indexOf(GprsAdministrator.laseDeviceID);
		listCards.setItemChecked(pos < 0 ? 0 : pos, true);
		txtMessage.setText("");
		setCardButtons(true);
	}

	private void sendCommand(LedCmdType cmd) {
		String card = chosenCard();
		if (card == null) {
			txtMessage.setText(R.string.gprs_choose_card);
			return;
		}
		// The protocol is given the project's current panel before the frame is built.
		LedProtocol.getInstance().ChangePanel(LedProject.getInstance().getPanel());
		send(card, LedProtocol.getInstance().GetSingleCmdDataList(cmd), null);
	}

	/** Builds the current program's frames as MainActivity.startSend does and uploads them. */
	private void sendProgram() {
		String card = chosenCard();
		if (card == null) {
			txtMessage.setText(R.string.gprs_choose_card);
			return;
		}
		LedPanel panel = LedProject.getInstance().getPanel();
		// The order matters: redraw the panel, hand it to the protocol, then let GetAllData fill
		// dataList, which is read just after.
		panel.Redraw();
		LedProtocol.getInstance().ChangePanel(panel);
		LedProtocol.getInstance().GetAllData();
		send(card, null, LedProtocol.getInstance().dataList);
	}

	/** Sends one command, or the frames when cmd is null, to the card. */
	private void send(final String card, final byte[] cmd, final List<byte[]> frames) {
		// The card is remembered before sending, so the next login checks it again.
		GprsAdministrator.laseDeviceID = card;
		// The card buttons stay off until the answer arrives, so they cannot start a second send
		// meanwhile.
		setCardButtons(false);
		txtMessage.setText(R.string.gprs_working);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A non-null cmd goes out as a single command. Otherwise the frames are uploaded,
				// with GprsAdministrator.PackgeLength as the length argument.
				final boolean ok = cmd != null ? GprsAdministrator.API_SingleCommand(card, cmd)
						: GprsAdministrator.API_UPLoadFile2(card, frames, GprsAdministrator.PackgeLength);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The buttons come back on whatever the outcome, so a failed send can be
						// retried.
						setCardButtons(true);
						txtMessage.setText(ok ? R.string.gprs_sent : R.string.gprs_failed);
					}
				});
			}
		}).start();
	}
}
