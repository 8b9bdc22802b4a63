/*
 * Launches MainActivity on the host and replays the user steps named in the steps property,
 * printing the title, both labels and both buttons' tap state after each step. MainActivityTest
 * reuses its helpers. A run needs tap, then finish.
 */
package com.example.andsosu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app on its host, Robolectric, as a phone's user would use it: not a test, and the
 * README's test command leaves it out. Steps, from -Dsteps: a button's id taps it and waits for
 * the run, "rotate" recreates the activity, "menu" prints the options menu.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		print(controller.get());
		// Splitting an empty or blank property yields one empty string, which the check below
		// skips.
		for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
			if (step.isEmpty()) {
				continue;
			}
			// Fetched per step because rotate replaces the activity.
			MainActivity activity = controller.get();
			System.out.println("> " + step);
			if (step.equals("rotate")) {
				controller.recreate();
			} else if (step.equals("menu")) {
				Menu menu = menu(activity);
				for (int i = 0; i < menu.size(); i++) {
					System.out.println("menu item: " + menu.getItem(i).getTitle());
				}
				// A menu step changes no view, so the printout is skipped.
				continue;
			} else {
				// The step is taken as a view id's resource name, for example "start2".
				tap(activity, activity.getResources().getIdentifier(step, "id", activity.getPackageName()));
				finish(activity);
			}
			print(controller.get());
		}
	}

	/** A real tap: ACTION_DOWN and ACTION_UP, then the posted click is run. */
	static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Idling the main looper runs the click that the ACTION_UP posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the run's thread, then delivers its message to the handler. */
	static void finish(MainActivity activity) throws InterruptedException {
		// With no run started, only the looper is idled.
		if (activity.thd != null) {
			activity.thd.join();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Menu menu(Activity activity) {
		// The PopupMenu only supplies an empty Menu for the activity to fill.
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	static void print(Activity activity) {
		System.out.println("title: " + activity.getActionBar().getTitle());
		for (int id : new int[] {R.id.textView1, R.id.start, R.id.textView2, R.id.start2}) {
			TextView view = activity.findViewById(id);
			// Buttons are TextViews, so one loop prints both kinds, with only buttons getting a
			// tap state.
			System.out.println(activity.getResources().getResourceEntryName(id) + ": " + view.getText()
					+ (view instanceof Button ? (view.isClickable() ? " [takes taps]" : " [takes no taps]") : ""));
		}
	}
}
