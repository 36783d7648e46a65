/*
 * Robolectric tests of the class and teacher results screens against the local server. The
 * spinners are filled from the server's name lists, and a chosen exam with a class or a teacher
 * gives one row of figures per group. The choose helper waits for a spinner's two names, checks
 * them and selects one, then idles the main looper so the selection takes effect before the next
 * step. Other tests hand rows straight to the screens' result step, which must show null or empty
 * marks as 0.0, and feed rows written with end tags to both screens' parsers.
 */
package m_com.com.fusileducation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static m_com.com.fusileducation.Screens.rowText;

import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.List;

import m_com.com.fusileducation.Model.ExamResultsData;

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
        // Idling runs whatever the selection posted to the main looper before the caller goes on
        // to the next spinner or the View button.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void classResultsShowFiguresPerSectionAndSubject() throws Exception {
        EduClassResults screen = Robolectric.buildActivity(EduClassResults.class).setup().get();
        // Half Yearly and Class 1 are chosen; the expected figures below hold only for that pair
        // in the server's sample data.
        choose(screen.examtype, "Quarterly", "Half Yearly", 1);
        choose(screen.stdclass, "Class 1", "Class 2", 0);
        screen.btnview.performClick();
        ListView list = screen.findViewById(R.id.listclassresults);
        // The server groups marks by class, section and subject and filters on the class, so the
        // four rows here are section and subject pairs; row 3 is section B, Maths.
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("Section:B", rowText(list, 3, R.id.section));
        assertEquals("Subject:Maths", rowText(list, 3, R.id.subject));
        // The server sends text such as 52.00, and the row shows it as 52.0. For example, marks of
        // 52 and 29 give max 52, min 29, average (52+29)/2 = 40.5, and Pass 50 and Fail 50 when
        // one of the two reaches the pass mark.
        assertEquals("Max Marks:52.0", rowText(list, 3, R.id.highest));
        assertEquals("Min Marks:29.0", rowText(list, 3, R.id.lowest));
        assertEquals("Average Marks:40.5", rowText(list, 3, R.id.avg));
        assertEquals("Pass Per:50.0", rowText(list, 3, R.id.passper));
        assertEquals("Fail Per:50.0", rowText(list, 3, R.id.failper));

        // Switching the exam back empties the list with no further click on View, so its count
        // drops to 0.
        screen.examtype.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getCount());
    }

    @Test
    public void missingMarksShowAsZeroInsteadOfCrashing() {
        server.stop(0); // the spinner loads then add no names to the list that the rows go in
        // The row is built by hand and passed straight to onPostExecute, the step that fills the
        // list, so no request takes part; the null MinMarks and empty Average must both come out
        // as 0.0.
        ExamResultsData row = new ExamResultsData();
        row.MaxMarks = "85";
        row.MinMarks = null;
        row.Average = "";
        row.Pass = "100";
        row.Fail = "0";
        EduClassResults classes = Robolectric.buildActivity(EduClassResults.class).setup().get();
        // EducationResults is an inner class, so it is created through the screen instance, and
        // here it runs on the test thread.
        classes.new EducationResults().onPostExecute(List.of(row));
        assertEquals("Min Marks:0.0", rowText(classes.findViewById(R.id.listclassresults), 0, R.id.lowest));
        EduTeacherResults teachers = Robolectric.buildActivity(EduTeacherResults.class).setup().get();
        teachers.new EducationResults().onPostExecute(List.of(row));
        assertEquals("Average:0.0", rowText(teachers.findViewById(R.id.listview1), 0, R.id.avg));
    }

    @Test
    public void rowsClosedByAnEndTagKeepTheirValues() throws Exception {
        // The same names answer and marks answer go through each screen's own pair of parsers,
        // each answer wrapped in a Rows element by rowsWithEndTags.
        String names = "<Data Name='Quarterly'></Data>";
        String marks = "<Data StdClass='Class 1' Section='A' Subject='Maths' MaxMarks='52' MinMarks='29'"
                + " Average='40.5' Pass='50' Fail='50'></Data>";
        EduClassResults classes = Robolectric.buildActivity(EduClassResults.class).setup().get();
        assertEquals("Quarterly", classes.parseXMLAndStoreIt(Screens.rowsWithEndTags(names)).get(0).Name);
        assertEquals("52", classes.parseResultsXMLAndStoreIt(Screens.rowsWithEndTags(marks)).get(0).MaxMarks);
        EduTeacherResults teachers = Robolectric.buildActivity(EduTeacherResults.class).setup().get();
        assertEquals("Quarterly", teachers.parseXMLAndStoreIt(Screens.rowsWithEndTags(names)).get(0).Name);
        assertEquals("Class 1", teachers.parseResultsXMLAndStoreIt(Screens.rowsWithEndTags(marks)).get(0).StdClass);
    }

    @Test
    public void viewBeforeAnythingIsChosenIsRefused() {
        // With the server stopped, the spinners get no names, so nothing is chosen when View is
        // clicked and the toast comes at once.
        server.stop(0);
        EduClassResults screen = Robolectric.buildActivity(EduClassResults.class).setup().get();
        screen.btnview.performClick();
        assertEquals("Please Select the details", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherResultsShowFiguresPerClassSectionAndSubject() throws Exception {
        EduTeacherResults screen = Robolectric.buildActivity(EduTeacherResults.class).setup().get();
        // For teacher results the server filters on the teacher column instead of the class, so
        // the rows span classes; row 2 is Class 2, section A, Maths, where max 88 and min 21 fit
        // an average of (88+21)/2 = 54.5.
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
