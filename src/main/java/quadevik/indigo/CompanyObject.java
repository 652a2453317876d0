/*
 * Holds a company's id and name behind getters; isChecked is a package-visible flag that the
 * constructor leaves false.
 */
package quadevik.indigo;

public class CompanyObject {
    public String company_name;
    public long company_id;
    boolean isChecked;
    public CompanyObject(long id, String company)
    {
        company_name = company;
        company_id = id;
    }

    public String getCompanyName()
    {
        return company_name;
    }
    public long getCompanyID()
    {
        return company_id;
    }
}
