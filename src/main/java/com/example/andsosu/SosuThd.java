/*
 * Runs the trial-division prime loop up to lim on its own thread and records start and end times
 * in milliseconds. It then sends the handler an empty message so the caller can read getScore.
 * setHandler must be called before start.
 */
package com.example.andsosu;

import android.os.Handler;
import android.util.Log;

class SosuThd extends Thread {

	int lim = 10000;
	long start, end;
	boolean vf = false;
	Handler handler;

	SosuThd(int lim) {
		this.lim = lim;
	}

	void setLim(int lim) {
		this.lim = lim;
	}

	void setVerbose(boolean vf) {
		this.vf = vf;
	}

	long getScore() {
		return end - start;
	}
	
	void setHandler(Handler hand) {
		handler = hand;
	}

	@Override
	public void run() {

		int i, x;
		long counter = 0;

		start = System.currentTimeMillis();
		for (x = 2; x <= lim; x++) {
			// The loop breaks at the first divisor, so i ends equal to x only for primes, e.g. x=7
			// runs i up to 7.
			for (i = 2; i < x; i++) {
				counter++;
				if (x % i == 0)
					break;
			}
			if ((x == i) && vf) {
				Log.d("SosuThd.run()", "x");
			}
		}
		end = System.currentTimeMillis();
		handler.sendEmptyMessage(0);
	}
}
