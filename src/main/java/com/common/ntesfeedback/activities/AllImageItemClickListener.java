/*
 * Position and id are not used: any item click just calls notifyDataSetChanged, so the grid
 * redraws from the adapter's current data.
 */
package com.common.ntesfeedback.activities;

import android.view.View;
import android.widget.AdapterView;

class AllImageItemClickListener implements AdapterView.OnItemClickListener {
	final AllImageActivity activity;

    AllImageItemClickListener(AllImageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.imageAdapter.notifyDataSetChanged();
	}
}
