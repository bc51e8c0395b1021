/*
 * Lists the names from R.array.city and returns the tapped name to the calling activity under
 * "city" with result code 1, then finishes. It extends Activity rather than BaseActivity, so it is
 * never added to the AppManager list.
 */
package com.zaltaren.shopmall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class SelectCityActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcity);
		// final so the click listener can index the same array the adapter displays; position n
		// always maps to citys[n].
		final String[] citys = getResources().getStringArray(R.array.city);
		ListView lv_city = (ListView) findViewById(R.id.lv_city);
		lv_city.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, citys));
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// MyInfoActivity reads the city under result code 1.
				setResult(1, new Intent().putExtra("city", citys[position]));
				finish();
			}
		});
	}
}
