/*
 * Full-width dialog with three buttons. onClick maps each button to a fixed level label and passes
 * it to OnPickLevelListener, and the dialog then dismisses itself.
 */
package com.valsazo.iart.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valsazo.iart.R;

public class PickLevelWindow extends CommonDialog implements View
        .OnClickListener
{
    public PickLevelWindow(Context context)
    {
        super(context, R.layout.window_pick_level, LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setWindowAnimation(R.style.anim_slide_bottom);
    }

    private Button btn1, btn2, btn3;
    @Override
    public void initDlgView()
    {
        btn1 = (Button) dlgView.findViewById(R.id.btnPickLevel1);
        btn2 = (Button) dlgView.findViewById(R.id.btnPickLevel2);
        btn3 = (Button) dlgView.findViewById(R.id.btnPickLevel3);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
    }

    private OnPickLevelListener onPickLevelListener;
    @Override
    public void onClick(View v)
    {
        // Stays empty for any other clicked id, and the listener still receives that empty string.
        String level = "";
        switch (v.getId())
        {
            case R.id.btnPickLevel1:
                level = "外行";
                break;
            case R.id.btnPickLevel2:
                level = "初学";
                break;
            case R.id.btnPickLevel3:
                level = "专业";
                break;
        }
        // The listener is optional; the dialog is dismissed below whether or not one is set.
        if (onPickLevelListener != null)
        {
            onPickLevelListener.pickLevel(level);
        }
        dismiss();
    }

    /**
     * onClick reads this field at click time, so it can be set before or after the dialog is
     * shown.
     */
    public void setOnPickLevelListener(OnPickLevelListener listener)
    {
        this.onPickLevelListener = listener;
    }

    public interface OnPickLevelListener
    {
        /**
         * Receives one of the three fixed labels, or the empty string for an unmatched id.
         */
        void pickLevel(String level);
    }
}
