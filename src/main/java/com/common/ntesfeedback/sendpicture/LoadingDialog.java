/*
 * A focusable, full-width popup that lists each album as its name with a picture count, such as
 * Camera(12). The rows follow the order of the albums list passed in, so the position it reports
 * is that album's index there.
 */
package com.common.ntesfeedback.sendpicture;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.common.ntesfeedback.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The album drop-down under the album button. Picking an album closes it and tells the activity,
 * which must be a DropDownListener.
 */
public class LoadingDialog extends PopupWindow implements AdapterView.OnItemClickListener {

    private final View anchor;
    private final DropDownListener listener;

    public LoadingDialog(Activity activity, View anchor, View contentView, List<AlbumInfo> albums) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.anchor = anchor;
        // The cast throws ClassCastException at construction when the activity is not a
        // DropDownListener.
        this.listener = (DropDownListener) activity;
        List<String> names = new ArrayList<String>();
        for (AlbumInfo album : albums) {
            names.add(album.name + "(" + album.images.size() + ")");
        }
        ListView list = (ListView) contentView.findViewById(R.id.album_list);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
        // Together with setOutsideTouchable below, the background lets a tap outside the list
        // close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    public void show(Activity activity) {
        // Showing a popup over a finishing activity can fail with a window token error, so the
        // drop-down is skipped then.
        if (!activity.isFinishing()) {
            showAsDropDown(anchor);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closed before the listener runs, so the drop-down is gone whatever the listener does
        // next.
        dismiss();
        listener.onAlbumSelected(position, id);
    }
}
