/*
 * Holds three public string fields, each initialised to its own name, with no accessors.
 */
package m_com.com.fusileducation.Model;

public class FeeCollectionData
{
    public String StdClass="StdClass";
    public String Amount="Amount";
    public String Month="Month";

    public FeeCollectionData()
    {

    }

}
