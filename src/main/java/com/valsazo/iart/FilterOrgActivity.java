/*
 * Edits four filter choices for a search: type, direction, level and property. Each is an index
 * with -1 meaning unset, and the starting values come from the launching intent. Each row opens
 * its own picker with the current value. A returned pick updates one field, refreshes all labels
 * and sets a result that carries all four values. If no pick comes back, no result is set and the
 * caller receives Android's default RESULT_CANCELED.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsazo.iart.app.IArtConstants;

public class FilterOrgActivity extends CommonTopBarActivity implements View.OnClickListener {
    /**
     * Each code from 11 to 14 is matched to one picker in onActivityResult.
     */
    private static final int REQ_TYPE = 11;
    private static final int REQ_DIRECTION = 12;
    private static final int REQ_LEVEL = 13;
    private static final int REQ_PROPERTY = 14;
    private LinearLayout llType;
    private LinearLayout llDirection;
    private LinearLayout llLevel;
    private LinearLayout llProperty;
    private TextView tvType;
    private TextView tvDirection;
    private TextView tvLevel;
    private TextView tvProperty;
    /**
     * These four fields are the state shared by the label refresh, the picker launches and the
     * returned result. Each holds an index or -1.
     */
    private int type;
    private int direction;
    private int level;
    private int property;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_org);
        initData();
        initView();
    }

    public void initData() {
        type = getIntent().getIntExtra("type", -1);
        direction = getIntent().getIntExtra("direction", -1);
        level = getIntent().getIntExtra("level", -1);
        // Any extra the caller leaves out defaults to -1, which means unset.
        property = getIntent().getIntExtra("property", -1);
    }

    public void initView() {
        initTopBar("筛选项");

        llType = (LinearLayout) findViewById(R.id.llFilterOrgType);
        llDirection = (LinearLayout) findViewById(R.id.llFilterOrgDirection);
        llLevel = (LinearLayout) findViewById(R.id.llFilterOrgLevel);
        llProperty = (LinearLayout) findViewById(R.id.llFilterOrgProperty);

        tvType = (TextView) findViewById(R.id.tvFilterOrgType);
        tvDirection = (TextView) findViewById(R.id.tvFilterOrgDirection);
        tvLevel = (TextView) findViewById(R.id.tvFilterOrgLevel);
        tvProperty = (TextView) findViewById(R.id.tvFilterOrgProperty);

        llType.setOnClickListener(this);
        llDirection.setOnClickListener(this);
        llLevel.setOnClickListener(this);
        llProperty.setOnClickListener(this);

        updateTextView();
    }

    /**
     * Each label is set only when its index is not -1, so unset choices keep the text from the
     * layout.
     */
    public void updateTextView() {
        if (type != -1) {
            tvType.setText(IArtConstants.TRAINING_TYPE[type]);
        }
        if (direction != -1) {
            tvDirection.setText(IArtConstants.TRAINING_DIRECTION[direction]);
        }
        if (property != -1) {
            // The property index comes from a FilterPropertyActivity row, so it is 0 or 1 when
            // set.
            tvProperty.setText(IArtConstants.TRAINING_PROPERTY[property]);
        }
        if (level != -1) {
            // The level index comes from a FilterLevelActivity row, so it is from 0 to 2 when set.
            tvLevel.setText(IArtConstants.TRAINING_LEVEL[level]);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llFilterOrgType:
                Intent itType = new Intent(this, FilterTypeActivity.class);
                itType.putExtra("type", type);
                startActivityForResult(itType, REQ_TYPE);
                break;

            case R.id.llFilterOrgDirection:
                Intent itDirection = new Intent(this, FilterDirectionActivity.class);
                itDirection.putExtra("direction", direction);
                startActivityForResult(itDirection, REQ_DIRECTION);
                break;

            case R.id.llFilterOrgProperty:
                Intent itProperty = new Intent(this, FilterPropertyActivity.class);
                // The current value is passed along so the picker can highlight it, and -1
                // highlights nothing.
                itProperty.putExtra("property", property);
                startActivityForResult(itProperty, REQ_PROPERTY);
                break;

            case R.id.llFilterOrgLevel:
                Intent itLevel = new Intent(this, FilterLevelActivity.class);
                itLevel.putExtra("level", level);
                startActivityForResult(itLevel, REQ_LEVEL);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_TYPE:
                if (resultCode == RESULT_OK) {
                    // Only the field for the returning picker changes, and the other three keep
                    // their values.
                    type = data.getIntExtra("type", -1);
                    setResult();
                }
                break;
            case REQ_DIRECTION:
                if (resultCode == RESULT_OK) {
                    direction = data.getIntExtra("direction", -1);
                    setResult();
                }
                break;
            case REQ_LEVEL:
                if (resultCode == RESULT_OK) {
                    level = data.getIntExtra("level", -1);
                    setResult();
                }
                break;
            case REQ_PROPERTY:
                if (resultCode == RESULT_OK) {
                    property = data.getIntExtra("property", -1);
                    setResult();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Example: if the caller passes no extras and the user picks type row 2, the result holds type
     * 2, direction -1, level -1 and property -1. Each later pick replaces this whole result.
     */
    public void setResult() {
        updateTextView();
        Intent data = new Intent();
        data.putExtra("type", type);
        data.putExtra("direction", direction);
        data.putExtra("level", level);
        data.putExtra("property", property);
        setResult(RESULT_OK, data);
    }
}
