/*
 * Declares a class with no fields or methods of its own, so an instance carries no data.
 */
package quadevik.indigo;

public class TripReportParamObject {
}
