/*
 * Binds each Frequency to a row that shows its title, and turns a tap on a row into a saved
 * station choice. The tap writes the frequency's id, title and both stream URLs to Prefs, then
 * raises the static HomeFragment.autoStartPending flag. The adapter only reads the list, so the
 * caller owns it.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnonix.rtgguineeradiotv.R;
import com.elnonix.rtgguineeradiotv.models.Frequency;
import com.elnonix.rtgguineeradiotv.utils.Prefs;

import java.util.List;

import app.fragments.HomeFragment;

/**
 * Lists the frequencies of the settings. A tap saves that frequency and asks HomeFragment to
 * start it when the dialog closes.
 */
public class FrequencyAdapter extends RecyclerView.Adapter<FrequencyAdapter.ViewHolder> {
    private final List<Frequency> frequencies;
    private final Activity activity;

    public FrequencyAdapter(List<Frequency> frequencies, Activity activity) {
        this.frequencies = frequencies;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; inflating through the
        // activity gives the row the activity's theme.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_frequency, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Frequency frequency = frequencies.get(position);
        holder.title.setText(frequency.getTitle());
        // The listener is set again on every bind, so a recycled row saves the frequency now at
        // its position, not an earlier one.
        holder.itemView.setOnClickListener(view -> {
            Prefs.getInstance(activity).saveFrequency(frequency.getId(), frequency.getTitle(),
                    frequency.getRadioUrl(), frequency.getLiveTvUrl());
            HomeFragment.autoStartPending = true;
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and shows no rows instead of throwing.
        return frequencies == null ? 0 : frequencies.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.frequency_title);
        }
    }
}
