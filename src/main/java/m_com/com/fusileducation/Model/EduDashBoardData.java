/*
 * Mutable holder for four dashboard string values, each reachable both as a public field and
 * through its getter and setter.
 */
package m_com.com.fusileducation.Model;

public class EduDashBoardData
{
    /**
     * Each field starts as its own name, so a value that was never set reads back as that label
     * rather than null.
     */
    public String CashAccounts="CashAccounts";
    public String BankAccounts="BankAccounts";
    public String Income="Income";
    public String Expenses="Expenses";

    public EduDashBoardData()
    {

    }

    public String getCashAccounts()
    {
        return CashAccounts;
    }

    public String getBankAccounts()
    {
        return BankAccounts;
    }

    public String getIncome()
    {
        return Income;
    }

    public String getExpenses()
    {
        return Expenses;
    }

    /**
     * Setters store the given reference without checks, so a null passed in is returned by the
     * matching getter.
     */
    public void setBankAccounts(String bankaccounts)
    {
        this.BankAccounts=bankaccounts;
    }

    public void setIncome(String income)
    {
        this.Income=income;
    }

    public void setExpenses(String expenses)
    {
        this.Expenses=expenses;
    }

    public void setCashAccounts(String cashaccounts)
    {
        this.CashAccounts=cashaccounts;
    }


}
