/*
 * Pairs a numeric value with display text, using getText and getValue as accessors. The
 * constructor does not set isChecked.
 */
package quadevik.indigo;

public class AlertTypeObject {
    boolean isChecked;
    public String txt;
    public long value;
    public AlertTypeObject(long value,
                           String txt) {
        this.txt = txt;
        this.value = value;
    }

    public String getText() {
        return txt;
    }

    public long getValue(){
        return value;
    }
}
