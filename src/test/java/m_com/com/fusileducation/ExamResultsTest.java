package m_com.com.fusileducation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static m_com.com.fusileducation.Screens.rowText;

import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExamResultsTest extends WithServer {
    /** Waits for a spinner's list from the server, checks it and chooses one of its entries. */
    private static void choose(Spinner spinner, String first, String second, int position) throws Exception {
        Screens.waitUntil(() -> spinner.getAdapter() != null);
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals(first, spinner.getAdapter().getItem(0));
        assertEquals(second, spinner.getAdapter().getItem(1));
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void classResultsShowFiguresPerSectionAndSubject() throws Exception {
        EduClassResults screen = Robolectric.buildActivity(EduClassResults.class).setup().get();
        choose(screen.examtype, "Quarterly", "Half Yearly", 1);
        choose(screen.stdclass, "Class 1", "Class 2", 0);
        screen.btnview.performClick();
        ListView list = screen.findViewById(R.id.listclassresults);
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("Section:B", rowText(list, 3, R.id.section));
        assertEquals("Subject:Maths", rowText(list, 3, R.id.subject));
        assertEquals("Max Marks:52.0", rowText(list, 3, R.id.highest));
        assertEquals("Min Marks:29.0", rowText(list, 3, R.id.lowest));
        assertEquals("Average Marks:40.5", rowText(list, 3, R.id.avg));
        assertEquals("Pass Per:50.0", rowText(list, 3, R.id.passper));
        assertEquals("Fail Per:50.0", rowText(list, 3, R.id.failper));
    }

    @Test
    public void viewBeforeAnythingIsChosenIsRefused() {
        server.stop(0);
        EduClassResults screen = Robolectric.buildActivity(EduClassResults.class).setup().get();
        screen.btnview.performClick();
        assertEquals("Please Select the details", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherResultsShowFiguresPerClassSectionAndSubject() throws Exception {
        EduTeacherResults screen = Robolectric.buildActivity(EduTeacherResults.class).setup().get();
        choose(screen.examtype, "Quarterly", "Half Yearly", 0);
        choose(screen.teacher, "Mary D'Souza", "Ravi Kumar", 0);
        screen.btnview.performClick();
        ListView list = screen.findViewById(R.id.listview1);
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("Class:Class 2", rowText(list, 2, R.id.Class));
        assertEquals("Section:A", rowText(list, 2, R.id.section));
        assertEquals("Subject:Maths", rowText(list, 2, R.id.subject));
        assertEquals("Max Marks:88.0", rowText(list, 2, R.id.highest));
        assertEquals("Min Marks:21.0", rowText(list, 2, R.id.lowest));
        assertEquals("Average:54.5", rowText(list, 2, R.id.avg));
        assertEquals("Pass Per:50.0", rowText(list, 2, R.id.passper));
        assertEquals("Fail Per:50.0", rowText(list, 2, R.id.failper));
    }
}
