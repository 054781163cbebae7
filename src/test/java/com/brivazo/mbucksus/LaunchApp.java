/*
 * Follows the launcher's first redirect and prints the resulting screen's visible text to standard
 * output, with no assertions.
 */
package com.brivazo.mbucksus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.AppTestCase;

import org.junit.Test;

/**
 * The README's start command: launches MainActivity in Robolectric against the running backend,
 * opens the screen it leads to and prints what that screen shows.
 */
public class LaunchApp extends AppTestCase {

	@Test
	public void start() {
		Activity screen = launch(nextStarted(launch(MainActivity.class)));
		System.out.println("MainActivity opened " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
		print(screen.getWindow().getDecorView());
	}

	/**
	 * Walks the view tree depth first. Each TextView is printed, buttons included since they
	 * extend TextView, groups are recursed into, and any other view prints nothing.
	 */
	private static void print(View view) {
		if (view instanceof TextView) {
			System.out.println("  " + view.getClass().getSimpleName() + " " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
