package com.branelor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.graph.GraphServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The launcher's run, started by {@link Launcher}. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherRun {

	@Test
	public void run() throws Exception {
		String pageId = System.getProperty("launcher.page");
		// Set before the host starts, so it holds from the first page on.
		System.setProperty("facebook.graph.url", new GraphServer().getUrl());
		ThemedActivity activity = Host.start(pageId);
		// With no menu items the property is empty and splits into one empty name, which is
		// skipped below.
		for (String menuItem : System.getProperty("launcher.menu", "").split(",")) {
			if (!menuItem.isEmpty()) {
				// Lets the page settle before each click.
				idle();
				// getIdentifier gives 0 for a name that is no id.
				shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier(menuItem, "id", activity.getPackageName()));
			}
		}
		idle();
		System.out.println("Page " + (pageId == null ? "(first)" : pageId) + ": " + activity.getTitle());
		Menu menu = shadowOf(activity).getOptionsMenu();
		for (int i = 0; menu != null && i < menu.size(); i++) {
			System.out.println("menu: " + menu.getItem(i).getTitle());
		}
		View root = activity.getWindow().getDecorView();
		print(root, "");
		// The decor view has its size only after layout, and a zero width or height makes
		// createBitmap throw.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// The target folder must already exist, because FileOutputStream does not create it.
		File png = new File("target", "screen-" + (pageId == null ? "start" : pageId) + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	private static void idle() throws InterruptedException {
		// About two seconds of main-thread idling and sleeps, so background work can post its
		// results.
		for (int i = 0; i < 40; i++) {
			Host.idle();
			Thread.sleep(50);
		}
	}

	private static void print(View view, String indent) {
		// Skips hidden and gone views together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = indent + view.getClass().getSimpleName();
		if (view.getId() > 0) {
			try {
				// Ids made at run time have no resource entry and throw here.
				line += " #" + view.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException e) {
				// an id without a name
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
