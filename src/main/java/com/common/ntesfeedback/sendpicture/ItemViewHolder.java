package com.common.ntesfeedback.sendpicture;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {

    final ImageAdapter adapter;
    ImageView imageView;
    ImageView selectedIcon;
    TextView textView;

    ItemViewHolder(ImageAdapter adapter) {
        this.adapter = adapter;
    }
}
