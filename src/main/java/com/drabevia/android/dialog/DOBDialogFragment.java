/*
 * Shows a date picker and hands the chosen date to a callback. The picker starts at the date from
 * setDate, or today if none was set, and cannot go past one year ago. setDateSetMethod must be
 * called before the user confirms, or onDateSet throws. The chosen date is kept, so reopening the
 * dialog starts from it. A non-zero title resource from setTitleTextId replaces the dialog's title
 * and is reapplied on every date change.
 */
package com.drabevia.android.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.widget.DatePicker;

import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.util.backstack.BaseDialogFragment;

import java.util.Calendar;
import java.util.Date;

public class DOBDialogFragment extends BaseDialogFragment<DrabeViaActivity, DirtyElementEnum> implements DatePickerDialog.OnDateSetListener {

    /**
     * Zero means no custom title, so updateTitle leaves the dialog's own title alone.
     */
    private int titleTextId = 0;
    private Date date;
    private DateSetMethod dateSetMethod;

    @NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();

        // Latest selectable date is one year ago.
        c.add(Calendar.YEAR, -1);
        // Read before c is reused below for the starting date.
        long timeSinceEpochForMaxDate = c.getTimeInMillis();

        if (date == null) {
            c.setTime(new Date()); // Default to current date
        } else {
            c.setTime(date); // Default to user inputted date
        }

        final DatePickerDialog dialog = new DrabeViaDatePickerDialog(activity, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(timeSinceEpochForMaxDate);

        return dialog;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if(dateSetMethod == null) {
            throw new RuntimeException("The dateSetMethod has not been implemented");
        }

        Calendar c = Calendar.getInstance();
        // set changes only year, month and day, so the time of day from getInstance stays in the
        // result. The month is zero-based, as DatePicker supplies it.
        c.set(year, monthOfYear, dayOfMonth);
        // Stored so the next onCreateDialog opens at the date just chosen.
        date = c.getTime();

        dateSetMethod.dateSet(date);
	}

    private class DrabeViaDatePickerDialog extends DatePickerDialog {

        DrabeViaDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
            updateTitle();
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            updateTitle();
        }

        private void updateTitle() {
            if(titleTextId != 0) {
                setTitle(titleTextId);
            }
        }
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDateSetMethod(DateSetMethod dateSetMethod) {
        this.dateSetMethod = dateSetMethod;
    }

    public void setTitleTextId(@StringRes int titleTextId) {
        this.titleTextId = titleTextId;
    }

    public interface DateSetMethod {
        void dateSet(Date date);
    }
}
