/*
 * Builds a new GPUImage filter for each camera filter type and caches none of them. Simple effects
 * are single library filters. The lookup types colour-map through a bitmap decoded from a
 * drawable. The photo-style types chain tone filters in a GPUImageFilterGroup, and the two private
 * helpers build those lookup filters and groups.
 */
package app.camera;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

import app.common.AppConstants;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

import com.drasato.gayvideochatfree.R;

/**
 * The GPUImage filter of a camera filter type for the preview. NONE is a plain pass-through
 * filter, so choosing it clears an earlier effect; null only for a null type.
 */
public class FilterFactory {

    /**
     * The context is only read for AMATORKA, MISS_ETIKATE and SOFT_ELEGANCE, so other types work
     * with a null context. Every call returns new objects, so no two callers share a filter's
     * state.
     */
    public static GPUImageFilter createFilter(Context context, AppConstants.FilterType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SKETCH:
                return new GPUImageSketchFilter();
            case INVERT:
                return new GPUImageColorInvertFilter();
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            case TOON:
                return new GPUImageToonFilter();
            case POSTERIZE:
                return new GPUImagePosterizeFilter();
            case EMBOSS:
                return new GPUImageEmbossFilter();
            case AMATORKA:
                // A single lookup filter over one colour table; its drawable is decoded again on
                // each call.
                return lookup(context, R.drawable.lookup_amatorka);
            case MISS_ETIKATE:
                return lookup(context, R.drawable.lookup_miss_etikate);
            case SOFT_ELEGANCE:
                // A group runs its filters in list order, so colours mapped by the first table
                // feed into the second.
                return group(lookup(context, R.drawable.lookup_soft_elegance_1),
                        lookup(context, R.drawable.lookup_soft_elegance_2));
            // The photo-style filters are tone adjustments GPUImage has.
            case LOMO:
                // In GPUImage 1.0 leaves contrast and saturation unchanged, so 1.4f and 1.3f raise
                // both before the vignette darkens the edges.
                return group(new GPUImageContrastFilter(1.4f), new GPUImageSaturationFilter(1.3f), new GPUImageVignetteFilter());
            case EARLYBIRD:
                // Sepia intensity 0.4f blends in only part of the full tone that 1.0f would give.
                return group(new GPUImageSepiaToneFilter(0.4f), new GPUImageVignetteFilter());
            case HUDSON:
                return group(new GPUImageBrightnessFilter(0.1f), new GPUImageContrastFilter(1.2f));
            case HEFE:
                return group(new GPUImageContrastFilter(1.3f), new GPUImageSaturationFilter(1.4f));
            case SIERRA:
                return group(new GPUImageSaturationFilter(0.8f), new GPUImageVignetteFilter());
            case NASHVILLE:
                return group(new GPUImageSepiaToneFilter(0.2f), new GPUImageBrightnessFilter(0.1f));
            case RISE:
                return group(new GPUImageBrightnessFilter(0.15f), new GPUImageSaturationFilter(0.9f));
            case BRANNAN:
                return group(new GPUImageContrastFilter(1.5f), new GPUImageSaturationFilter(0.7f));
            default:
                // Only NONE reaches this branch, because every other constant has a case. A
                // constant added to the enum without a case here also gets this pass-through
                // filter.
                return new GPUImageFilter();
        }
    }

    /**
     * Decodes the drawable into a new bitmap on every call; setBitmap makes it the colour table
     * used for each pixel.
     */
    private static GPUImageFilter lookup(Context context, int lookupRes) {
        GPUImageLookupFilter filter = new GPUImageLookupFilter();
        filter.setBitmap(BitmapFactory.decodeResource(context.getResources(), lookupRes));
        return filter;
    }

    /**
     * Copies the arguments in argument order, which is the order the group applies them. For
     * example, group(a, b) runs a, then runs b on a's output.
     */
    private static GPUImageFilter group(GPUImageFilter... filters) {
        List<GPUImageFilter> list = new ArrayList<>();
        for (GPUImageFilter filter : filters) {
            list.add(filter);
        }
        return new GPUImageFilterGroup(list);
    }
}
