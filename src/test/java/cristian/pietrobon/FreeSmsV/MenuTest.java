/*
 * Drives the options menu of FreeSmsVActivity through a RoboMenu. Each test registers the contacts
 * provider and starts a fresh activity. select builds the menu and fires the item with a given
 * title. Preferences are read and written in the "FreeSmsVActivity" file, the same file the
 * activity's getPreferences uses, so values put here before setupActivity reach the new activity.
 * The tests cover clearing fields, the options screen and its three checkboxes, reset, returning
 * to compose, saving on exit or back, and the up button's market link.
 */
package cristian.pietrobon.FreeSmsV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.ContactsContract;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import contacts.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	/**
	 * The checkboxes on the options screen; all start unchecked and clicking each toggles it.
	 */
	private static final int[] OPTIONS = { R.id.Numero, R.id.Oggetto, R.id.Pulisci };

	private FreeSmsVActivity activity;
	private SharedPreferences prefs;

	@Before
	public void start()
	{
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		// Mode 0 is MODE_PRIVATE; the name matches the activity's own preference file.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("FreeSmsVActivity", 0);
		activity = Robolectric.setupActivity(FreeSmsVActivity.class);
	}

	// builds the options menu as Android does before it shows it, and selects the item with the title
	private void select(String title)
	{
		// onPrepareOptionsMenu runs after onCreateOptionsMenu, as on a device, so the loop sees
		// the items as prepared for the current screen.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		for(int i = 0; i < menu.size(); i++)
			if(title.equals(menu.getItem(i).getTitle()))
			{
				activity.onOptionsItemSelected(menu.getItem(i));
				return;
			}
		// Reached when no prepared item has the title, for example an options-screen item asked
		// for on the compose screen.
		fail("no menu item " + title);
	}

	private void type(int id, String text)
	{
		((TextView)activity.findViewById(id)).setText(text);
	}

	private void assertText(String expected, int id)
	{
		assertEquals(expected, ((TextView)activity.findViewById(id)).getText().toString());
	}

	private void assertOptions(boolean checked)
	{
		for(int id : OPTIONS)
			assertEquals(checked, ((CheckBox)activity.findViewById(id)).isChecked());
	}

	@Test
	public void pulisciEmptiesFieldsAlsoWithSubjectHidden()
	{
		type(R.id.numero, "3331234567");
		type(R.id.oggetto, "Ciao");
		type(R.id.testo, "Testo");
		select("Pulisci");
		for(int id : new int[] { R.id.numero, R.id.oggetto, R.id.testo })
			assertText("", id);

		// With Hide_oggetto on, the next activity has no oggetto field, so only numero and testo
		// are typed and checked.
		prefs.edit().putBoolean("Hide_oggetto", true).commit();
		activity = Robolectric.setupActivity(FreeSmsVActivity.class);
		type(R.id.numero, "3331234567");
		type(R.id.testo, "Testo");
		select("Pulisci");
		assertText("", R.id.numero);
		assertText("", R.id.testo);
	}

	@Test
	public void optionsAreShownChangedResetAndKept()
	{
		// A stored count of 7 must appear on the options screen of the activity started next.
		prefs.edit().putLong("sms", 7).commit();
		activity = Robolectric.setupActivity(FreeSmsVActivity.class);
		select("Opzioni");
		assertText("Free Sms Vodafone v1.5", R.id.versione);
		assertText("Hai inviato 7 Messaggi", R.id.messaggi);
		assertNotNull(activity.findViewById(R.id.adView2));
		assertOptions(false);
		// Checks all three boxes; Ripristina must uncheck them all again.
		for(int id : OPTIONS)
			activity.findViewById(id).performClick();
		select("Ripristina");
		assertOptions(false);
		// Checking them again, then Indietro, shows the compose screen without oggetto, since the
		// Oggetto option hides the subject.
		for(int id : OPTIONS)
			activity.findViewById(id).performClick();
		select("Indietro");
		assertNull(activity.findViewById(R.id.oggetto));
		assertNotNull(activity.findViewById(R.id.button2));
		select("Opzioni");
		assertOptions(true);
		// Back on the options screen returns to compose and does not finish the activity.
		activity.onBackPressed();
		assertNull(activity.findViewById(R.id.oggetto));
		assertFalse(activity.isFinishing());

		// A new activity still hides oggetto and shows the boxes checked, so the choices were
		// stored.
		activity = Robolectric.setupActivity(FreeSmsVActivity.class);
		assertNull(activity.findViewById(R.id.oggetto));
		select("Opzioni");
		assertOptions(true);
	}

	@Test
	public void upButtonOpensProVersionInMarket()
	{
		// The up button starts an ACTION_VIEW intent for the market URI below.
		activity.findViewById(R.id.up).performClick();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.example.prosmsv", market.getDataString());
	}

	@Test
	public void esciAndBackSaveOptionsAndFinish()
	{
		// Checking Numero and leaving by Esci finishes the activity and stores Show_num.
		select("Opzioni");
		activity.findViewById(R.id.Numero).performClick();
		select("Indietro");
		select("Esci");
		assertTrue(activity.isFinishing());
		assertTrue(prefs.getBoolean("Show_num", false));

		// Checking Pulisci and pressing back on the compose screen also finishes, and stores
		// Auto_clear.
		activity = Robolectric.setupActivity(FreeSmsVActivity.class);
		select("Opzioni");
		activity.findViewById(R.id.Pulisci).performClick();
		select("Indietro");
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertTrue(prefs.getBoolean("Auto_clear", false));
	}
}
