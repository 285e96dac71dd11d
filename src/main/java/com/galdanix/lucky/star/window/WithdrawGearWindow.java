/*
 * Builds a transparent popup showing a withdrawal tier's progress. It fills in the group title,
 * the first rule's HTML title and description, and a progress bar with a text counter. Callers
 * construct it, call bind with the amount data, and may swap the container background.
 */
package com.galdanix.lucky.star.window;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdanix.lucky.star.R;

import asd_.hy.i8.strings.StringDecoder;

import com.galdanix.lucky.star.entity.resp.WithdrawResponse;

import razerdp.basepopup.BasePopupWindow;

public class WithdrawGearWindow extends BasePopupWindow {

    public TextView groupTitle;
    public TextView ruleTitle;
    public TextView ruleContent;
    public ProgressBar progressBar;
    public TextView progressText;
    public RelativeLayout container;


    public WithdrawGearWindow(Context context) {
        super(context);
        setContentView(R.layout.layout_item_withdraw_progress);
        setBackgroundColor(Color.TRANSPARENT);
        container = findViewById(R.id.rl_container);
        groupTitle = findViewById(R.id.tv_item_name);
        ruleTitle = findViewById(R.id.tv_step_task_name);
        ruleContent = findViewById(R.id.tv_step_task_desc);
        progressBar = findViewById(R.id.step_task_progress);
        progressText = findViewById(R.id.tv_step_task_progress);
    }

    /**
     * Reads only the first rule of the group; a null group or an empty rule list throws, and text
     * already set before that point stays applied.
     */
    public void bind(WithdrawResponse.Amount data) {
        try {
            groupTitle.setText(data.getRuleGroup().getGroup_title());
            ruleTitle.setText(Html.fromHtml(data.getRuleGroup().getRules().get(0).getRule_title()));
            ruleContent.setText(Html.fromHtml(data.getRuleGroup().getRules().get(0).getRule_content()));
            int ruleRequire = data.getRuleGroup().getRules().get(0).getRule_require();
            progressBar.setMax(ruleRequire);
            int ruleProgress = data.getRuleGroup().getRules().get(0).getRule_progress();
            // The counter shows the real progress, before the bar's minimum is applied below,
            // joined to the requirement by a decoded separator.
            progressText.setText(ruleProgress + StringDecoder.decode("", "") + ruleRequire);
            // Any started progress is shown as at least 5% of the bar
            if (ruleProgress > 0 && ruleProgress < ruleRequire * 0.05) {
                // For example, require 200 and progress 3: 3 is below 10, so the bar shows 10.
                // Progress 0 stays empty, and the (int) truncation can leave small values
                // unchanged, such as 1 of 30 staying 1.
                ruleProgress = (int) (ruleRequire * 0.05);
            }
            progressBar.setProgress(ruleProgress);
        } catch (Throwable e) {
            // Incomplete rule data leaves the views as they are
        }
    }


    public void setContainerBackground(int resourceId) {
        if (null != container) {
            container.setBackgroundResource(resourceId);
        }
    }

}
