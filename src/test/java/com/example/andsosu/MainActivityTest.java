/*
 * Drives MainActivity under Robolectric with real taps through the Start helpers and checks the
 * labels, the buttons' clickability, the kept records and the options menu. Each test gets a
 * freshly set-up activity from launch. A run always needs two calls in order: Start.tap starts the
 * thread and shows "Calc ...", then Start.finish joins that thread and idles the main looper so
 * the handler can write the result and re-enable both buttons.
 */
package com.example.andsosu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.view.Menu;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Reads through controller.get() instead of the cached field, so after recreate it sees the
	 * new activity's views.
	 */
	String text(int id) {
		return ((TextView) controller.get().findViewById(id)).getText().toString();
	}

	@Test
	public void launchShowsTheLayoutUnderTheActionBar() {
		assertEquals("Prime search timer", activity.getActionBar().getTitle());
		assertEquals(R.drawable.ic_launcher, activity.getApplicationInfo().icon);
		assertEquals("", text(R.id.textView1));
		assertEquals("Start (10,000)", text(R.id.start));
		assertEquals("", text(R.id.textView2));
		assertEquals("Start (100,000)", text(R.id.start2));
	}

	@Test
	public void start10000ShowsTimeAndRecordInTextView1() throws Exception {
		run(R.id.start, R.id.textView1, 10000);
	}

	@Test
	public void start100000ShowsTimeAndRecordInTextView2() throws Exception {
		run(R.id.start2, R.id.textView2, 100000);
	}

	/**
	 * A fresh activity has no record, so this first score becomes the record and both lines show
	 * the same seconds; for example, a score of 1234 ms prints "1.234 sec." twice.
	 */
	void run(int button, int text, int lim) throws Exception {
		long before = System.currentTimeMillis();
		Start.tap(activity, button);
		assertEquals("Calc ...", text(text));
		assertFalse(activity.findViewById(R.id.start).isClickable());
		assertFalse(activity.findViewById(R.id.start2).isClickable());
		Start.finish(activity);
		long score = activity.thd.getScore();
		// The score cannot exceed the wall time measured from just before the tap.
		assertTrue(score >= 0 && score <= System.currentTimeMillis() - before);
		assertEquals("sosu_thd(" + lim + ") End. \n\nTime = " + score / 1000.0f + " sec.\n\nRecord = "
				+ score / 1000.0f + " sec.", text(text));
		assertTrue(activity.findViewById(R.id.start).isClickable());
		assertTrue(activity.findViewById(R.id.start2).isClickable());
	}

	@Test
	public void bestTimeKeepsTheLowestPositiveScoreOfItsLimit() throws Exception {
		// This loop mirrors the kept rule: a positive score replaces the best only when no best
		// exists yet (0) or when it is lower. Slot 1 stays 0 because only the 10,000 button ran.
		long best = 0;
		for (int i = 0; i < 2; i++) {
			Start.tap(activity, R.id.start);
			assertEquals("Calc ...", text(R.id.textView1));
			Start.finish(activity);
			long score = activity.thd.getScore();
			if (score > 0 && (best == 0 || score < best)) {
				best = score;
			}
		}
		assertArrayEquals(new long[] {best, 0}, activity.mRecord);
	}

	@Test
	public void recordsSurviveRotation() {
		// Slot 0 is set directly, so recreate alone must carry it to the new instance, which shows
		// it in textView1 while textView2 stays empty for a 0 record.
		activity.mRecord[0] = 1234;
		controller.recreate();
		assertArrayEquals(new long[] {1234, 0}, controller.get().mRecord);
		assertEquals("sosu_thd(10000)\n\nRecord = 1.234 sec.", text(R.id.textView1));
		assertEquals("", text(R.id.textView2));
	}

	@Test
	public void tapsWhileRunningStartNothing() throws Exception {
		// A second tap and a direct buttonProc call during the 100,000 run must keep the same
		// thread and leave textView1 untouched, both during the run and after it.
		Start.tap(activity, R.id.start2);
		SosuThd running = activity.thd;
		Start.tap(activity, R.id.start);
		activity.buttonProc();
		assertSame(running, activity.thd);
		assertEquals("", text(R.id.textView1));
		Start.finish(activity);
		assertEquals("", text(R.id.textView1));
		assertTrue(text(R.id.textView2).startsWith("sosu_thd(100000) End."));
	}

	@Test
	public void optionsMenuHoldsSettings() {
		Menu menu = Start.menu(activity);
		assertEquals(1, menu.size());
		assertEquals(R.id.menu_settings, menu.getItem(0).getItemId());
		assertEquals("Settings", menu.getItem(0).getTitle().toString());
	}

	@Test
	public void onlyALowerPositiveScoreReplacesTheRecordOfItsOwnLimit() {
		// In each row, 700 after 500 keeps 500, a 0 score never replaces a record, and slot 1
		// changes only when lim is 1.
		long[][] steps = { // limit slot, score, records after
				{0, 0, 0, 0}, {0, 500, 500, 0}, {0, 700, 500, 0}, {0, 0, 500, 0}, {0, 300, 300, 0},
				{1, 900, 300, 900}};
		for (long[] step : steps) {
			activity.lim = (int) step[0];
			// The thread is never started: the score is fed through end, and an empty Message goes
			// straight to the handler.
			activity.thd = new SosuThd(1);
			activity.thd.end = step[1];
			activity.handler.handleMessage(new Message());
			assertArrayEquals(new long[] {step[2], step[3]}, activity.mRecord);
		}
	}
}
