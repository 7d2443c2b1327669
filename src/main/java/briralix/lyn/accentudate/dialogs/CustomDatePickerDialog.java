/*
 * Lets the user pick a birthdate in a dialog, limited to between 100 and 18 years before now, and
 * publishes the choice on the event bus. onCreate reads an optional starting date in
 * year/month/day form from the arguments. onCreateDialog binds the picker, sets its start date and
 * bounds, keeps the dialog title showing the picked date, and builds the dialog with a Done
 * button. Only Done posts a BirthdateChangedEvent, with a 1-based month.
 */
package briralix.lyn.accentudate.dialogs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.DatePicker;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.events.BirthdateChangedEvent;
import briralix.lyn.accentudate.util.BusProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;

public class CustomDatePickerDialog extends DialogFragment {

  private static final String ARG_DATE = "ARG_DATE";

  /**
   * Kept so the date listener can change the title. It is null until onCreateDialog finishes,
   * which is why the listener checks it.
   */
  AlertDialog dialog;

  /**
   * Working calendar used to format the title from the picker's fields.
   */
  Calendar mCalendar = Calendar.getInstance();

  @BindView(R.id.datePicker)
  DatePicker mDatePicker;

  private String currentDate = null;
  Calendar cal = null;

  public static CustomDatePickerDialog newInstance(String date) {

    CustomDatePickerDialog f = new CustomDatePickerDialog();

    Bundle bundle = new Bundle();
    bundle.putString(ARG_DATE, date);

    f.setArguments(bundle);

    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      currentDate = args
          .getString(ARG_DATE);
    }
  }

  @SuppressLint("InflateParams")
  @TargetApi(13)
  @Override
  @NonNull
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    // Inflated with no parent because the AlertDialog hosts the view.
    View mDateTimeDialogView = getActivity().getLayoutInflater().inflate(R.layout.custom_time_picker, null);

    ButterKnife.bind(this, mDateTimeDialogView);

    Calendar minCalendar = null, maxCalendar = null;

    if (mDateTimeDialogView != null) {
      cal = Calendar.getInstance();

      // The newest allowed date is 18 years before now and the oldest is 100 years before now. The
      // newest date is also the default start.
      DateTime minDate = new DateTime().minusYears(100);
      DateTime maxDate = new DateTime().minusYears(18);

      if (currentDate != null && currentDate.length() > 0) {
        // Input with parts 1990, 5 and 17 sets year 1990, month 4 and day 17 on cal.
        String[] parts = currentDate.split("/");

        try {
          cal.set(Calendar.YEAR, Integer.parseInt(parts[0]));
          cal.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1); // January is zero-based: 0-11
          cal.set(Calendar.DATE, Integer.parseInt(parts[2]));
        } catch (NumberFormatException e) {
          // A non-numeric part makes the picker start at the newest allowed date instead.
          cal = maxDate.toCalendar(Locale.getDefault());
        }
      } else {
        cal = maxDate.toCalendar(Locale.getDefault());
      }

      // Start values come from cal, whose month is already 0-based.
      mDatePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE),
          new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
              // The title follows the picker only while the calendar view is hidden. SDK 13 and
              // newer check that first, and older releases always update the title.
              if (Build.VERSION.SDK_INT >= 13) {
                if (!mDatePicker.getCalendarViewShown()) {
                  mCalendar.set(Calendar.YEAR, year);
                  mCalendar.set(Calendar.MONTH, monthOfYear);
                  mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                  String title = DateUtils.formatDateTime(
                      getActivity(),
                      mCalendar.getTimeInMillis(),
                      DateUtils.FORMAT_SHOW_DATE
                          | DateUtils.FORMAT_SHOW_WEEKDAY
                          | DateUtils.FORMAT_SHOW_YEAR
                          | DateUtils.FORMAT_ABBREV_WEEKDAY
                          | DateUtils.FORMAT_ABBREV_MONTH);

                  if (dialog != null)
                    dialog.setTitle(title);
                }
              } else {
                mCalendar.set(Calendar.YEAR, year);
                mCalendar.set(Calendar.MONTH, monthOfYear);
                mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String title = DateUtils.formatDateTime(getActivity(),
                    mCalendar.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_WEEKDAY
                        | DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_ABBREV_WEEKDAY
                        | DateUtils.FORMAT_ABBREV_MONTH);

                if (dialog != null)
                  dialog.setTitle(title);
              }
            }
          });

      minCalendar = minDate.toCalendar(Locale.getDefault());
      maxCalendar = maxDate.toCalendar(Locale.getDefault());

      // Runs after the init above. On SDK 11 and newer it sets the bounds and hides the calendar
      // view; on older releases it re-inits the picker with a clamping listener that replaces the
      // title listener.
      initDatePickerCompat(minCalendar, maxCalendar, cal);

      builder.setView(mDateTimeDialogView)
        .setPositiveButton("Done",
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(
                DialogInterface dialog,
                int which) {

              int day = mDatePicker.getDayOfMonth();
              // The picker's month is 0-based, so 1 is added: a picker month of 4 is posted as 5.
              int month = mDatePicker.getMonth() + 1;
              int year = mDatePicker.getYear();

              BusProvider.getInstance().post(new BirthdateChangedEvent(year, month, day));
            }
        });
      // The first title is built from the picker's own values, which can differ from cal after the
      // bounds were applied.
      mCalendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
      builder.setTitle(DateUtils.formatDateTime(
          getActivity(),
          mCalendar.getTimeInMillis(),
          DateUtils.FORMAT_SHOW_DATE
              | DateUtils.FORMAT_SHOW_WEEKDAY
              | DateUtils.FORMAT_SHOW_YEAR
              | DateUtils.FORMAT_ABBREV_WEEKDAY
              | DateUtils.FORMAT_ABBREV_MONTH));
    }

    dialog = builder.create();

    return dialog;
  }

  @TargetApi(13)
  private void initDatePickerCompat(final Calendar minCalendar, final Calendar maxCalendar, Calendar initCalendar) {
    if (mDatePicker == null) return;

    if (Build.VERSION.SDK_INT >= 11) {
      mDatePicker.setMinDate(minCalendar.getTimeInMillis() - 1000);
      mDatePicker.setMaxDate(maxCalendar.getTimeInMillis());
      // Hiding the calendar view is what allows the title listener to update the title on newer
      // releases.
      mDatePicker.setCalendarViewShown(false);
    } else {
      // The date starts at the newest allowed date unless initCalendar is given.
      int initYear = maxCalendar.get(Calendar.YEAR);
      int initMonth = maxCalendar.get(Calendar.MONTH);
      int initDay = maxCalendar.get(Calendar.DAY_OF_MONTH);
  
      int minYear = minCalendar.get(Calendar.YEAR);
      int minMonth = minCalendar.get(Calendar.MONTH);
      int minDay = minCalendar.get(Calendar.DAY_OF_MONTH);
  
      int maxYear = maxCalendar.get(Calendar.YEAR);
      int maxMonth = maxCalendar.get(Calendar.MONTH);
      int maxDay = maxCalendar.get(Calendar.DAY_OF_MONTH);
  
      if (initCalendar != null) {
        initYear = initCalendar.get(Calendar.YEAR);
        initMonth = initCalendar.get(Calendar.MONTH);
        initDay = initCalendar.get(Calendar.DAY_OF_MONTH);
      }
  
      // Keep the picked date within the min and max bounds on older platforms
      mDatePicker.init(initYear, initMonth, initDay, new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int newYear, int newMonth, int day) {
          Calendar thisDateTime = Calendar.getInstance();
          thisDateTime.set(newYear, newMonth, day);
  
          // Maximum date
          if (thisDateTime.after(maxCalendar)) {
            view.updateDate(maxYear, maxMonth, maxDay);
          }
          // Minimum date
          else if (thisDateTime.before(minCalendar)) {
            view.updateDate(minYear, minMonth, minDay);
          } else {
            // Dates inside the bounds are applied again unchanged.
            view.updateDate(newYear, newMonth, day);
          }
        }
      });
    }
  }
}
