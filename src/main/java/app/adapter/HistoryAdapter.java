/*
 * Shows HistoryIconItem entries as inflated icons in a RecyclerView, using the decoded profile
 * bytes or a placeholder chosen by gender code. selectedPosition is read only while binding, so
 * after it changes the affected icons have to be bound again for the mark to move. A tap reports
 * the position the holder has at that moment and the item found there.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasato.gayvideochatfree.Model.HistoryIconItem;
import com.drasato.gayvideochatfree.R;

import java.util.ArrayList;

import app.util.AppUtils;

/**
 * The history strip: one icon per match (the partner's photo, else the gendered placeholder); the
 * icon at selectedPosition is marked selected. A tap goes to onItemClickListener.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.IconHolder> {

    /** Told which icon was tapped. */
    public interface Listener {
        void onItemClick(int position, HistoryIconItem item);
    }

    public Listener onItemClickListener;
    /**
     * -1 matches no position, so no icon is selected.
     */
    public int selectedPosition = -1;

    private final Context context;
    private final ArrayList<HistoryIconItem> items;

    public HistoryAdapter(Context context, ArrayList<HistoryIconItem> items) {
        this.context = context;
        this.items = items;
    }

    public HistoryIconItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The same value as getItemCount, under the count name that list adapters use.
     */
    public int getCount() {
        return getItemCount();
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IconHolder(LayoutInflater.from(context).inflate(R.layout.item_history_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(final IconHolder holder, int position) {
        HistoryIconItem item = items.get(position);
        if (item.getProfileImg() != null) {
            holder.icon.setImageBitmap(AppUtils.decodeBitmap(item.getProfileImg()));
        } else {
            // Only "F" picks the woman image; any other code, including null, gives the man image.
            holder.icon.setImageResource("F".equals(item.getGenderCode())
                    ? R.drawable.img_profile_woman : R.drawable.img_profile_man);
        }
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind. NO_POSITION,
                // which occurs while an item is being removed, is skipped, so the list is never
                // indexed with it.
                int tapped = holder.getAdapterPosition();
                if (tapped != RecyclerView.NO_POSITION && onItemClickListener != null) {
                    onItemClickListener.onItemClick(tapped, items.get(tapped));
                }
            }
        });
    }

    static class IconHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        IconHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.history_icon_img);
        }
    }
}
