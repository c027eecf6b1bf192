/*
 * Lists the plan's days, one row per day, and dates each row relative to today: the current day
 * gets today's date and each other day is offset by its distance from it. Each bind stores the day
 * number and formatted date on the holder, and a tap hands those stored values to the listener.
 */
package app.dietplan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtania.ranveerbrar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The days of the plan, each with its date counted from today, which is the current day; the
 * current day is marked. A tap reports the day and its date.
 */
public class DayProgressAdapter extends RecyclerView.Adapter<DayProgressAdapter.DayViewHolder> {

    public interface DayClickListener {
        void onDayClicked(int day, String date);
    }

    private final int currentDay;
    private final int totalDays;
    private final DayClickListener listener;

    public DayProgressAdapter(int currentDay, int totalDays, DayClickListener listener) {
        this.currentDay = currentDay;
        this.totalDays = totalDays;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return totalDays;
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {
        int day = position + 1;
        Calendar date = Calendar.getInstance();
        // With currentDay 3, position 0 is day 1 and dated today minus two days, while position 4
        // is day 5 and dated today plus two.
        date.add(Calendar.DAY_OF_MONTH, day - currentDay);
        holder.day = day;
        // Month names are English whatever the device language; the date is worked out at bind
        // time, so a row bound again on a later day shows a new date.
        holder.date = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(date.getTime());
        holder.dayView.setText(holder.itemView.getContext().getString(R.string.diet_plan_meal_day) + " " + day);
        holder.dateView.setText(holder.date);
        // Only the current day's row is selected, and recycled rows are reset here as well.
        holder.itemView.setSelected(day == currentDay);
    }

    class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView dayView, dateView;
        private int day;
        private String date;

        DayViewHolder(View view) {
            super(view);
            dayView = view.findViewById(R.id.tv_day);
            dateView = view.findViewById(R.id.tv_day_date);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            listener.onDayClicked(day, date);
        }
    }
}
