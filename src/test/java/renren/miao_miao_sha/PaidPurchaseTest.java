/*
 * Checks that a paid answer unlocks slot 7: once the charge points load, seen as
 * isOpenLevel("003") giving 9001, the slot is locked, 003 is charged with the pay service paying,
 * and both the slot and the success toast must follow.
 */
package renren.miao_miao_sha;

import static org.junit.Assert.assertEquals;

import com.meltavex.games.sms.RenRenJavaGame;
import com.meltavex.games.sms.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import phone.PayService;

public class PaidPurchaseTest extends SdkTestBase {

	@Test
	public void paidAnswerUnlocksTheCharacter() {
		installPayService("2.0");
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		await(() -> RenRenJavaGame.isOpenLevel("003") == 9001);
		GameCanvas.roleActive[7] = 0;

		PayService.setPaid(true);
		RenRenJavaGame.chargeMoney(activity, "003");
		payServiceAnswers();
		assertEquals(1, GameCanvas.roleActive[7]);
		assertEquals("恭喜您，成功开通新角色，赶紧去体验一下吧！", ShadowToast.getTextOfLatestToast());
	}
}
