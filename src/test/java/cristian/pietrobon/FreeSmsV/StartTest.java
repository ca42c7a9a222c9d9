/*
 * Checks which layout FreeSmsVActivity opens with. By default the compose screen has the subject
 * field and the first ad view. With Hide_oggetto stored, a new activity shows a layout without the
 * subject field that still has the send button.
 */
package cristian.pietrobon.FreeSmsV;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.provider.ContactsContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import contacts.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Before
	public void contacts()
	{
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	@Test
	public void opensOnComposeScreenOrMain2WithSubjectHidden()
	{
		FreeSmsVActivity activity = Robolectric.setupActivity(FreeSmsVActivity.class);
		assertNotNull(activity.findViewById(R.id.oggetto));
		assertNotNull(activity.findViewById(R.id.adView1));

		// Committed before the second activity is created, so that activity reads the flag.
		activity.getPreferences(Activity.MODE_PRIVATE).edit().putBoolean("Hide_oggetto", true).commit();
		activity = Robolectric.setupActivity(FreeSmsVActivity.class);
		assertNull(activity.findViewById(R.id.oggetto));
		assertNotNull(activity.findViewById(R.id.button2));
	}
}
