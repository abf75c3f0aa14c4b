/*
 * Builds the demo screen under Robolectric and prints the label of every button and the toast left
 * by start-up. It then prints the toast shown after pressing each of the first three buttons; it
 * only prints and checks nothing.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.belvazo.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starts the demo screen as Android does, presses Login and Config, and prints what shows. */
@RunWith(RobolectricTestRunner.class)
public class DemoScreenExample {
	@Test
	public void run() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup screen = activity.findViewById(android.R.id.content);
		// Assumes the content view's first child is the group holding the buttons and that every
		// child is a Button; a different layout makes the casts fail.
		ViewGroup buttons = (ViewGroup) screen.getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			System.out.println("button: " + ((Button) buttons.getChildAt(i)).getText());
		}
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 3; i++) {
			buttons.getChildAt(i).performClick();
			// Idling runs the work posted by the click before the toast is read.
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("pressed " + ((Button) buttons.getChildAt(i)).getText() + ", toast: "
					+ ShadowToast.getTextOfLatestToast());
		}
	}
}
