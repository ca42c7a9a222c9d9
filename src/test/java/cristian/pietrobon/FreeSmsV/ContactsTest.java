/*
 * Checks how FreeSmsVActivity fills the numero field from contacts. Before each test,
 * ContactsProvider is registered under the contacts authority and seeded with four phone rows. The
 * activity is then driven by focusing fields and answering the contact picker with a Contacts URI.
 * The tests show that numero holds the number while it has focus and shows the owner's name once
 * focus leaves. A number with no owner, or shared by two contacts, stays a number, and the
 * Show_num preference turns the name display off.
 */
package cristian.pietrobon.FreeSmsV;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import contacts.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest
{
	private FreeSmsVActivity activity;
	private EditText numero;
	private EditText testo;

	@Before
	public void contacts()
	{
		// Must come before the inserts below, which reach this provider through the application's
		// content resolver.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		phone(1, "Mario Rossi", "3331111111", Phone.TYPE_MOBILE);
		// Contact 2 has two rows, which makes the activity ask for one number; 0498888888 belongs
		// to contacts 2 and 3, so a lookup by that number finds two rows.
		phone(2, "Anna Bianchi", "3332222222", Phone.TYPE_MOBILE);
		phone(2, "Anna Bianchi", "0498888888", Phone.TYPE_HOME);
		phone(3, "Luca Verdi", "0498888888", Phone.TYPE_HOME);
	}

	/**
	 * Adds one row to Phone.CONTENT_URI; rows with the same id belong to one contact.
	 */
	private void phone(long id, String name, String number, int type)
	{
		ContentValues values = new ContentValues();
		values.put(Phone.CONTACT_ID, id);
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		values.put(Phone.TYPE, type);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
	}

	/**
	 * Starts a new activity, so it runs after the rows exist, and again after a preference is
	 * written.
	 */
	private void start()
	{
		activity = Robolectric.setupActivity(FreeSmsVActivity.class);
		numero = activity.findViewById(R.id.numero);
		testo = activity.findViewById(R.id.testo);
	}

	// clicks button1 and answers the contact picker with the contact, as the contacts app does
	private Intent pick(long contact)
	{
		activity.findViewById(R.id.button1).performClick();
		ShadowActivity shadow = shadowOf(activity);
		// The intent the activity launched for a result when button1 was clicked; the test returns
		// it so its action and data can be checked.
		Intent picker = shadow.getNextStartedActivityForResult().intent;
		// Delivers RESULT_OK with content URI Contacts.CONTENT_URI/<contact> to the activity, as a
		// contact chosen in the picker.
		shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, contact)));
		return picker;
	}

	@Test
	public void pickingContactWithOneNumberFillsField()
	{
		start();
		numero.requestFocus();
		Intent picker = pick(1);
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals(Contacts.CONTENT_URI, picker.getData());
		assertEquals("3331111111", numero.getText().toString());
		// With focus on testo, numero shows the name "Mario Rossi", and a second pick made while
		// testo has focus leaves the name on show.
		testo.requestFocus();
		pick(1);
		assertEquals("Mario Rossi", numero.getText().toString());
	}

	@Test
	public void pickingContactWithSeveralNumbersAsksForOne()
	{
		start();
		testo.requestFocus();
		pick(2);
		// The items list the type label and number in insertion order, so item 0 is the mobile
		// number.
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Seleziona un numero", dialog.getTitle().toString());
		assertArrayEquals(new CharSequence[] { "Mobile: 3332222222", "Home: 0498888888" }, dialog.getItems());
		dialog.clickOnItem(0);
		assertEquals("Anna Bianchi", numero.getText().toString());
		// Giving numero focus again shows the chosen number behind the displayed name.
		numero.requestFocus();
		assertEquals("3332222222", numero.getText().toString());
	}

	@Test
	public void fieldShowsNameForNumberUnlessShowNumberIsOn()
	{
		start();
		// Each pair is the typed number and what numero shows once focus leaves: a number with one
		// owner shows the name, an unknown number shows itself, and the number shared by contacts
		// 2 and 3 shows itself.
		String[][] shown = { { "3331111111", "Mario Rossi" }, { "3339999999", "3339999999" }, { "0498888888", "0498888888" } };
		for(String[] number : shown)
		{
			numero.requestFocus();
			numero.setText(number[0]);
			testo.requestFocus();
			assertEquals(number[1], numero.getText().toString());
			numero.requestFocus();
			assertEquals(number[0], numero.getText().toString());
		}
		// Written with commit so the flag is stored before start() creates the next activity,
		// which then keeps the typed number on show.
		activity.getPreferences(Activity.MODE_PRIVATE).edit().putBoolean("Show_num", true).commit();
		start();
		numero.requestFocus();
		numero.setText("3331111111");
		testo.requestFocus();
		assertEquals("3331111111", numero.getText().toString());
	}
}
