/*
 * Holds one string, Name, read and written directly or through its getter and setter.
 */
package m_com.com.fusileducation.Model;

public class EduSpinnerData
{
    public String Name="Name";

    public EduSpinnerData()
    {

    }

    public String getName()
    {
        return Name;
    }

    public void setName(String name)
    {
        this.Name=name;
    }
}
