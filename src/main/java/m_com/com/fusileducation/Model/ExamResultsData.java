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

    /**
     * Reads one of the figures above for display; a missing or empty figure counts as 0.
     */
    public static double parseFigure(String value)
    {
        return value==null || value.trim().length()==0 ? 0 : Double.parseDouble(value);
    }

}
