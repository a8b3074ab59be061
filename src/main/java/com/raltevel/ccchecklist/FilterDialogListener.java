package com.raltevel.ccchecklist;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * Applies the radio choice in the filter dialog as the list filter. Which dialog button was
 * pressed (i) is not checked.
 */
final class FilterDialogListener implements DialogInterface.OnClickListener {

    final CCChecklistActivity activity;
    final RadioGroup group;
    final View view;

    FilterDialogListener(CCChecklistActivity CCChecklistactivity, RadioGroup radiogroup, View view) {
        activity = CCChecklistactivity;
        group = radiogroup;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {

        int j = group.getCheckedRadioButtonId();
        if(j == R.id.have_it)
            activity.applyFilter("HAVE_IT");
        else
        if(j == R.id.want_it)
            activity.applyFilter("WANT_IT");
        else
        if(j == R.id.all)
            activity.applyFilter("ALL");
        else
        if(j == R.id.search){
            // Search passes the typed text as the filter itself, in the same parameter as the
            // keywords "HAVE_IT", "WANT_IT" and "ALL". If no radio button is checked, no filter is
            // applied.
            TextView textview = (TextView)view.findViewById(R.id.inputdlg);
            CharSequence charsequence = textview.getText();
            activity.applyFilter(charsequence.toString());
        }
    }
}
