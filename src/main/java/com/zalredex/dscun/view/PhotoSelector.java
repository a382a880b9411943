/*
 * Builds a bottom-anchored, full-width dialog with take-photo, pick-from-album and cancel buttons.
 * The first two share the caller's listener, so that listener must tell them apart by view id,
 * while cancel only dismisses the dialog.
 */
package com.zalredex.dscun.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalredex.dscun.R;

public class PhotoSelector extends Dialog{

    public PhotoSelector(Context context, View.OnClickListener ls){
        super(context, R.style.BottomSelector);

        setContentView(R.layout.select_photo_dialog);
        // Width is forced to MATCH_PARENT and written back through setAttributes, so the sheet
        // spans the whole screen width.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        // 拍照按钮
        View take_photo = findViewById(R.id.take_photo);
        take_photo.setOnClickListener(ls);

        // 本地图库
        View select_album = findViewById(R.id.select_album);
        select_album.setOnClickListener(ls);

        // 取消按钮
        View cancel = findViewById(R.id.cancel);
        // Cancel handles itself, so the caller's listener never sees this button.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoSelector.this.dismiss();
            }
        });
    }
}
