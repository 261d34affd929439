/*
 * Walks a fresh install the way a user sees it. follow launches the package's launch intent and
 * keeps going while each screen finishes and hands on to another. print writes the resulting view
 * tree to standard output, including a dialog if one is showing. When the register property is set
 * and the registration screen is reached, it fills in and submits the form, then prints whatever
 * screen is current.
 */
package in.zalvatro.sap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsAdapterView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): a fresh install on a phone, the backend on this machine. Launches the
 * manifest's launcher activity and prints the screen that opens; with -Dregister=name,email,mobile it
 * then registers as a user would and prints the next screen.
 */
public class Start extends Phone {

	@Test
	public void start() throws Exception {
		Activity screen = follow(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("in.zalvatro.sap"));
		print(screen);
		String member = System.getProperty("register");
		if (member != null && screen instanceof RegActivity) {
			// With fewer than three comma-separated parts, the indexing below throws.
			String[] fields = member.split(",");
			type(screen, R.id.txtName, fields[0]);
			type(screen, R.id.txtEmail, fields[1]);
			type(screen, R.id.txtTel, fields[2]);
			((CheckBox) screen.findViewById(R.id.checkBox1)).setChecked(true);
			screen.findViewById(R.id.btnSave).performClick();
			idle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			// If saving opened nothing, as after a refused form, the registration screen is
			// printed again along with its dialog.
			print(next == null ? screen : follow(next));
		}
	}

	/** Opens the screen, and the ones it hands on to as it finishes. */
	static Activity follow(Intent intent) throws Exception {
		Activity screen = launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		Intent next = shadowOf(screen).getNextStartedActivity();
		// A screen that finishes and starts another is skipped past, recursively, until one stays
		// open.
		return screen.isFinishing() && next != null ? follow(next) : screen;
	}

	static void print(Activity screen) {
		System.out.println(screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
		print(screen.findViewById(android.R.id.content), "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  Dialog");
			print(dialog.getWindow().getDecorView(), "    ");
		}
	}

	static void print(View view, String indent) {
		// Invisible views are left out together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = view.getClass().getSimpleName();
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Empty text fields print their hint in parentheses instead.
			System.out.println(indent + name + ": " + (text.length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
		}
		// ActionBarSherlock spinners aren't Android AdapterViews, so both kinds are checked for an
		// adapter.
		Adapter adapter = view instanceof AdapterView ? ((AdapterView<?>) view).getAdapter()
				: view instanceof IcsAdapterView ? ((IcsAdapterView<?>) view).getAdapter() : null;
		if (adapter != null) {
			System.out.println(indent + name + " of " + adapter.getCount());
			for (int i = 0; i < adapter.getCount(); i++) {
				// Item views are built from the adapter with no view to reuse, so every item is
				// printed rather than only the children laid out.
				print(adapter.getView(i, null, (ViewGroup) view), indent + "  ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
