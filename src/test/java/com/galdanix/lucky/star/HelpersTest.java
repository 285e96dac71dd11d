/*
 * Checks RewardBridge's static helpers one at a time: the language fallback, the withdraw ceiling
 * read from the cached withdraw page, the reward text, random rates, digit stripping, the ad
 * handler's queue and request signing. Within a test, later steps depend on process-wide state set
 * by earlier ones, such as the default Locale, PrefStore keys and the user id, so the steps must
 * stay in order.
 */
package com.galdanix.lucky.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.Map;

import ads.max.manager.MaxAdManager;
import ads.max.manager.RewardBridge;
import ads.max.manager.UserPrefs;
import asd_.hy.i8.util.HashUtil;
import asd_.hy.i8.util.PrefStore;
import server.GameServerStub;

/** RewardBridge's statics that the game calls. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void portugueseAndUrduAreSupportedElseEnglish() {
        for (String language : new String[]{"pt", "ur", "fr"}) {
            RuntimeEnvironment.setQualifiers(language);
            // Portuguese and Urdu come back as themselves, while French is not supported and falls
            // back to en.
            assertEquals(language.equals("fr") ? "en" : language, RewardBridge.getSupportedLanguage());
        }
    }

    @Test
    public void theMaxRewardIsTheSmallestAmountAboveTheBalanceInThousandsForIndonesia() {
        // With no withdraw page cached, the ceiling is 2000.
        assertEquals(2000, RewardBridge.getMaxRewardAmount());
        // The page is stored encrypted, in the same form the stub's encrypt produces.
        PrefStore.putString("WITHDRAW_PAGE", GameServerStub.encrypt("{\"amounts\":[{\"amount\":\"$50\"},{\"amount\":\"20\"},{\"amount\":\"10\"}]}"));
        UserPrefs.setBalance("15");
        // Of 50, 20 and 10, the smallest amount above the balance of 15 is 20.
        assertEquals(20, RewardBridge.getMaxRewardAmount());
        PrefStore.putString("country", "id");
        assertEquals(10001, RewardBridge.getMaxRewardAmount());
    }

    @Test
    public void rewardTextIsInThousandsForIndonesiaAndAlwaysUsesADot() {
        // Germany's locale would write 12345,00, but the expected text keeps a dot whatever the
        // default Locale is.
        Locale.setDefault(Locale.GERMANY);
        UserPrefs.setBalance("12345");
        assertEquals("12345.00", RewardBridge.formatRewardText());
        PrefStore.putString("country", "id");
        // For id the balance is shown in thousands: 12345 / 1000 = 12.345, rounded to two places
        // and written as 12.35k.
        assertEquals("12.35k", RewardBridge.formatRewardText());
        // The default Locale is JVM-wide, so it is put back for the tests that follow.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void randomRatesStayWithinOneAndOneAndAHalf() {
        // Each of the two hundred draws is parsed from the returned string and must fall between
        // 1.0 and 1.5 inclusive.
        for (int i = 0; i < 200; i++) {
            double rate = Double.parseDouble(RewardBridge.randomRate());
            assertTrue(rate >= 1.0 && rate <= 1.5);
        }
    }

    @Test
    public void digitsOnlyDropsEveryOtherCharacter() {
        // The dollar sign, the comma and the dot go, so 1,000.50 keeps only its six digits.
        assertEquals("100050", RewardBridge.digitsOnly("$1,000.50"));
    }

    @Test
    public void loadLevelInfoClearsTheAdHandlersQueue() {
        // Message 257 is queued 5 seconds ahead, so it is still pending when loadLevelInfo runs,
        // and only that call can remove it.
        MaxAdManager.getInstance().handler.sendEmptyMessageDelayed(257, 5000);
        RewardBridge.loadLevelInfo();
        assertFalse(MaxAdManager.getInstance().handler.hasMessages(257));
    }

    @Test
    public void theSignHashesUserProductTimeAndIdUpperCasedAndTheCommonParamsCarryItsTimeAndId() throws Exception {
        // Before a user id is set, the hashed text is LUCKYSTAR, then the time, then the request
        // id upper-cased.
        assertEquals(HashUtil.hash("LUCKYSTAR123ID-X"), RewardBridge.signRequest(123, "id-x"));
        UserPrefs.setUserId("ab");
        // With user id ab, its upper-cased form AB is put in front.
        assertEquals(HashUtil.hash("ABLUCKYSTAR123ID-X"), RewardBridge.signRequest(123, "id-x"));
        Map<String, Object> params = RewardBridge.buildCommonParams();
        // The secret matches a signature recomputed from the same map's requestTime and requestId,
        // so all three belong to one request.
        assertEquals(RewardBridge.signRequest((Long) params.get("requestTime"), (String) params.get("requestId")), params.get("secret"));
        assertEquals("ab", params.get("userId"));
    }
}
