/*
 * Robolectric tests of the dashboard screen against the local server that WithServer starts before
 * each test. A refresh fills the list with the ledger totals, and a stopped server ends in a "No
 * data found" toast. The screen's XML reader is also fed a row written with an end tag, to check
 * that it keeps the row's attributes.
 */
package m_com.com.fusileducation;

import static org.junit.Assert.assertEquals;
import static m_com.com.fusileducation.Screens.rowText;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashBoardScreenTest extends WithServer {

    @Test
    public void refreshListsBalancesIncomeAndExpenses() throws Exception {
        EduDashBoardScreen screen = Robolectric.buildActivity(EduDashBoardScreen.class).setup().get();
        // The list fills only after the click's background request posts its result to the main
        // looper, so the wait below polls until the list has an adapter.
        screen.btnrefresh.performClick();
        ListView list = screen.findViewById(R.id.listdashboard);
        Screens.waitUntil(() -> list.getAdapter() != null);
        assertEquals("Cash Balance:20800.00", rowText(list, 0, R.id.cashbal));
        assertEquals("Bank Balance:117500.00", rowText(list, 0, R.id.bankbal));
        assertEquals("Income:9900.00", rowText(list, 0, R.id.income));
        assertEquals("Expenses:66700.00", rowText(list, 0, R.id.expenses));
    }

    @Test
    public void refreshWithTheServerDownShowsNoData() throws Exception {
        // With the server stopped before the screen is built, the request fails, and the screen
        // toasts instead of filling the list.
        server.stop(0);
        EduDashBoardScreen screen = Robolectric.buildActivity(EduDashBoardScreen.class).setup().get();
        screen.btnrefresh.performClick();
        Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowClosedByAnEndTagKeepsItsValues() throws Exception {
        EduDashBoardScreen screen = Robolectric.buildActivity(EduDashBoardScreen.class).setup().get();
        // DashBoardReport is an inner class, so it is created through the screen instance as its
        // outer object.
        assertEquals("20800.00", screen.new DashBoardReport().parseXMLAndStoreIt(Screens.rowsWithEndTags(
                "<Data CashAccounts='20800.00' BankAccounts='1' Income='2' Expenses='3'></Data>")).get(0).CashAccounts);
    }
}
