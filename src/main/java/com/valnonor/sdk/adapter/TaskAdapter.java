/*
 * Fills each row of the shared list layout with one welfare task: tit as the title line, subTit as
 * the content line.
 */
package com.valnonor.sdk.adapter;

import android.view.View;

import com.valnonor.sdk.domain.WelfareResult;

public class TaskAdapter extends BaseListAdapter<WelfareResult.Task> {
    @Override
    protected void bindView(View row, WelfareResult.Task item) {
        setText(row, "tv_title", item.getTit());
        setText(row, "tv_content", item.getSubTit());
    }
}
