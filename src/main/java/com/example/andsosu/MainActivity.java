/*
 * Times a trial-division prime search on a background thread for one of two limits and keeps the
 * best time for each limit. A button click sets lim. buttonProc then disables both buttons and
 * starts a SosuThd. When the thread ends, its empty message reaches handler on the main thread.
 * The handler reads the elapsed time, updates the record, shows the result and re-enables the
 * buttons. Records survive configuration changes through onRetainNonConfigurationInstance and are
 * shown again in onCreate.
 */
package com.example.andsosu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

public class MainActivity extends Activity {

	TextView[] mText;
	String[] mStartMsg;
	Button[] mStartBut;
	int[] mLim;
	long[] mRecord;
	long[] mSaveData;
	long start, end;
	String msg;
	SosuThd thd;
	/**
	 * mState gates buttonProc, so a click while ST_CALC starts no second thread.
	 */
	final static int ST_INIT = 0, ST_CALC = 1;
	int mState = ST_INIT;
	/**
	 * Index, 0 or 1, shared by the listeners, buttonProc and handler to pick the limit, text view,
	 * button label and record slot.
	 */
	int lim = 0;
	int mRunning = 0;

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Log.d("MainActivity.handleMessage()", "x");
			long score = thd.getScore();
			// A record of 0 means none yet, and a time of 0 ms is never stored, so a first run
			// measuring 0 leaves "Record = 0.0 sec." on screen.
			if (mRecord[lim] == 0 || score < mRecord[lim]) {
				if (score > 0) {
					mRecord[lim] = score;
				}
			}
			// Times are milliseconds; dividing by 1000.0f shows seconds, e.g. 1234 ms becomes
			// 1.234 sec.
			MainActivity.this.msg = "sosu_thd(" + mLim[lim]
					+ ") End. \n\nTime = " + score / 1000.0f
					+ " sec.\n\nRecord = " + mRecord[lim] / 1000.0f + " sec.";
			Log.d("SosuThd result: ", MainActivity.this.msg);
			mText[lim].setText(MainActivity.this.msg);
			mState = ST_INIT;
			mStartBut[0].setText(mStartMsg[0]);
			mStartBut[1].setText(mStartMsg[1]);
			mStartBut[0].setClickable(true);
			mStartBut[1].setClickable(true);
			mRunning = 0;
		}
	};

	OnClickListener mStartListener = new OnClickListener() {
		public void onClick(View v) {
			lim = 0;
			Log.d("MainActivity", "onClick(Start) " + lim);
			buttonProc();
			mRunning = 1;
		}
	};
	OnClickListener mStartListener2 = new OnClickListener() {
		public void onClick(View v) {
			lim = 1;
			Log.d("MainActivity", "onClick(Start) " + lim);
			buttonProc();
			mRunning = 1;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mStartBut = new Button[2];
		mStartBut[0] = (Button) findViewById(R.id.start);
		mStartBut[0].setOnClickListener(mStartListener);
		mStartBut[1] = (Button) findViewById(R.id.start2);
		mStartBut[1].setOnClickListener(mStartListener2);
		mText = new TextView[2];
		mText[0] = (TextView) findViewById(R.id.textView1);
		mText[1] = (TextView) findViewById(R.id.textView2);
		mLim = new int[2];
		mLim[0] = 10000;
		mLim[1] = 100000;
		mStartMsg = new String[2];
		mStartMsg[0] = "Start (10,000)";
		mStartMsg[1] = "Start (100,000)";
		mRecord = new long[2];
		// restore record
		mSaveData = (long[]) getLastNonConfigurationInstance();
		// With no retained array, as on first launch, both records start at zero and the texts
		// keep their layout values.
		if (mSaveData == null) {
			for (int i = 0; i < 2; i++) {
				mRecord[i] = 0;
			}
			return;
		}
		for (int i = 0; i < 2; i++) {
			mRecord[i] = mSaveData[i];
			if (mRecord[i] != 0) {
				msg = "sosu_thd(" + mLim[i] + ")" + "\n\nRecord = "
						+ (mRecord[i] / 1000.0f) + " sec.";
				mText[i].setText(msg);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Returning the array lets the next instance's onCreate read both records back through
		// getLastNonConfigurationInstance.
		return mRecord;
	}

	private void DoPrime() {

		int lim2 = 10000;
		int i, x;
		long counter = 0;
		boolean vf = false;

		start = System.currentTimeMillis();
		for (x = 2; x <= lim2; x++) {
			for (i = 2; i < x; i++) {
				counter++;
				if (x % i == 0)
					break;
			}
			if ((x == i) && vf) {
				Log.d("MainActivity", "x");
			}
		}
		end = System.currentTimeMillis();

		if (mRecord[lim] == 0 || end - start < mRecord[lim]) {
			mRecord[lim] = end - start;
		}
		msg = "sosu(" + lim + ")" + " End. \n\nTime = " + ((end - start) / 1000f)
				+ " sec.\n\nRecord = " + mRecord[lim] / 1000f + " sec.";
		Log.d("MainActivity", msg);
	}

	void buttonProc() {
		if (mState == ST_INIT) {
			mState = ST_CALC;
			mStartBut[0].setClickable(false);
			mStartBut[1].setClickable(false);
			mText[lim].setText("Calc ...");
			// A fresh thread is built for each run, since a Thread can be started only once.
			thd = new SosuThd(mLim[lim]);
			thd.setHandler(handler);
			try {
				thd.start();
			} catch (Exception ex) {
				msg = ex.toString();
				mText[lim].setText(msg);
			}
		}
	}
}
