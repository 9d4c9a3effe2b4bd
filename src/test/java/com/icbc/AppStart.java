/*
 * Runs the app under Robolectric as a phone would. It starts the servers, sets the package
 * signature, resolves the launcher activity and, if that class is not built, prints why and ends
 * without failing. Otherwise it copies the kept data into the app's data directory, shows the
 * launcher and loops until the time is up, moving the main looper on and switching to each built
 * activity the app starts. The last screen is captured and the data copied back. The servers stop
 * in finally, whatever happens.
 */
package com.icbc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.http.Data;
import stubs.http.StandInServer;

/**
 * The start (host only): starts the stand-in servers, installs the app signed with the release
 * certificate of stubs/data, runs the Application from the manifest and the launcher activity, keeps
 * the main looper running, starts each activity the app asks for, prints each screen's class and
 * saves one screenshot per screen under target/screens/. Runs for -Dstart.seconds (default 30).
 * The app's data (settings, databases, cache) stays between starts in target/start-data, as on a phone.
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class AppStart {

	private final File screens = new File("target/screens");
	private final File kept = new File("target/start-data");
	/**
	 * Numbers the screenshots in the order they are taken.
	 */
	private int shots;

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start();
		System.out.println("stand-in servers on " + StandInServer.serverUrl());
		try {
			Application app = RuntimeEnvironment.getApplication();
			// The shadow package manager's own PackageInfo, so the signature set here is what
			// later lookups for this app return.
			PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
			// Signature(String) takes the certificate as hex text.
			installed.signatures = new Signature[] { new Signature(new Data("stubs/data").text("release-certificate.hex")) };
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			String launcher = launch.getComponent().getClassName();
			if (!inBuild(launcher)) {
				return;
			}
			screens.mkdirs();
			// Copied before the first activity so the app starts with the data the last run left.
			copy(kept.toPath(), app.getDataDir().toPath());
			ActivityController<? extends Activity> screen = show(launch);
			// With the default 30, the loop ends 30000 ms after this point.
			long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 30);
			while (System.currentTimeMillis() < end) {
				// Advances the looper's clock by 100 ms, running tasks due in that time; the sleep
				// gives other threads real time too.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(100);
				Intent next = shadowOf(app).getNextStartedActivity();
				// Started intents with no component, or for classes not in the build, are dropped.
				if (next != null && next.getComponent() != null && inBuild(next.getComponent().getClassName())) {
					screenshot(screen.get());
					// The old screen is paused and stopped as on a phone, and destroyed only if it
					// is finishing, so a screen left below stays created.
					screen.pause().stop();
					if (screen.get().isFinishing()) {
						screen.destroy();
					}
					screen = show(next);
				} else if (next == null && screen.get().isFinishing()) {
					System.out.println("the app closed " + screen.get().getClass().getName());
					break;
				}
			}
			screenshot(screen.get());
			// Reached only without an exception, so a failed run leaves the kept data as it was.
			copy(app.getDataDir().toPath(), kept.toPath());
		} finally {
			server.stop();
		}
	}

	private static void copy(java.nio.file.Path from, java.nio.file.Path to) throws Exception {
		// On the first run nothing is kept yet, and nothing is copied.
		if (!Files.exists(from)) {
			return;
		}
		// walk lists a directory before its contents, so each target directory exists before its
		// files are copied; files only in the target stay.
		try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(from)) {
			for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files::iterator) {
				java.nio.file.Path target = to.resolve(from.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					Files.copy(file, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private ActivityController<? extends Activity> show(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		System.out.println("screen: " + type.getName());
		// setup() takes the activity through create, start, resume and becoming visible.
		return Robolectric.buildActivity(type, intent).setup();
	}

	private void screenshot(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// A decor view with no width has not been laid out; no file is written and the count
		// stays.
		if (decor.getWidth() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The third shot of class Foo is saved as 03-Foo.png.
		File file = new File(screens, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file);
	}

	/** True when the class is built; else says why not: its pom.xml exclude and its missing imports. */
	private static boolean inBuild(String className) throws Exception {
		try {
			// Loading also runs the class's static initializers.
			Class.forName(className);
			return true;
		} catch (ClassNotFoundException e) {
			String path = className.replace('.', '/') + ".java";
			System.out.println(className + " is not in the build.");
			for (String line : Files.readAllLines(Paths.get("pom.xml"))) {
				// Prints pom.xml lines with the marker, or the path between tags, such as
				// ">com/icbc/Foo.java<".
				if (line.contains("NOT-YET-BUILT") || line.contains(">" + path + "<")) {
					System.out.println("  pom.xml: " + line.trim());
				}
			}
			File source = new File("src/main/java/" + path);
			if (source.exists()) {
				// The classes it imports, and those of its own package that it names.
				String text = new String(Files.readAllBytes(source.toPath()));
				java.util.Set<String> used = new java.util.TreeSet<String>();
				for (String line : text.split("\n")) {
					if (line.startsWith("import ") && !line.startsWith("import static")) {
						// 7 is the length of "import ", so this keeps the name up to the
						// semicolon.
						used.add(line.substring(7, line.indexOf(';')).trim());
					}
				}
				String pkg = className.substring(0, className.lastIndexOf('.'));
				for (String file : source.getParentFile().list()) {
					String simple = file.replace(".java", "");
					// A sibling file counts when its name appears as a whole word in the source;
					// the class itself is left out.
					if (text.matches("(?s).*\\b" + simple + "\\b.*") && !className.equals(pkg + "." + simple)) {
						used.add(pkg + "." + simple);
					}
				}
				for (String name : used) {
					try {
						Class.forName(name);
					} catch (ClassNotFoundException missing) {
						String file = name.replace('.', '/') + ".java";
						// A class with source in src/main/java or stubs/java is excluded as well;
						// one with neither has no source yet.
						System.out.println("  kept out by " + name + (new File("src/main/java/" + file).exists()
								|| new File("stubs/java/" + file).exists() ? " (not in the build either)" : " (not written yet)"));
					}
				}
			}
			return false;
		}
	}
}
