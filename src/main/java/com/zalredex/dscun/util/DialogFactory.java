/*
 * Builds two dialogs in the app's dialog style: a loading dialog with a status line, and a card
 * for a MeetUser with avatar, sex icon, name and up to three key-value rows. Both methods return
 * the dialog unshown, so the caller decides when to show and dismiss it.
 */
package com.zalredex.dscun.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.bean.meet.MeetUser;
import com.squareup.picasso.Picasso;

public class DialogFactory {
    public static Dialog requestDialog(Context context, String tip) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.request_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is 60% of the screen width that Util reports; 1080 pixels gives 648.
        lp.width = (int) (0.6 * Util.getScreenWidth(context));
        TextView titleText = (TextView) dialog.findViewById(R.id.tvLoad);
        // A null or empty tip falls back to a default sending-request text.
        if (tip == null || tip.length() == 0) {
            titleText.setText("正在发送请求");
        } else {
            titleText.setText(tip);
        }
        return dialog;
    }

    public static Dialog userInfoDialog(Context context, MeetUser user) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.user_info_dialog);

        ImageView vAvatar = (ImageView) ButterKnife.findById(dialog, R.id.avatar);
        ImageView vSex = (ImageView) ButterKnife.findById(dialog, R.id.user_sex);
        TextView vName = (TextView) ButterKnife.findById(dialog, R.id.user_name);
        TextView vKey0 = (TextView) ButterKnife.findById(dialog, R.id.info0_key);
        TextView vKey1 = (TextView) ButterKnife.findById(dialog, R.id.info1_key);
        TextView vKey2 = (TextView) ButterKnife.findById(dialog, R.id.info2_key);
        TextView vVal0 = (TextView) ButterKnife.findById(dialog, R.id.info0_value);
        TextView vVal1 = (TextView) ButterKnife.findById(dialog, R.id.info1_value);
        TextView vVal2 = (TextView) ButterKnife.findById(dialog, R.id.info2_value);
        TextView[] vKeys = {vKey0, vKey1, vKey2};
        TextView[] vValues = {vVal0, vVal1, vVal2};

        // Picasso loads the avatar asynchronously, so the image may appear after the dialog is
        // shown.
        Picasso.with(context)
               .load(user.getAvatar())
               .into(vAvatar);
        // Only the exact string female selects the female icon; any other value shows the male
        // icon.
        if (user.getSex().equals("female")) {
            vSex.setImageDrawable(context.getResources()
                                         .getDrawable(R.drawable.icon_female));
        } else {
            vSex.setImageDrawable(context.getResources()
                                         .getDrawable(R.drawable.icon_male));
        }
        vName.setText(user.getName());
        // Keys fill the rows in list order. Row i takes its label from User.getKeyName and its
        // value from the key-info map, and rows past the end of the list keep their layout text.
        int i = 0;
        for (String key : user.getKeyInfoList()) {
            vKeys[i].setText(User.getKeyName(key));
            switch (key) {
                // Height and weight values get cm and kg suffixes, so a height of 175 shows 175cm;
                // other keys show the raw value.
                case "height":
                    vValues[i].setText(user.getKeyInfo()
                                           .get(key) + "cm");
                    break;
                case "weight":
                    vValues[i].setText(user.getKeyInfo()
                                           .get(key) + "kg");
                    break;
                default:
                    vValues[i].setText(user.getKeyInfo()
                                           .get(key));
                    break;
            }
            i++;
        }

        return dialog;
    }
}
