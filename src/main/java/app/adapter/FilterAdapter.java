/*
 * Binds FilterItemElement entries to ImageView cells of a fixed size, each loading its picture
 * from a path built from imagePath, the item's id and the type string. Filter cells with no file
 * on the device get a generated coloured tile, and the cell whose filter equals selectedFilter is
 * drawn as selected. Taps and long presses report the cell's current adapter position together
 * with the path, which has no extension. imagePath and selectedFilter are read at bind time, so
 * changing either shows only on cells bound afterwards.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasato.gayvideochatfree.Model.FilterItemElement;
import com.drasato.gayvideochatfree.R;

import java.io.File;
import java.util.List;

import app.common.AppConstants;
import app.util.AppUtils;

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
        // Only the field changes; cells already on screen keep their old state until they are
        // bound again.
        selectedFilter = filterType;
    }

    private String pathOf(int position) {
        String itemId = items.get(position).getItemId();
        // With imagePath "/x" and id "42", an emoticon resolves to /x/CONTENT/42 and any other
        // type resolves to /x/42.
        return type.equals("EMOTICON") ? imagePath + File.separator + "CONTENT" + File.separator + itemId
                : imagePath + File.separator + itemId;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setBackgroundResource(R.drawable.filter_cell_background);
        // A 3 dp padding on every side, converted with the screen density, leaves the cell
        // background showing as a frame.
        int frame = AppUtils.dpToPx(3, context.getResources().getDisplayMetrics().density);
        view.setPadding(frame, frame, frame, frame);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        final String path = pathOf(position);
        // Only emoticons add the extension; the path handed to the listeners stays without it.
        String file = type.equals("EMOTICON") ? path + ".webp" : path;
        ImageView view = (ImageView) holder.itemView;
        AppConstants.FilterType filter = AppConstants.getInstance().findFilterType(items.get(position).getItemId());
        // A missing file gives the placeholder tile for filters and a null bitmap for emoticons,
        // which also clears the picture of a recycled cell.
        view.setImageBitmap(new File(file).exists() ? BitmapFactory.decodeFile(file)
                : type.equals("FILTER") ? placeholder(filter) : null);
        view.setSelected(type.equals("FILTER") && filter == selectedFilter);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at tap time and can be NO_POSITION while the item is
                    // being removed; the path is the one captured at bind.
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

    /**
     * Placeholder art for a built-in filter whose thumbnail is not on the device: a tile of its own
     * colour with its name.
     */
    private Bitmap placeholder(AppConstants.FilterType filter) {
        Bitmap tile = Bitmap.createBitmap(itemWidth, itemHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        // The hue spreads the filter types evenly around the colour wheel by ordinal: with 8
        // types, ordinal 2 gets 2 * 360 / 8 = 90 degrees. Saturation and value are fixed.
        canvas.drawColor(Color.HSVToColor(new float[] {
                filter.ordinal() * 360f / AppConstants.FilterType.values().length, 0.7f, 0.45f}));
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        // The text is an eighth of the cell height, with its baseline at the vertical centre, so
        // it sits slightly above the middle.
        text.setTextSize(itemHeight / 8f);
        canvas.drawText(filter.name().replace('_', ' '), itemWidth / 2f, itemHeight / 2f, text);
        return tile;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
