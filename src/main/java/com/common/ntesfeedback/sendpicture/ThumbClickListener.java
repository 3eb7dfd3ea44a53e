/*
 * Toggles the selection of one grid thumbnail and keeps three things in step: the adapter's count,
 * selectedPaths and the shared BitmapUtils.previewList. At most 9 items can be selected at once.
 * Each change in the count is reported to the adapter's SendCountListener when one is set. Once
 * the cap is reached only deselecting works, and an attempt to select another item posts message 0
 * to the adapter's handler instead.
 */
package com.common.ntesfeedback.sendpicture;

import android.os.Message;
import android.view.View;

import com.common.ntesfeedback.R;

class ThumbClickListener implements View.OnClickListener {

    final ImageAdapter adapter;
    final int position;
    final ImageItem item;
    final ItemViewHolder holder;

    ThumbClickListener(ImageAdapter adapter, int position, ImageItem item, ItemViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The path is read from the adapter's list at click time and falls back to originalPath
        // when that file is gone. If neither file exists, the path is null, and null is what gets
        // added to or removed from the collections.
        String path = adapter.items.get(position).path ;
        if (!adapter.fileExists(path)) {
            path = adapter.items.get(position).originalPath ;  // original
            if (path == null || !adapter.fileExists(path)) {
                path = null ;
            }
        }
        // Example: with 9 selected, tapping a selected thumbnail drops the count to 8, while
        // tapping an unselected one changes nothing and sends the message.
        if (adapter.selectedCount < 9) {
            item.selected = !item.selected;
            if (item.selected) {
                holder.selectedIcon.setImageResource(R.drawable.icon_data_select);
                adapter.selectedCount += 1 ;
                if (adapter.selectionListener != null) {
                    adapter.selectionListener.onCountChanged(adapter.selectedCount);
                }
                adapter.selectedPaths.put(path, path);
                BitmapUtils.previewList.add(path);
            } else if (!item.selected) {
                holder.selectedIcon.setImageResource(R.drawable.icon_data_unselect) ;
                adapter.selectedCount -= 1 ;
                if (adapter.selectionListener != null) {
                    adapter.selectionListener.onCountChanged(adapter.selectedCount);
                }
                adapter.selectedPaths.remove(path);
                BitmapUtils.previewList.remove(path);
            }
        } else if (adapter.selectedCount >= 9) {
            if (item.selected) {
                item.selected = !item.selected;
                holder.selectedIcon.setImageResource(R.drawable.icon_data_unselect);
                adapter.selectedCount -= 1 ;
                if (adapter.selectionListener != null) {
                    adapter.selectionListener.onCountChanged(adapter.selectedCount);
                }
                adapter.selectedPaths.remove(path);
                BitmapUtils.previewList.remove(path);
            } else {
                Message.obtain(adapter.handler, 0).sendToTarget();
            }
        }
    }
}
