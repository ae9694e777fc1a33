// Example of a Cocos2d-x game's part (the engine can't be had here): the game's library is loaded (the
// C stand-in stubs/c/cocos_game.c, which shows each native callback), then the calls a Cocos game makes
// to the SDK's Cocos entry, on a plain Activity under Robolectric. The pay server and the pay service
// app are stand-ins (package phone).
// Run: mvn -q test-compile exec:exec@cocos [-Dtrial.minutes=1]; the trial's order id is point 100.
package examples;

import android.app.Activity;

import com.meltavex.games.sms.RenRenCocosGame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import phone.PayServer;
import phone.Phone;

public class CocosExample {

	public static void main(String[] args) {
		Engine.run(Run.class);
	}

	/** Loads a copy of the game's library: a library can be loaded in one sandbox only. */
	public static void loadGameLibrary() throws Exception {
		Path copy = Files.createTempFile("cocos_game", ".so");
		copy.toFile().deleteOnExit();
		Files.copy(Paths.get(System.getProperty("native.lib")), copy, StandardCopyOption.REPLACE_EXISTING);
		System.load(copy.toString());
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void run() throws Exception {
			int minutes = Integer.getInteger("trial.minutes", 1);
			loadGameLibrary();
			PayServer.start();
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			Phone.install(activity, PayServer.version());
			RenRenCocosGame.startApp(activity, minutes);
			Engine.waitForPoints(() -> RenRenCocosGame.isOpenLevel("002"));
			RenRenCocosGame.setTryGameTime("100");
			RenRenCocosGame.chargeMoney("002");
			Engine.settle(500);
			RenRenCocosGame.chargeMoney("099");
			for (String level : new String[] { "001", "002", "099", "123" })
				System.out.println("Cocos isOpenLevel(" + level + ") = " + RenRenCocosGame.isOpenLevel(level));
			RenRenCocosGame.changeToBackground();
			Engine.settle(200);
			RenRenCocosGame.changeToForeground();
			Engine.settle(500);
			Engine.trial(minutes);
			RenRenCocosGame.exitApp();
			Engine.settle(500);
			PayServer.stop();
		}
	}
}
