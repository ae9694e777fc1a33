// Stand-in for the pay service app com.meltavex.games.pay (billing), which can't be had here: it
// answers a charge intent (action com.meltavex.games.charge) with the result broadcast. It answers
// unpaid (1002; 2002 for a trial charge); only a test's own call to setPaid(true) makes it pay.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

public class PayService {

	public static final String PACKAGE = "com.meltavex.games.pay";
	public static final String ACTION = "com.meltavex.games.charge";
	private static boolean paid = false;

	/** For tests only. */
	public static void setPaid(boolean paid) {
		PayService.paid = paid;
	}

	public static void charge(Context context, Intent charge) {
		String level = charge.getStringExtra("level_no");
		int code = paid ? 1001 : charge.getBooleanExtra("isTryGameTime", false) ? 2002 : 1002;
		Intent result = new Intent(charge.getStringExtra("packageName"));
		result.putExtra("level_no", level);
		result.putExtra("gameType", charge.getIntExtra("gameType", 0));
		result.putExtra("payType", Integer.parseInt(charge.getStringExtra("payType").trim()));
		result.putExtra("callBackCode", code);
		System.out.println("PayService answered " + code + " for " + level);
		context.sendBroadcast(result);
	}

	/** Takes the charge intents started since the last look (Android would start this app) and answers each. */
	public static void takeStarted(Application app) {
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
			if (ACTION.equals(i.getAction()))
				charge(app, i);
	}
}
