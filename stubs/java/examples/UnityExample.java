// Example of a Unity game's part (the Unity engine can't be had here): the calls a Unity game makes to
// the SDK's Unity entry, on a plain Activity under Robolectric. What comes back shows through the
// UnityPlayer stand-in. The pay server and the pay service app are stand-ins (package phone).
// Run: mvn -q test-compile exec:exec@unity [-Dtrial.minutes=1]; the trial's order id is point 100.
package examples;

import android.app.Activity;

import com.meltavex.games.sms.RenRenUnityGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import phone.PayServer;
import phone.Phone;

public class UnityExample {

	public static void main(String[] args) {
		Engine.run(Run.class);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void run() throws Exception {
			int minutes = Integer.getInteger("trial.minutes", 1);
			PayServer.start();
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			Phone.install(activity, PayServer.version());
			RenRenUnityGame.startApp(activity, minutes);
			Engine.waitForPoints(() -> RenRenUnityGame.isOpenLevel("002"));
			RenRenUnityGame.setTryGameTime("Trial", "onTrial", "100");
			RenRenUnityGame.chargeMoney("Shop", "onCharge", "002");
			Engine.settle(500);
			RenRenUnityGame.chargeMoney("Shop", "onCharge", "099");
			for (String level : new String[] { "001", "002", "099", "123" })
				System.out.println("Unity isOpenLevel(" + level + ") = " + RenRenUnityGame.isOpenLevel(level));
			RenRenUnityGame.changeToBackground();
			Engine.settle(200);
			RenRenUnityGame.changeToForeground();
			Engine.settle(500);
			Engine.trial(minutes);
			RenRenUnityGame.exitApp();
			Engine.settle(500);
			PayServer.stop();
		}
	}
}
