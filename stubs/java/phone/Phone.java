// Stand-in for the phone (there is no device or emulator here): under Robolectric it launches the app
// from its launcher, is the 854x480 display the game's SurfaceView draws on, replays the user's taps
// and keys from -Dsteps, writes screenshots, plays Android's installer, and hands the charge intent
// to the pay service stand-in. It holds no game logic.
// Run: mvn -q test-compile exec:exec@start -Dsteps=FILE [-Dpay.version=V]
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

public class Phone {

	static final int W = 854, H = 480, FRAME = 70;

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure f : result.getFailures())
			System.out.println(f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The display: every SurfaceView gets this holder; a frame posted is copied to the screen. */
	static final List<SurfaceHolder.Callback> callbacks = new CopyOnWriteArrayList<SurfaceHolder.Callback>();
	static Bitmap frame, screen;
	/**
	 * One holder serves every SurfaceView, so the callbacks of all views share the one list and
	 * the one frame bitmap, unlike Android, where each SurfaceView has its own holder and surface.
	 */
	static final SurfaceHolder holder = new SurfaceHolder() {
		public void addCallback(Callback c) { callbacks.add(c); }
		public void removeCallback(Callback c) { callbacks.remove(c); }
		// This always answers false, while Android's SurfaceView holder answers true during its
		// surfaceCreated callbacks.
		public boolean isCreating() { return false; }
		// setType, setFixedSize, setSizeFromLayout, setFormat and setKeepScreenOn are ignored
		// here; on Android setFixedSize and setFormat change the surface buffer's size and pixel
		// format, and setKeepScreenOn keeps the display on while the view shows.
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean on) {}
		// The canvas is never null and never waits, unlike Android, which gives null when no
		// surface is ready. It draws on the shared frame bitmap, and the dirty rectangle is
		// ignored, so the whole frame can be drawn.
		public Canvas lockCanvas() { return new Canvas(frame); }
		public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		// The canvas argument is ignored, and the whole frame is copied onto screen. The copy
		// holds screen's lock, so a screenshot taken under that lock never reads a half-copied
		// bitmap.
		public void unlockCanvasAndPost(Canvas c) {
			synchronized (screen) {
				new Canvas(screen).drawBitmap(frame, 0, 0, null);
			}
		}
		// The frame is always W x H, whatever size was asked for.
		public Rect getSurfaceFrame() { return new Rect(0, 0, W, H); }
		// This always returns null, unlike Android, which returns the view's Surface. Game code
		// that calls Surface methods on it would throw NullPointerException.
		public Surface getSurface() { return null; }
	};

	/** Installs the pay service app at the given version, as Android's installer would. */
	public static void install(Context context, String version) {
		PackageInfo p = new PackageInfo();
		p.packageName = PayService.PACKAGE;
		p.versionName = version;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = PayService.PACKAGE;
		shadowOf(context.getPackageManager()).installPackage(p);
		System.out.println("Phone installed " + PayService.PACKAGE + " " + version);
	}

	@Implements(SurfaceView.class)
	public static class Screen extends ShadowSurfaceView {
		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w854dp-h480dp-land-mdpi", shadows = Screen.class)
	public static class Run {
		Application app;
		ActivityController<? extends Activity> current;
		int toasts, dialogs;

		@Test
		public void run() throws Exception {
			app = RuntimeEnvironment.getApplication();
			frame = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
			screen = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
			// the phone plays the game's sounds (any placeholder bytes) as clips of a day, which no run reaches:
			// each end of a looping clip queues its next end twice in Robolectric's media player
			ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 0));
			PayServer.start();
			String version = System.getProperty("pay.version", "");
			if (!version.isEmpty())
				install(app, version);
			launch();
			String steps = System.getProperty("steps", "");
			if (!steps.isEmpty())
				for (String line : Files.readAllLines(Paths.get(steps)))
					step(line.trim());
			PayServer.stop();
		}

		void launch() {
			Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			current = start(launcher);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Intent next = shadowOf(app).getNextStartedActivity();
			System.out.println("Phone started " + describe(next));
			if (current.get().isFinishing())
				current.pause().stop().destroy();
			current = start(next);
			android.view.Display d = current.get().getWindowManager().getDefaultDisplay();
			System.out.println("Phone display " + d.getWidth() + "x" + d.getHeight());
			view().requestFocus();
			surface(true);
			watch();
		}

		ActivityController<? extends Activity> start(Intent intent) {
			try {
				Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				System.out.println("Phone launches " + c.getName());
				return Robolectric.buildActivity(c, intent).setup();
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}

		View view() {
			return ((ViewGroup) current.get().findViewById(android.R.id.content)).getChildAt(0);
		}

		void surface(boolean created) {
			for (SurfaceHolder.Callback c : callbacks) {
				if (created) {
					c.surfaceCreated(holder);
					c.surfaceChanged(holder, PixelFormat.RGBA_8888, W, H);
				} else {
					c.surfaceDestroyed(holder);
				}
			}
		}

		void step(String line) throws Exception {
			if (line.isEmpty() || line.startsWith("#"))
				return;
			System.out.println("Phone step: " + line);
			String[] a = line.split("\\s+", 2);
			switch (a[0]) {
			case "tap":
				String[] xy = a[1].split("\\s+");
				touch(MotionEvent.ACTION_DOWN, xy);
				frames(2);
				touch(MotionEvent.ACTION_UP, xy);
				frames(2);
				break;
			case "drag":
				String[] d = a[1].split("\\s+");
				float x1 = Float.parseFloat(d[0]), y1 = Float.parseFloat(d[1]), x2 = Float.parseFloat(d[2]),
						y2 = Float.parseFloat(d[3]);
				touch(MotionEvent.ACTION_DOWN, x1, y1);
				for (int i = 1; i <= 4; i++) {
					frames(1);
					touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
				}
				frames(1);
				touch(MotionEvent.ACTION_UP, x2, y2);
				frames(2);
				break;
			case "back":
				// the key goes to the top showing dialog, as on a phone, else to the activity
				Window.Callback target = current.get();
				for (Dialog shown : ShadowDialog.getShownDialogs())
					if (shown.isShowing())
						target = shown;
				target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				frames(1);
				break;
			case "wait":
				frames(Integer.parseInt(a[1].trim()));
				break;
			case "shot":
				File file = new File("target/screens", a[1].trim() + ".png");
				file.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(file)) {
					synchronized (screen) {
						screen.compress(Bitmap.CompressFormat.PNG, 100, out);
					}
				}
				System.out.println("Phone shot " + file);
				break;
			case "click":
				click(a[1].trim());
				frames(1);
				break;
			case "home":
				current.pause().stop();
				surface(false);
				frames(2);
				current.restart().resume();
				surface(true);
				frames(1);
				break;
			case "restart":
				surface(false);
				current.pause().stop().destroy();
				callbacks.clear();
				launch();
				break;
			default:
				System.out.println("Phone: unknown step " + line);
			}
		}

		void touch(int action, String[] xy) {
			touch(action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
		}

		void touch(int action, float x, float y) {
			long t = SystemClock.uptimeMillis();
			MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
			view().dispatchTouchEvent(e);
			e.recycle();
		}

		/** n frames of real time for the game's thread, the main looper idled meanwhile. */
		void frames(int n) throws InterruptedException {
			for (int i = 0; i < n; i++) {
				Thread.sleep(FRAME);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME));
				watch();
			}
		}

		void click(String text) {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (int i = shown.size() - 1; i >= 0; i--) {
				if (!(shown.get(i) instanceof AlertDialog) || !shown.get(i).isShowing())
					continue;
				for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
						DialogInterface.BUTTON_NEUTRAL }) {
					Button b = ((AlertDialog) shown.get(i)).getButton(which);
					if (b != null && text.equals(String.valueOf(b.getText()))) {
						System.out.println("Phone clicked " + text);
						b.performClick();
						return;
					}
				}
			}
			System.out.println("Phone: no dialog button " + text);
		}

		/** Shows what happened on screen since the last look, and plays the other apps' part. */
		void watch() {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (ShadowToast.shownToastCount() > toasts) {
					toasts = ShadowToast.shownToastCount();
					System.out.println("Phone toast: " + ShadowToast.getTextOfLatestToast());
				}
				List<Dialog> shown = ShadowDialog.getShownDialogs();
				for (; dialogs < shown.size(); dialogs++)
					System.out.println("Phone dialog: " + describe(shown.get(dialogs)));
				Intent i = shadowOf(app).getNextStartedActivity();
				if (i == null)
					return;
				System.out.println("Phone started " + describe(i));
				if (PayService.ACTION.equals(i.getAction())) {
					PayService.charge(app, i);
				} else if (Intent.ACTION_VIEW.equals(i.getAction())
						&& "application/vnd.android.package-archive".equals(i.getType())) {
					install(app, PayServer.version());
					app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PayService.PACKAGE)));
				}
			}
		}

		static String describe(Dialog d) {
			if (!(d instanceof AlertDialog))
				return d.getClass().getName();
			AlertDialog a = (AlertDialog) d;
			StringBuilder s = new StringBuilder("title=" + shadowOf(a).getTitle() + " message=" + shadowOf(a).getMessage()
					+ " buttons=");
			for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
					DialogInterface.BUTTON_NEUTRAL }) {
				Button b = a.getButton(which);
				if (b != null && b.getText().length() > 0)
					s.append("[").append(b.getText()).append("]");
			}
			return s.toString();
		}

		static String describe(Intent i) {
			if (i == null)
				return "nothing";
			StringBuilder s = new StringBuilder(i.getAction() + " " + i.getComponent() + " data=" + i.getData()
					+ " type=" + i.getType());
			if (i.getExtras() != null)
				for (String k : new TreeSet<String>(i.getExtras().keySet()))
					s.append(" ").append(k).append("=").append(i.getExtras().get(k));
			return s.toString();
		}
	}
}
