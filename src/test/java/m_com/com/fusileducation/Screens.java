package m_com.com.fusileducation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.StringReader;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** Test helpers: the network's state, report rows, server answers, and waiting for the screens' background tasks. */
final class Screens {
    private Screens() {
    }

    private static void setNetwork(NetworkInfo.State state) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    static void goOffline() {
        setNetwork(NetworkInfo.State.DISCONNECTED);
    }

    static void goOnline() {
        setNetwork(NetworkInfo.State.CONNECTED);
    }

    /** The text that a report row shows in one of its views, as the list draws it. */
    static String rowText(ListView list, int position, int viewId) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
    }

    /** A server answer whose rows are written with an end tag, as in {@code <Data A='1'></Data>}. */
    static XmlPullParser rowsWithEndTags(String rows) throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader("<Rows>" + rows + "</Rows>"));
        return parser;
    }

    /** Runs the main looper until the condition holds: background tasks post their results there. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out waiting for the screen", condition.getAsBoolean());
    }
}
