/*
 * Checks each listed screen in the asd_.hy.i8 packages in two ways. The manifest must declare it,
 * and when it is started with an explicit component intent, the first child of its content must
 * have been inflated from the expected layout. SCREENS holds pairs of a name and a hex offset,
 * which the test reads two at a time, and check handles one pair.
 */
package com.galdanix.lucky.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each plain screen is declared and, started as Android would, shows the layout of its number. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /** Each screen with the layout number (less 0x7f0d0000) that it sets. */
    static final String[] SCREENS = {
            "screens.FirstScreenActivity", "96",
            "screens.SecondScreenActivity", "97",
            "screens.ThirdScreenActivity", "98",
            "screens.FourthScreenActivity", "99",
            "screens.FifthScreenActivity", "9a",
            "screens.SixthScreenActivity", "9b",
            "screens.SeventhScreenActivity", "9c",
            "screens.EighthScreenActivity", "9d",
            "screens.NinthScreenActivity", "9e",
            "screens.TenthScreenActivity", "9f",
            "pages.FirstPageActivity", "a0",
            "pages.SecondPageActivity", "a1",
            "pages.ThirdPageActivity", "a2",
            "pages.FourthPageActivity", "a3",
            "pages.FifthPageActivity", "a4",
            "pages.SixthPageActivity", "a5",
            "pages.SeventhPageActivity", "a6",
            "pages.EighthPageActivity", "a7",
            "pages.NinthPageActivity", "a8",
            "pages.TenthPageActivity", "a9",
            "pages.PageEightActivity", "136",
            "pages.PageSixActivity", "137",
            "pages.PageOneActivity", "138",
            "pages.PageTwoActivity", "139",
            "pages.PageThreeActivity", "13a",
            "pages.PageZeroActivity", "13b",
            "pages.PageNineActivity", "13c",
            "pages.PageSevenActivity", "13d",
            "pages.PageFourActivity", "13e",
            "pages.PageFiveActivity", "13f",
            "screens.ScreenThreeActivity", "140",
            "screens.ScreenOneActivity", "141",
            "screens.ScreenEightActivity", "142",
            "screens.ScreenSixActivity", "143",
            "screens.ScreenSevenActivity", "144",
            "screens.ScreenFiveActivity", "145",
            "screens.ScreenZeroActivity", "146",
            "screens.ScreenTwoActivity", "147",
            "screens.ScreenNineActivity", "148",
            "screens.ScreenFourActivity", "149"};

    @Test
    public void everyScreenShowsItsLayout() throws Exception {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // The step of 2 walks the table as name and offset pairs, so the table has to keep an even
        // length.
        for (int i = 0; i < SCREENS.length; i += 2) {
            // The offset is in hex: 96 parses to 150, so the first screen's layout is 0x7f0d0096,
            // and 13b gives 0x7f0d013b.
            check(packages, SCREENS[i], 0x7f0d0000 + Integer.parseInt(SCREENS[i + 1], 16));
        }
    }

    static void check(PackageManager packages, String name, int layout) throws Exception {
        // Names are relative to asd_.hy.i8, and asSubclass throws a ClassCastException, failing
        // the test, if the class is not an Activity.
        Class<? extends Activity> type = Class.forName("asd_.hy.i8." + name).asSubclass(Activity.class);
        ComponentName component = new ComponentName(RuntimeEnvironment.getApplication(), type);
        // PackageManager throws NameNotFoundException for an undeclared component, which fails the
        // test at this point; the assertion labels any null result with the screen's name.
        ActivityInfo declared = packages.getActivityInfo(component, 0);
        assertNotNull(name, declared);
        // The intent names the component, as Android would deliver it, and setup takes the screen
        // from create through resume to visible.
        Activity screen = Robolectric.buildActivity(type, new Intent().setComponent(component)).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // Only the first child of android.R.id.content is compared, by the layout resource it was
        // inflated from, and the name labels any failure.
        assertEquals(name, layout, content.getChildAt(0).getSourceLayoutResId());
    }
}
