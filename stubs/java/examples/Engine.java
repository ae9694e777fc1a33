// Helpers the engine examples share, doing the phone's part around the engine's calls: time passing
// with the main looper idled, and the pay service app (stand-in phone.PayService) answering charges.
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.IntSupplier;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.RuntimeEnvironment;

import phone.PayService;

public class Engine {

	static void run(Class<?> example) {
		Result result = JUnitCore.runClasses(example);
		for (Failure f : result.getFailures())
			System.out.println(f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** ms of real time (the SDK's server calls run on threads), the main looper idled and charges answered. */
	public static void settle(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			PayService.takeStarted(RuntimeEnvironment.getApplication());
		}
	}

	/** Waits until the charge points have come (isOpenLevel no longer 9003), at most 10 s. */
	public static void waitForPoints(IntSupplier isOpenLevel) throws InterruptedException {
		for (int i = 0; i < 200 && isOpenLevel.getAsInt() == 9003; i++)
			settle(50);
	}

	/** Lets the trial's minutes pass on the main looper, then the trial charge runs and is answered. */
	static void trial(int minutes) throws InterruptedException {
		System.out.println("Example: " + minutes + " min of trial pass");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
		settle(1000);
	}
}
