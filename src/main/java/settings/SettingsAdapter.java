/*
 * Shows each string of titles in its own row, in array order, with the array's length as the row
 * count. Taps are reported through ActionCallback with the row's current adapter position.
 */
package settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtania.ranveerbrar.R;

import recipes.RecipeItemActions;

/**
 * One row per title; a tap reports the row's position.
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingViewHolder> {
    private final String[] titles;
    private final RecipeItemActions.ActionCallback listener;

    public SettingsAdapter(String[] titles, RecipeItemActions.ActionCallback listener) {
        this.titles = titles;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings, parent, false));
    }

    @Override
    public void onBindViewHolder(SettingViewHolder holder, int position) {
        holder.title.setText(titles[position]);
    }

    /**
     * Not static, so it can reach the adapter's listener.
     */
    class SettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView title;

        SettingViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_setting_title);
            // Set once per holder. Holders are reused for other rows, so the position is read at
            // tap time, not stored at bind time.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row has no
            // current position, and that value is passed on unchanged.
            listener.onItemClick(view, getAdapterPosition());
        }
    }
}
