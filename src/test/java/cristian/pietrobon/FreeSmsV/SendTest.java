package cristian.pietrobon.FreeSmsV;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TextView;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.sun.net.httpserver.HttpServer;

import contacts.ContactsProvider;
import gateway.SmsGateway;

@RunWith(RobolectricTestRunner.class)
public class SendTest
{
	private SmsGateway gateway;
	private FreeSmsVActivity activity;
	private SharedPreferences prefs;

	@Before
	public void start() throws Exception
	{
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("FreeSmsVActivity", 0);
		// Binds port 80, so the server must be stopped in stop() before the next test creates
		// another.
		gateway = new SmsGateway();
	}

	@After
	public void stop()
	{
		gateway.stop();
	}

	// types the fields as a user does and clicks button2
	private TextView click(String number, String subject, String text)
	{
		// A new activity on each call, so preferences written before the call take effect.
		activity = Robolectric.setupActivity(FreeSmsVActivity.class);
		EditText numero = activity.findViewById(R.id.numero), testo = activity.findViewById(R.id.testo);
		// numero gets focus while typed; moving focus to testo afterwards is what makes the field
		// show a name.
		numero.requestFocus();
		numero.setText(number);
		((EditText)activity.findViewById(R.id.oggetto)).setText(subject);
		testo.requestFocus();
		testo.setText(text);
		activity.findViewById(R.id.button2).performClick();
		return activity.findViewById(R.id.risposta);
	}

	// waits for the sending thread's last message
	private String reply() throws InterruptedException
	{
		// Polls every 100 ms for up to 30 s, idling the main looper so the updates posted by the
		// sending thread run; button2 becomes enabled again when sending ends. After a timeout it
		// still returns the current text.
		for(long end = System.currentTimeMillis() + 30000; !activity.findViewById(R.id.button2).isEnabled() && System.currentTimeMillis() < end; Thread.sleep(100))
			shadowOf(Looper.getMainLooper()).idle();
		return ((TextView)activity.findViewById(R.id.risposta)).getText().toString();
	}

	@Test
	public void sendsMessageCountsItAndClearsFields() throws Exception
	{
		prefs.edit().putBoolean("Auto_clear", true).commit();
		// Right after the click, risposta shows the waiting text; the final reply comes later.
		assertEquals("Attendere! Versione Free...", click("+393331234567", "Ciao", "Ci vediamo alle 8").getText().toString());
		assertEquals("Messaggio inoltrato", reply());
		assertEquals(1, gateway.outbox.size());
		// Exactly one message was posted, with number, subject and text as typed.
		assertArrayEquals(new String[] { "+393331234567", "Ciao", "Ci vediamo alle 8" }, gateway.outbox.get(0));
		assertEquals(1, prefs.getLong("sms", 0));
		assertTrue(activity.findViewById(R.id.button2).isEnabled());
		for(int id : new int[] { R.id.numero, R.id.oggetto, R.id.testo })
			assertEquals("", ((TextView)activity.findViewById(id)).getText().toString());
	}

	@Test
	public void emptyNumberOrTextIsNotSent() throws Exception
	{
		// A field holding only a space counts as empty, and nothing reaches the gateway.
		assertEquals("Campo Numero Vuoto", click(" ", "Ciao", "Testo").getText().toString());
		assertEquals("Campo Testo Vuoto", click("3331234567", "Ciao", " ").getText().toString());
		assertTrue(gateway.outbox.isEmpty());
	}

	@Test
	public void refusedOrUnreachableGatewayIsAnError() throws Exception
	{
		// "nessuno" is not digits, so the gateway accepts nothing and sends an empty reply, which
		// the app reports as an error.
		click("nessuno", "", "Testo");
		assertEquals("Errore Invio", reply());
		// With the server stopped, the connection is refused.
		gateway.stop();
		click("3331234567", "", "Testo");
		assertEquals("Errore Invio", reply());
		// a reply cut short: reading its body fails
		HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		// Declares a 100-byte body and closes without sending it, so reading the reply fails.
		cut.createContext("/", exchange -> { exchange.getRequestBody().readAllBytes(); exchange.sendResponseHeaders(200, 100); exchange.close(); });
		cut.start();
		click("3331234567", "", "Testo");
		String cutReply = reply();
		// Stopped before the assertion so port 80 is freed even if the assertion fails.
		cut.stop(0);
		assertEquals("Errore Invio", cutReply);
		// No failed send is counted.
		assertEquals(0, prefs.getLong("sms", 0));
	}

	@Test
	public void supportAndUpgradeDialogs() throws Exception
	{
		// A count of 60 makes the click show the support dialog; reply() waits for that send to
		// finish before the next click.
		prefs.edit().putLong("sms", 60).commit();
		click("3331234567", "", "Testo");
		assertEquals("Hai inviato 60 Sms perchè non mi offri una caramella?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		reply();
		// 301 shows the upgrade dialog instead.
		prefs.edit().putLong("sms", 301).commit();
		click("3331234567", "", "Testo");
		assertEquals("Hai inviato più di 301 Sms perchè non upgradi?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		reply();
	}
}
