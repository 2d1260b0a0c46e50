/*
 * Robolectric tests that drive subscription through the registration screen, the floating prompt
 * on a later start and the broadcasts CommonService receives. They check each text message the app
 * hands to the shadow SmsManager and the subscribed flag the test NewsServer records for each
 * phone number. Each flow first sets the emulated SIM with sim, then clicks through the dialogs
 * that inDialog finds. smsSent takes messages strictly in order and answers each with a sent
 * report before the app goes on. Because sentCount is static, it must be reset to 0 before every
 * flow that expects message 1.
 */
package com.android.ugshoujibao;

import static com.android.ugshoujibao.AppTestSupport.drawnText;
import static com.android.ugshoujibao.AppTestSupport.inDialog;
import static com.android.ugshoujibao.AppTestSupport.server;
import static com.android.ugshoujibao.AppTestSupport.startApp;
import static com.android.ugshoujibao.AppTestSupport.waitFor;
import static com.android.ugshoujibao.ArticleTest.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.ugshoujibao.service.CommonService;

import newsserver.NewsServer;

/* J29 subscribe and unsubscribe by SMS, J30 the floating prompt, J32 the background service. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
	private NewsServer server;

	@Before
	public void setUp() throws Exception {
		server = server();
	}

	/**
	 * Sets the SIM state and the line-1 number that the app reads from TelephonyManager. A null
	 * number on a ready SIM makes registration open the number input dialog, as the second test
	 * shows.
	 */
	private static void sim(int state, String number) {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSimState(state);
		shadowOf(phone).setLine1Number(number);
	}

	/* the phone sends the text message the app gave it and reports it sent */
	private static ShadowSmsManager.TextSmsParams smsSent(int count) throws Exception {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Only this method changes sentCount, so the count check cannot change during the wait,
		// and a caller passing anything other than sentCount + 1 gets a condition that never
		// holds.
		waitFor(() -> sms.getLastSentTextMessageParams() != null && count == sentCount[0] + 1);
		sentCount[0]++;
		ShadowSmsManager.TextSmsParams params = sms.getLastSentTextMessageParams();
		// Clearing the last message makes the next call wait for a new message instead of
		// returning this one again.
		sms.clearLastSentTextMessageParams();
		// The ordered broadcast carries RESULT_OK as its initial result code, and a receiver of
		// the sent report reads that code back through getResultCode.
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent("sms_send_action"), null, null, null, Activity.RESULT_OK, null, null);
		waitFor(() -> true);
		return params;
	}

	/**
	 * Shared by all tests in the class and by smsSent. registerScreen resets it to 0, and the
	 * tests that skip registerScreen reset it themselves.
	 */
	private static final int[] sentCount = new int[1];

	private RegisterScreen registerScreen() throws Exception {
		sentCount[0] = 0;
		RegisterScreen screen = Robolectric.buildActivity(RegisterScreen.class).setup().get();
		// Clicks start only once the screen draws the register TEXT from the server data, so the
		// screen has loaded before the flow begins.
		waitFor(() -> drawnText((TextView) screen.findViewById(R.id.cmltv_registerscreen_text))
				.equals(server.data.getJSONObject("register").getString("TEXT")));
		return screen;
	}

	@Test
	public void subscribingSendsTheOperatorsCodesAndRecordsTheState() throws Exception {
		sim(TelephonyManager.SIM_STATE_READY, "+8613812345678");
		RegisterScreen screen = registerScreen();
		screen.findViewById(R.id.btn_registerscreen_register).performClick();
		inDialog(R.id.button_AlertDialog_Yes).performClick();
		ShadowSmsManager.TextSmsParams first = smsSent(1);
		// This 138 number gets KT sent to 10658000. The numbers in the other tests get other codes
		// (DG, DY, QX).
		assertEquals("10658000", first.getDestinationAddress());
		assertEquals("KT", first.getText());
		// this operator asks for a second message with the validation code
		waitFor(() -> inDialog(R.id.txtv_inputdialog_text_2) != null);
		assertEquals("Y", ((TextView) inDialog(R.id.txtv_inputdialog_text_2)).getText().toString());
		inDialog(R.id.button_InputDialog_Yes).performClick();
		// The reply shown in the input dialog is sent as the second message, so the count goes on
		// from 1 to 2.
		assertEquals("Y", smsSent(2).getText());
		// The key checked is the number without its +86 prefix: +8613812345678 is looked up as
		// 13812345678.
		waitFor(() -> Boolean.TRUE.equals(server.subscribed.get("13812345678")));
		assertEquals(server.data.getJSONArray("operators").getJSONObject(0).getString("RESULT_TEXT"), toast());

		screen.findViewById(R.id.btn_registerscreen_unregister).performClick();
		inDialog(R.id.button_AlertDialog_Yes).performClick();
		// The counter is not reset before unsubscribing, so TD is the third message of this flow.
		assertEquals("TD", smsSent(3).getText());
		waitFor(() -> Boolean.FALSE.equals(server.subscribed.get("13812345678")));
	}

	@Test
	public void aNumberIsAskedWhenTheSimHasNoneAndNoSimIsSaid() throws Exception {
		sim(TelephonyManager.SIM_STATE_READY, null);
		RegisterScreen screen = registerScreen();
		screen.findViewById(R.id.btn_registerscreen_register).performClick();
		((EditText) inDialog(R.id.edt_inputdialog_input)).setText("13012345678");
		inDialog(R.id.button_InputDialog_Yes).performClick();
		inDialog(R.id.button_AlertDialog_Yes).performClick();
		assertEquals("DG", smsSent(1).getText());
		waitFor(() -> Boolean.TRUE.equals(server.subscribed.get("13012345678")));

		// The SIM is removed while the screen stays open, so the second click must stop at the
		// no-SIM toast.
		sim(TelephonyManager.SIM_STATE_ABSENT, null);
		screen.findViewById(R.id.btn_registerscreen_register).performClick();
		assertEquals(screen.getString(R.string.registerscreen_prompt_nosimcard), toast());
	}

	@Test
	public void floatingPromptOnTheNextStartSubscribesTheSimNumber() throws Exception {
		sim(TelephonyManager.SIM_STATE_READY, "13312345678");
		// Reset by hand because this flow does not go through registerScreen.
		sentCount[0] = 0;
		startApp();
		// the next start reads the columns from the cache, which brings the prompt
		MainScreen main = startApp();
		waitFor(() -> inDialog(R.id.txtv_regdialog_title) != null);
		assertEquals(server.data.getJSONObject("floatWindow").getString("TITLE"),
				((TextView) inDialog(R.id.txtv_regdialog_title)).getText().toString());
		inDialog(R.id.btn_regdialog_yes).performClick();
		inDialog(R.id.button_AlertDialog_Yes).performClick();
		// Confirming the prompt and then the confirmation dialog must send DY as the first
		// message, for the SIM's own number.
		assertEquals("DY", smsSent(1).getText());
		waitFor(() -> Boolean.TRUE.equals(server.subscribed.get("13312345678")));
	}

	@Test
	public void backgroundServiceRemindsClearsItsCounterAndSubscribes() throws Exception {
		MainScreen main = startApp();
		// Robolectric only records startService, so the test checks that the recorded intent names
		// CommonService and then creates the service itself.
		assertEquals(CommonService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		Robolectric.buildService(CommonService.class).create();
		Context app = RuntimeEnvironment.getApplication();
		android.app.NotificationManager notifications = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The loop runs 151 times (0 to 150). After 151 alerts, a clear and one more alert, no
		// notification may be shown. A second run of 151 alerts must bring exactly one.
		for (int i = 0; i <= 150; i++)
			app.sendBroadcast(new Intent("com.android.ugshoujibao.service.ACTION.ALERT"));
		app.sendBroadcast(new Intent("com.android.ugshoujibao.service.ACTION.ALERT_CLEAR"));
		app.sendBroadcast(new Intent("com.android.ugshoujibao.service.ACTION.ALERT"));
		waitFor(() -> true);
		assertEquals(0, shadowOf(notifications).size());
		for (int i = 0; i <= 150; i++)
			app.sendBroadcast(new Intent("com.android.ugshoujibao.service.ACTION.ALERT"));
		waitFor(() -> shadowOf(notifications).size() == 1);

		// This flow did not pass registerScreen, so the counter is reset here for message 1.
		sentCount[0] = 0;
		// ISREGISTER false asks to unsubscribe MOBILE. The expected result is QX sent and the flag
		// for 13112345678 set to false.
		app.sendBroadcast(new Intent("com.android.ugshoujibao.service.ACTION.REGISTER_UNREGISTER")
				.putExtra("ISREGISTER", false).putExtra("MOBILE", "13112345678"));
		assertEquals("QX", smsSent(1).getText());
		waitFor(() -> Boolean.FALSE.equals(server.subscribed.get("13112345678")));
	}
}
