/*
 * Binds a list of ImageItem entries to grid cells for picking pictures. Each cell shows a
 * thumbnail through BitmapCache and a selected or unselected icon. Each bound cell gets a fresh
 * ThumbClickListener, which reads and updates the package-visible state here: items,
 * selectedPaths, selectedCount, selectionListener and handler. getItem always returns null, so
 * item data is reached through items directly.
 */
package com.common.ntesfeedback.sendpicture;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ntesfeedback.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageAdapter extends BaseAdapter {
    final String tag = getClass().getSimpleName();
    Activity activity;
    List<ImageItem> items;

    BitmapCache bitmapCache;

    Handler handler;
    SendCountListener selectionListener = null;

    /**
     * Maps each selected path to itself; ThumbClickListener updates it together with
     * BitmapUtils.previewList.
     */
    public Map<String, String> selectedPaths = new HashMap<String, String>();
    /**
     * Number of items currently selected; ThumbClickListener changes it and keeps it at no more
     * than 9.
     */
    int selectedCount = 0;
    ImageLoadListener imageLoadListener = new DefaultImageLoadListener();

   public ImageAdapter(Activity activity, List<ImageItem> items, Handler handler) {
        this.activity = activity;
        this.items = items;
        this.bitmapCache =  new BitmapCache();
        this.handler = handler;
    }

    boolean fileExists(String path) {
        return new File(path).exists();
    }

    public void setCountListener(SendCountListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public int getCount() {
        // A null item list shows an empty grid.
        return (items != null) ? items.size() : 0 ;
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return i ;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ItemViewHolder itemViewHolder;
        // A recycled cell reuses the holder stored in its tag, so findViewById runs only when a
        // new cell is inflated.
        if (view == null) {
            itemViewHolder = new ItemViewHolder();
            view = View.inflate(activity, R.layout.item_image_grid, null);
            itemViewHolder.imageView = (ImageView) view.findViewById(R.id.image);
            itemViewHolder.selectedIcon = (ImageView) view.findViewById(R.id.isselected);
            itemViewHolder.textView = (TextView) view.findViewById(R.id.item_image_grid_text);
            view.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) view.getTag();
        }
        ImageItem item = items.get(position) ;
        // The tag is replaced on every bind, so a recycled cell's image view carries the path of
        // the item it now shows.
        itemViewHolder.imageView.setTag(item.path) ;
        bitmapCache.displayBitmap(itemViewHolder.imageView, item.originalPath, item.path, imageLoadListener);
        if (item.selected) {
            itemViewHolder.selectedIcon.setImageResource(R.drawable.icon_data_select) ;
        } else {
            itemViewHolder.selectedIcon.setImageResource(R.drawable.icon_data_unselect) ;
        }
        // A new listener is attached on every bind because position, item and holder change when
        // the cell is recycled.
        itemViewHolder.imageView.setOnClickListener(new ThumbClickListener(this, position, item, itemViewHolder));
        return view;
    }
}
