/*
 * Binds the ButterKnife-annotated fields of a subclass to the views under the given root.
 */
package com.zalredex.dscun.util;

import android.view.View;

import butterknife.ButterKnife;

public class BaseViewHolder {
    public BaseViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
