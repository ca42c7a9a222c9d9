/*
 * Renders the app's compose screen in Robolectric's native graphics mode so the layout can be
 * inspected without a device. The main looper is idled so posted work has run. The screen's text
 * views are then printed depth-first, and the decor view is drawn into a bitmap of its laid-out
 * size and written as a PNG.
 */
package cristian.pietrobon.FreeSmsV;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import contacts.ContactsProvider;

// The start: runs the app in Robolectric to its compose screen, prints the texts that it shows
// and saves target/screen.png (mvn test -Dtest=Start; not part of the test run).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws Exception
	{
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		FreeSmsVActivity activity = Robolectric.setupActivity(FreeSmsVActivity.class);
		// Runs the tasks queued on the main thread so the window is laid out and has a size before
		// it is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		print(screen);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try(FileOutputStream out = new FileOutputStream("target/screen.png"))
		{
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
	}

	private static void print(View view)
	{
		// EditText and Button are TextViews too, so they print under their own class name; views
		// that are neither text nor groups are skipped.
		if(view instanceof TextView)
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView)view).getText());
		else if(view instanceof ViewGroup)
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				print(((ViewGroup)view).getChildAt(i));
	}
}
