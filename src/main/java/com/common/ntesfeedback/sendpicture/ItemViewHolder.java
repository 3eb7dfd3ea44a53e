/*
 * Plain holder for one cell's image, selection icon and text views.
 */
package com.common.ntesfeedback.sendpicture;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {

    ImageView imageView;
    ImageView selectedIcon;
    TextView textView;
}
