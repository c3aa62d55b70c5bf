/*
 * Fills each row of the shared list layout with one boss reward: name as the title line, desc as
 * the content line.
 */
package com.valnonor.sdk.adapter;

import android.view.View;

import com.valnonor.sdk.domain.WelfareBossResult;

public class RewardAdapter extends BaseListAdapter<WelfareBossResult.CData> {
    @Override
    protected void bindView(View row, WelfareBossResult.CData item) {
        setText(row, "tv_title", item.getName());
        setText(row, "tv_content", item.getDesc());
    }
}
