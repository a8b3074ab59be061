/*
 * Reads the dialog's radio group when a dialog button is pressed and passes one filter string to
 * CCChecklistActivity.applyFilter. That string is a fixed token (HAVE_IT, WANT_IT or ALL) or, for
 * search, the raw text from the dialog's input field.
 */
package com.raltevel.ccchecklist;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * Applies the radio choice in the filter dialog as the list filter. Which dialog button was
 * pressed (which) is not checked.
 */
final class FilterDialogListener implements DialogInterface.OnClickListener {

    final CCChecklistActivity activity;
    final RadioGroup group;
    final View view;

    FilterDialogListener(CCChecklistActivity activity, RadioGroup group, View view) {
        this.activity = activity;
        this.group = group;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // With no button checked the ID is -1, no branch matches and no filter is applied.
        int checkedId = group.getCheckedRadioButtonId();
        if(checkedId == R.id.have_it)
            activity.applyFilter("HAVE_IT");
        else
        if(checkedId == R.id.want_it)
            activity.applyFilter("WANT_IT");
        else
        if(checkedId == R.id.all)
            activity.applyFilter("ALL");
        else
        if(checkedId == R.id.search){
            // Search text is passed as typed, even when empty, through the same parameter as the
            // fixed tokens.
            TextView input = (TextView)view.findViewById(R.id.inputdlg);
            activity.applyFilter(input.getText().toString());
        }
    }
}
