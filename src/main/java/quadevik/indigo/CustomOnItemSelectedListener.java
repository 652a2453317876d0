/*
 * Recolours the selected item's view when a spinner selection changes; the view is cast to
 * TextView, so the listener only suits spinners whose adapters return TextViews, as the adapters
 * here do.
 */
package quadevik.indigo;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Colours the chosen text of a spinner, as the other spinner listeners do.
 */
public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		TextView tv = (TextView) view;
		tv.setTextColor(Color.parseColor("#ff8400"));
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
