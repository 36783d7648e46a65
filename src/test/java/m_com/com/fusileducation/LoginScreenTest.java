/*
 * Robolectric tests of the login screen: the server settings dialog, the phone-state permission
 * request, the licence refusal, the credential check against the local server, and the detour
 * through the no-network screen. The logIn helper grants READ_PHONE_STATE before typing the user
 * and password and clicking, since the one test without that grant is refused at once. IpConstants
 * is static and shared by every test, so Mode is reset before each one, and the settings test
 * overwrites the address that WithServer set.
 */
package m_com.com.fusileducation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;

import myapplication.com.m_fusilsolutions.com.ipportlib.IpConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest extends WithServer {
    @Before
    public void leaveConfigMode() {
        // IpConstants fields are static and outlive a test; resetting Mode keeps one test's config
        // mode from reaching the next.
        IpConstants.Mode = 0;
    }

    private static EduLoginScreen loginScreen(Intent start) {
        return Robolectric.buildActivity(EduLoginScreen.class, start).setup().get();
    }

    private static EduLoginScreen logIn(String user, String password) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        EduLoginScreen login = loginScreen(null);
        login.etuser.setText(user);
        login.etpwd.setText(password);
        login.btnlogin.performClick();
        return login;
    }

    @Test
    public void serverSettingsAreSavedOnlyWhenStartedInConfigMode() {
        // Mode 2 in the start intent lets the settings button open its dialog; the second half of
        // the test shows that without it no dialog appears.
        EduLoginScreen login = loginScreen(new Intent().putExtra("Mode", 2));
        login.findViewById(R.id.btnipport).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view holds the address field at child 0 and the port field at child 1.
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText("localhost");
        ((EditText) fields.getChildAt(1)).setText("8080");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("localhost", IpConstants.IpAddress);
        assertEquals("8080", IpConstants.PortNo);

        // Mode is set back to 0 here because the reset before the test has already run; resetting
        // the dialog shadow means the null check below concerns only the second screen.
        IpConstants.Mode = 0;
        ShadowAlertDialog.reset();
        loginScreen(null).findViewById(R.id.btnipport).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void startAsksForPhoneState() {
        EduLoginScreen login = loginScreen(null);
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE},
                shadowOf(login).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void deviceTheLicenceServerDoesNotKnowIsRefused() {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("356938035643809");
        EduLoginScreen login = logIn("admin", "admin123");
        assertEquals("InValid Lincense Or License DeActivated", ShadowToast.getTextOfLatestToast());
        // Nothing is started, so a refused licence stops the login before the main menu opens.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rightCredentialsOpenTheMainMenu() throws Exception {
        EduLoginScreen login = logIn("admin", "admin123");
        // The screen finishes once the server answers that the user exists; the wait covers that
        // round trip through the main looper.
        Screens.waitUntil(login::isFinishing);
        assertEquals(EduMainScreen.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // The server answers UserExists='0' when no user record matches both the name and the
        // password.
        EduLoginScreen login = logIn("admin", "wrong");
        Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please enter valid Credentials", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginWithoutNetworkLeadsBackToLoginOnceOnline() {
        // Offline, the click starts the no-network screen at once, with no wait for a task.
        Screens.goOffline();
        EduLoginScreen login = logIn("admin", "admin123");
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(NoInternetConnection.class.getName(), started.getComponent().getClassName());
        NoInternetConnection noInternet = Robolectric.buildActivity(NoInternetConnection.class, started).setup().get();
        Screens.goOnline();
        // The start intent carries no islogin extra, so the refresh leads back to login.
        noInternet.refresh.performClick();
        assertEquals(EduLoginScreen.class.getName(),
                shadowOf(noInternet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginWithPhoneStateDeniedSaysSo() {
        // No permission is granted here, unlike in logIn, so the click is refused before any
        // request.
        EduLoginScreen login = loginScreen(null);
        login.btnlogin.performClick();
        assertEquals("Please allow Phone State permission to verify the License", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answerRowClosedByAnEndTagIsRead() throws Exception {
        EduLoginScreen login = loginScreen(null);
        // This parser returns the UserExists value itself, as a string, instead of a list of rows.
        assertEquals("1", login.new LoginDetails().parseXMLAndStoreIt(
                Screens.rowsWithEndTags("<Data UserExists='1'></Data>")));
    }
}
