/*
 * Declares an empty class that holds no data and defines no behaviour.
 */
package quadevik.indigo;

public class CompanyDetailObject {
}
