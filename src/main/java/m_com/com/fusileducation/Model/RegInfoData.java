/*
 * Holds registration fields with no accessors: the two strings start empty and Active starts at 0.
 */
package m_com.com.fusileducation.Model;

public class RegInfoData
{
    public String MachineId="";
    public String SystemName="";
    public int Active=0;

    public RegInfoData()
    {

    }

}
