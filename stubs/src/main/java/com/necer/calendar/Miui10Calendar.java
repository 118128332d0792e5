// Stand-in for NCalendar's Miui10Calendar (com.necer.ncalendar, not served here): a month calendar with a
// selected day. It is a vertical LinearLayout: the calendar (a "‹ 2024年5月 ›" header, the weekday row and
// the month's days) comes first, and the children given in XML (the page content under the calendar) follow.
// Tapping a day selects it; the arrows turn the month (keeping the day of month where it exists). Each change,
// and the first selection (today) once a listener is set, goes to the OnCalendarChangedListener.
package com.necer.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;

import java.time.LocalDate;

public class Miui10Calendar extends LinearLayout implements BaseCalendar {
    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED_COLOR = 0xFFE84E40;

    private final TextView title;
    private final TextView[] cells = new TextView[42];
    private LocalDate selected = LocalDate.now();
    private OnCalendarChangedListener listener;

    public Miui10Calendar(Context context) {
        this(context, null);
    }

    public Miui10Calendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout calendar = new LinearLayout(context);
        calendar.setOrientation(VERTICAL);

        LinearLayout header = row(context);
        TextView previous = cell(context, "‹");
        previous.setOnClickListener(v -> turnMonth(-1));
        title = cell(context, "");
        title.setTypeface(Typeface.DEFAULT_BOLD);
        TextView next = cell(context, "›");
        next.setOnClickListener(v -> turnMonth(1));
        header.addView(previous, new LayoutParams(0, dp(40), 1));
        header.addView(title, new LayoutParams(0, dp(40), 5));
        header.addView(next, new LayoutParams(0, dp(40), 1));
        calendar.addView(header);

        LinearLayout weekRow = row(context);
        for (String weekday : WEEKDAYS) {
            TextView label = cell(context, weekday);
            label.setTextColor(Color.GRAY);
            weekRow.addView(label, new LayoutParams(0, dp(28), 1));
        }
        calendar.addView(weekRow);

        for (int r = 0; r < 6; r++) {
            LinearLayout dayRow = row(context);
            for (int c = 0; c < 7; c++) {
                TextView day = cell(context, "");
                day.setOnClickListener(v -> {
                    Object date = v.getTag();
                    if (date instanceof LocalDate) {
                        select((LocalDate) date, DateChangeBehavior.CLICK);
                    }
                });
                cells[r * 7 + c] = day;
                dayRow.addView(day, new LayoutParams(0, dp(36), 1));
            }
            calendar.addView(dayRow);
        }
        addView(calendar, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        render();
    }

    /** Sets the listener; it is told the current selection (INITIALIZE) right after. */
    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.listener = listener;
        if (listener != null) {
            post(() -> notifyChange(DateChangeBehavior.INITIALIZE));
        }
    }

    private void turnMonth(int months) {
        select(selected.withDayOfMonth(1).plusMonths(months)
                .withDayOfMonth(Math.min(selected.getDayOfMonth(), selected.withDayOfMonth(1).plusMonths(months).lengthOfMonth())),
                DateChangeBehavior.PAGE);
    }

    private void select(LocalDate date, DateChangeBehavior behavior) {
        selected = date;
        render();
        notifyChange(behavior);
    }

    private void notifyChange(DateChangeBehavior behavior) {
        if (listener != null) {
            listener.onCalendarChange(this, selected.getYear(), selected.getMonthValue(), selected, behavior);
        }
    }

    private void render() {
        title.setText(selected.getYear() + "年" + selected.getMonthValue() + "月");
        LocalDate first = selected.withDayOfMonth(1);
        int lead = first.getDayOfWeek().getValue() % 7; // Sunday first
        LocalDate today = LocalDate.now();
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int day = i - lead + 1;
            if (day < 1 || day > first.lengthOfMonth()) {
                cell.setText("");
                cell.setTag(null);
                cell.setBackground(null);
                cell.setClickable(false);
                continue;
            }
            LocalDate date = first.withDayOfMonth(day);
            cell.setText(String.valueOf(day));
            cell.setTag(date);
            cell.setClickable(true);
            cell.setTypeface(date.equals(today) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            if (date.equals(selected)) {
                GradientDrawable mark = new GradientDrawable();
                mark.setShape(GradientDrawable.OVAL);
                mark.setColor(SELECTED_COLOR);
                cell.setBackground(mark);
                cell.setTextColor(Color.WHITE);
            } else {
                cell.setBackground(null);
                cell.setTextColor(date.equals(today) ? SELECTED_COLOR : Color.BLACK);
            }
        }
    }

    private static LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private static TextView cell(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
