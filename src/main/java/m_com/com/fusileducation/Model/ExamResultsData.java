package m_com.com.fusileducation.Model;

/**
 * No accessors; fields are public and each defaults to its own name.
 */
public class ExamResultsData
{
    public String StdClass="StdClass";
    public String Section="Section";
    public String Subject="Subject";
    public String MaxMarks="MaxMarks";
    public String MinMarks="MinMarks";
    public String Average="Average";
    public String Pass="Pass";
    public String Fail="Fail";

    public ExamResultsData()
    {

    }

}
