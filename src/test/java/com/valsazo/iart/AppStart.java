/*
 * Starts the replacement server in a static initializer and publishes its address as iart.host
 * before the test builds any app code. main runs this class's one test through JUnitCore, prints
 * any failure traces and exits with 0 or 1. The test builds MainActivity, lets the main looper run
 * for a while so server replies land, then prints the server address, the current tab tag and the
 * visible text of the whole view tree.
 */
package com.valsazo.iart;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ArtServer;

/**
 * The README's start command: the replacement server on 127.0.0.1, then, with Robolectric as the
 * host, IArtApp from the manifest and the launcher MainActivity; prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	static final ArtServer server;

	static {
		try {
			server = ArtServer.start(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// This is set during class initialization, so the property is in place before the runner
		// creates the app.
		System.setProperty("iart.host", server.host());
	}

	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(AppStart.class);
		for (Failure f : r.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// That is 100 rounds of idling with a 20 ms sleep each, roughly two seconds for replies to
		// arrive.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("Server: " + server.host());
		System.out.println("Screen: " + main.getClass().getSimpleName() + ", tab "
				+ main.fTabHost.getCurrentTabTag());
		print(main.getWindow().getDecorView(), "");
	}

	/**
	 * A view that is not VISIBLE is skipped together with its whole subtree; non-empty TextView
	 * text is printed, indented two spaces per level.
	 */
	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
