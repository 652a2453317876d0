/*
 * Ties a checkbox to a text field: checking it enables et and unchecking disables it, so et must
 * be assigned before the listener first fires.
 */
package quadevik.indigo;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.EditText;

public class OnCheckedChange implements CompoundButton.OnCheckedChangeListener {
    public EditText et;
    public Context context;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        et.setEnabled(isChecked);
    }


}
