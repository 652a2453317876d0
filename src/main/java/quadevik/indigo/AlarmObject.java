/*
 * Pairs an alarm id with its display name for the alarm spinner in AlarmAlert. btnSaveClick sends
 * getID's value.
 */
package quadevik.indigo;

public class AlarmObject {
    boolean isChecked;
    public String txt;
    public long value;
    public AlarmObject(long value,
                       String txt) {
        this.txt = txt;
        this.value = value;
    }

    public String getName() {
        return txt;
    }

    public long getID(){
        return value;
    }
}
