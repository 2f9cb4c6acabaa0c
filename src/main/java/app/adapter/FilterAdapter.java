package app.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasato.gayvideochatfree.Model.FilterItemElement;

import java.io.File;
import java.util.List;

import app.common.AppConstants;

/**
 * A grid of item thumbnails: camera filters ("FILTER", imagePath/itemId) or emoticons ("EMOTICON",
 * imagePath/CONTENT/itemId, shown from the ".webp" file there). A tap passes that path on.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ItemHolder> {

    public interface ItemClickListener {
        void onItemClick(View view, int position, String path);

        void onItemLongClick(View view, int position, String path);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(ImageView view) {
            super(view);
        }
    }

    public String imagePath;
    public ItemClickListener itemClickListener;

    private final Context context;
    private final List<FilterItemElement> items;
    private final String type;
    private final int itemWidth;
    private final int itemHeight;
    private AppConstants.FilterType selectedFilter = AppConstants.FilterType.NONE;

    public FilterAdapter(Context context, List<FilterItemElement> items, String type, int itemWidth,
                         int itemHeight, ItemClickListener itemClickListener) {
        this.context = context;
        this.items = items;
        this.type = type;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.itemClickListener = itemClickListener;
    }

    /** The filter drawn as selected. */
    public void setSelectedFilter(AppConstants.FilterType filterType) {
        selectedFilter = filterType;
    }

    private String pathOf(int position) {
        String itemId = items.get(position).getItemId();
        return type.equals("EMOTICON") ? imagePath + File.separator + "CONTENT" + File.separator + itemId
                : imagePath + File.separator + itemId;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        final String path = pathOf(position);
        String file = type.equals("EMOTICON") ? path + ".webp" : path;
        ImageView view = (ImageView) holder.itemView;
        view.setImageBitmap(new File(file).exists() ? BitmapFactory.decodeFile(file) : null);
        view.setSelected(type.equals("FILTER")
                && AppConstants.getInstance().findFilterType(items.get(position).getItemId()) == selectedFilter);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, holder.getAdapterPosition(), path);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(v, holder.getAdapterPosition(), path);
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
