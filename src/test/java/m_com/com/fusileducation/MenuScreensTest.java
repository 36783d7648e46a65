/*
 * Robolectric tests of the menu screens' navigation, run without a server. Each check builds a
 * fresh screen, clicks one button and reads the intent that the screen started. With the network
 * down, the main menu routes to the no-network screen with islogin set to true. That screen's
 * refresh button goes to the main menu or back to login depending on that extra, and starts
 * nothing while still offline.
 */
package m_com.com.fusileducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    /** Taps the button on a fresh screen and returns what the screen started. */
    private static Intent tap(Class<? extends Activity> screen, Intent start, int button) {
        Activity activity = Robolectric.buildActivity(screen, start).setup().get();
        activity.findViewById(button).performClick();
        // Null when the click started nothing, as with the offline refresh below.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<? extends Activity> screen, int button, Class<?> opened) {
        // A null start intent means the screen gets no extras, which these menu buttons do not
        // need.
        assertEquals(opened.getName(), tap(screen, null, button).getComponent().getClassName());
    }

    @Test
    public void mainMenuOpensAdminDashboardEventsAndResults() {
        assertOpens(EduMainScreen.class, R.id.btnadmin, EduAdminScreen.class);
        assertOpens(EduMainScreen.class, R.id.btndash, EduDashBoardScreen.class);
        assertOpens(EduMainScreen.class, R.id.btnevents, EduEventsScreen.class);
        assertOpens(EduMainScreen.class, R.id.btnresults, EduResultsScreen.class);
    }

    @Test
    public void mainMenuWithoutNetworkOpensNoInternetScreen() {
        Screens.goOffline();
        Intent started = tap(EduMainScreen.class, null, R.id.btnadmin);
        assertEquals(NoInternetConnection.class.getName(), started.getComponent().getClassName());
        // The extra tells the no-network screen that the user is already logged in, so its refresh
        // can return to the main menu instead of login.
        assertTrue(started.getBooleanExtra("islogin", false));
    }

    @Test
    public void noInternetRefreshGoesOnOnlyOnceOnline() {
        Intent loggedIn = new Intent().putExtra("islogin", true);
        Screens.goOffline();
        // While offline, refresh starts nothing, so the next started intent is null.
        assertNull(tap(NoInternetConnection.class, loggedIn, R.id.btnrefresh));
        Screens.goOnline();
        assertEquals(EduMainScreen.class.getName(),
                tap(NoInternetConnection.class, loggedIn, R.id.btnrefresh).getComponent().getClassName());
        // Without the islogin extra, the same button leads to the login screen.
        assertEquals(EduLoginScreen.class.getName(),
                tap(NoInternetConnection.class, null, R.id.btnrefresh).getComponent().getClassName());
    }

    @Test
    public void adminMenuOpensFeeReports() {
        assertOpens(EduAdminScreen.class, R.id.btnfeecoll, EduFeeCollScreen.class);
        assertOpens(EduAdminScreen.class, R.id.btnfeerec, EduFeeRecScreen.class);
    }

    @Test
    public void resultsMenuOpensClassAndTeacherResults() {
        assertOpens(EduResultsScreen.class, R.id.btnresults1, EduClassResults.class);
        assertOpens(EduResultsScreen.class, R.id.btnresults2, EduTeacherResults.class);
    }

    @Test
    public void eventsScreenOpensWithItsLayout() {
        Activity events = Robolectric.buildActivity(EduEventsScreen.class).setup().get();
        ViewGroup content = events.findViewById(android.R.id.content);
        // A single child under the content frame shows that the screen's layout was set.
        assertEquals(1, content.getChildCount());
    }
}
