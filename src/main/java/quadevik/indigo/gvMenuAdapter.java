/*
 * Declares the public class gvMenuAdapter with an empty body.
 */
package quadevik.indigo;

public class gvMenuAdapter {
}
