/*
 * Robolectric tests of the fee collection and fee receivable screens against the local server.
 * Dates typed as dd-MM-yyyy are sent as a range, and each answer row becomes a list row. An empty
 * date is refused on the click, and a date in another form ends in a "No data found" toast rather
 * than a crash. The receivable screen also switches between a month-wise range report and an as-on
 * report whose rows carry no month.
 */
package m_com.com.fusileducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static m_com.com.fusileducation.Screens.rowText;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeeReportsTest extends WithServer {
    @Test
    public void feeCollectionListsTotalPaidPerClassInTheRange() throws Exception {
        EduFeeCollScreen screen = Robolectric.buildActivity(EduFeeCollScreen.class).setup().get();
        // The server reads dates as yyyy-MM-dd, so these dd-MM-yyyy entries only match if the
        // screen turns them into that form before sending.
        screen.fromDateEtxt.setText("01-04-2026");
        screen.toDateEtxt.setText("31-05-2026");
        screen.btnview.performClick();
        ListView list = screen.findViewById(R.id.listView1);
        // Payments dated within the range, both ends included, are summed per class, which gives
        // one row for each class that paid: 2500.00 for Class 1 and 2700.00 for Class 2.
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Class:Class 1", rowText(list, 0, R.id.Class));
        assertEquals("Amount:2500.00", rowText(list, 0, R.id.Amount));
        assertEquals("Class:Class 2", rowText(list, 1, R.id.Class));
        assertEquals("Amount:2700.00", rowText(list, 1, R.id.Amount));
    }

    @Test
    public void feeCollectionRefusesAnEmptyDate() {
        EduFeeCollScreen screen = Robolectric.buildActivity(EduFeeCollScreen.class).setup().get();
        screen.toDateEtxt.setText("");
        // The empty field is caught on the click itself, so the toast is already there with no
        // wait for a background task.
        screen.btnview.performClick();
        assertEquals("Please Select Valid Date", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dateTypedInAnotherFormShowsNoDataInsteadOfCrashing() throws Exception {
        EduFeeCollScreen collection = Robolectric.buildActivity(EduFeeCollScreen.class).setup().get();
        // The wait passes only if the screen toasts; a crash on the slashed date would end the
        // test with an exception instead.
        collection.fromDateEtxt.setText("01/04/2026");
        collection.btnview.performClick();
        Screens.waitUntil(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the first toast keeps the second wait from passing on it.
        ShadowToast.reset();
        EduFeeRecScreen receivable = Robolectric.buildActivity(EduFeeRecScreen.class).setup().get();
        receivable.toDateEtxt.setText("31/05/2026");
        receivable.btnview.performClick();
        Screens.waitUntil(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rowsClosedByAnEndTagKeepTheirValues() throws Exception {
        EduFeeCollScreen collection = Robolectric.buildActivity(EduFeeCollScreen.class).setup().get();
        assertEquals("Class 1", collection.parseXMLAndStoreIt(
                Screens.rowsWithEndTags("<Data StdClass='Class 1' Amount='2500.00'></Data>")).get(0).StdClass);
        EduFeeRecScreen receivable = Robolectric.buildActivity(EduFeeRecScreen.class).setup().get();
        assertEquals("2026-05", receivable.parseXMLAndStoreIt(
                Screens.rowsWithEndTags("<Data Month='2026-05' StdClass='Class 1' Amount='500.00'></Data>")).get(0).Month);
    }

    @Test
    public void feeReceivableIsMonthWiseUntilAsOnIsChosen() throws Exception {
        EduFeeRecScreen screen = Robolectric.buildActivity(EduFeeRecScreen.class).setup().get();
        screen.fromDateEtxt.setText("01-04-2026");
        screen.toDateEtxt.setText("31-05-2026");
        screen.btnview.performClick();
        ListView list = screen.findViewById(R.id.listView1);
        // Month-wise, each due record in the range becomes a row whose amount is what was due less
        // what that class paid for that month, so row 1 shows 500.00 still owed by Class 1 for
        // 2026-05.
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("Month:2026-05", rowText(list, 1, R.id.month));
        assertEquals("Class:Class 1", rowText(list, 1, R.id.Class));
        assertEquals("Amount:500.00", rowText(list, 1, R.id.Amount));

        // Choosing As On empties the list at once, and the next View asks for the as-on report,
        // using the from-date as the day.
        screen.findViewById(R.id.rbason).performClick();
        assertEquals(0, list.getCount());
        // As on 15-06-2026, the server adds each due and subtracts each payment dated on or before
        // that day, per class, which gives one row for each of the two classes.
        screen.fromDateEtxt.setText("15-06-2026");
        screen.btnview.performClick();
        Screens.waitUntil(() -> list.getAdapter().getCount() == 2);
        // As-on rows are drawn with a layout that has no month view, so the lookup gives null.
        assertNull(list.getAdapter().getView(0, null, list).findViewById(R.id.month));
        assertEquals("Class:Class 1", rowText(list, 0, R.id.Class));
        assertEquals("Amount:2000.00", rowText(list, 0, R.id.Amount));
        assertEquals("Class:Class 2", rowText(list, 1, R.id.Class));
        assertEquals("Amount:1800.00", rowText(list, 1, R.id.Amount));
    }
}
