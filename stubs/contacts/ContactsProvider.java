// Stand-in for Android's contacts provider, which Robolectric lacks: it keeps the phone rows that it is given
// (contact id, display name, number, type) and answers Phone.CONTENT_URI and Phone.CONTENT_FILTER_URI/<number> from them.
package contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.List;

public class ContactsProvider extends ContentProvider
{
	private SQLiteDatabase db;

	@Override
	public boolean onCreate()
	{
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE phones (" + Phone.CONTACT_ID + " INTEGER, " + Phone.DISPLAY_NAME + " TEXT, " + Phone.NUMBER + " TEXT, " + Phone.TYPE + " INTEGER)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return ContentUris.withAppendedId(uri, db.insert("phones", null, values));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		List<String> path = uri.getPathSegments(); // data/phones or data/phones/filter/<number>
		if(path.size() > 2)
		{
			selection = Phone.NUMBER + "=?";
			selectionArgs = new String[] { path.size() > 3 ? path.get(3) : "" };
		}
		return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
