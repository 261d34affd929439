/*
 * Home screen that first checks the local database for member "3". If that row is missing, it
 * sends the user to RegActivity and finishes. Otherwise its buttons open the city and area
 * screens, each with its own view tag.
 */
package in.zalvatro.sap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class HomeActivity extends BaseMenu {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (new localDb(this).SelectData("3") == null) { // not registered yet
			startActivity(new Intent(this, RegActivity.class));
			finish();
			// Returning here keeps setContentView from running on an activity that is already
			// finishing.
			return;
		}
		setContentView(R.layout.home);
	}

	public void btnPaper(View v) {
		open(cityAreaActivity.class, null);
	}

	public void btnOffer(View v) {
		open(cityAreaActivity2.class, "offer");
	}

	public void btnJob(View v) {
		open(cityAreaActivity2.class, "job");
	}

	public void btnImp(View v) {
		open(cityAreaActivity3.class, "imp");
	}

	public void btnClsf(View v) {
		open(cityAreaActivity3.class, "clsf");
	}
}
