/*
 * Supplies the fixed list of lookup-table colour filters and turns them into GPUImage filters.
 * getBeautyFilters gives display metadata. The two factory methods wrap a lookup bitmap in a
 * GPUImageLookupFilter. loadFilteredThumbnails compresses one photo and renders it once per
 * filter, so the user sees a preview for each style. The entry order and names in getBeautyFilters
 * must match the parallel arrays in loadFilteredThumbnails for indexes to line up across the two
 * lists.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garrino.makers.R;
import com.garrino.makers.model.BeautyFilterModel;
import com.garrino.makers.model.BeautyFilterModel2;

import com.nanchen.compresshelper.CompressHelper;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BeautyFilters {


    /**
     * Builds 17 entries. The first has filter resource 0, which marks the unfiltered original, and
     * each later one pairs a preview drawable with its lookup-table drawable.
     */
    public static List<BeautyFilterModel> getBeautyFilters() {
        List<BeautyFilterModel> list = new ArrayList<>();

        list.add(new BeautyFilterModel("原图", R.drawable.beauty_original, 0));
        list.add(new BeautyFilterModel("标准", R.drawable.beauty_biaozhun, R.drawable.filter_biaozhun));
        list.add(new BeautyFilterModel("樱红", R.drawable.beauty_yinghong, R.drawable.filter_yinghong));
        list.add(new BeautyFilterModel("云裳", R.drawable.beauty_yunshang, R.drawable.filter_yunshang));
        list.add(new BeautyFilterModel("纯真", R.drawable.beauty_chunzhen, R.drawable.filter_chunzhen));
        list.add(new BeautyFilterModel("白兰", R.drawable.beauty_bailan, R.drawable.filter_bailan));
        list.add(new BeautyFilterModel("元气", R.drawable.beauty_yuanqi, R.drawable.filter_yuanqi));
        list.add(new BeautyFilterModel("超脱", R.drawable.beauty_chaotuo, R.drawable.filter_chaotuo));
        list.add(new BeautyFilterModel("香氛", R.drawable.beauty_xiangfen, R.drawable.filter_xiangfen));
        list.add(new BeautyFilterModel("浪漫", R.drawable.beauty_langman, R.drawable.filter_langman));
        list.add(new BeautyFilterModel("清新", R.drawable.beauty_qingxin, R.drawable.filter_qingxin));
        list.add(new BeautyFilterModel("唯美", R.drawable.beauty_weimei, R.drawable.filter_weimei));
        list.add(new BeautyFilterModel("粉嫩", R.drawable.beauty_fennen, R.drawable.filter_fennen));
        list.add(new BeautyFilterModel("怀旧", R.drawable.beauty_huaijiu, R.drawable.filter_huaijiu));
        list.add(new BeautyFilterModel("蓝调", R.drawable.beauty_landiao, R.drawable.filter_landiao));
        list.add(new BeautyFilterModel("清凉", R.drawable.beauty_qingliang, R.drawable.filter_qingliang));
        list.add(new BeautyFilterModel("日系", R.drawable.beauty_rixi, R.drawable.filter_rixi));

        return list;
    }

    public static GPUImageFilter createFilterFromResource(Context context, int resId) {
        // GPUImageLookupFilter takes the lookup image as its second input, which is why setBitmap
        // is called on the two-input type.
        GPUImageTwoInputFilter gpuFilter = new GPUImageLookupFilter();
        // Decodes the drawable on every call, so each filter carries its own bitmap copy of the
        // lookup table.
        gpuFilter.setBitmap(BitmapFactory.decodeResource(context.getResources(), resId));
        return gpuFilter;
    }

    public static GPUImageFilter createFilterFromBitmap(Bitmap bitmap) {
        GPUImageTwoInputFilter gpuFilter = new GPUImageLookupFilter();
        gpuFilter.setBitmap(bitmap);
        return gpuFilter;
    }

    public static List<BeautyFilterModel2> loadFilteredThumbnails(Context context, String path) {
        // The photo is compressed first, so all 17 renders work on a smaller bitmap rather than
        // the full-size file.
        Bitmap src = CompressHelper.getDefault(context).compressToBitmap(new File(path));

        List<BeautyFilterModel2> results = new ArrayList<>();

        // Parallel to name below. Index 0 holds 0 instead of a resource, and the loop handles it
        // without building a filter.
        int[] resId = new int[]{0, R.drawable.filter_biaozhun, R.drawable.filter_yinghong, R.drawable.filter_yunshang, R.drawable.filter_chunzhen, R.drawable.filter_bailan, R.drawable.filter_yuanqi, R.drawable.filter_chaotuo, R.drawable.filter_xiangfen, R.drawable.filter_langman, R.drawable.filter_qingxin, R.drawable.filter_weimei, R.drawable.filter_fennen, R.drawable.filter_huaijiu, R.drawable.filter_landiao, R.drawable.filter_qingliang, R.drawable.filter_rixi};
        String[] name = new String[]{"原图", "标准", "樱红", "云裳", "纯真", "白兰", "元气", "超脱", "香氛", "浪漫", "清新", "唯美", "粉嫩", "怀旧", "蓝调", "清凉", "日系"};
        jp.co.cyberagent.android.gpuimage.GPUImage gpuImage = new jp.co.cyberagent.android.gpuimage.GPUImage(context);
        for (int i = 0; i < resId.length; i++) {
            BeautyFilterModel2 model = null;
            // The source is set again on each pass so that each filter is applied to the untouched
            // original and not to the previous result.
            gpuImage.setImage(src);

            // Entry 0 reuses the compressed source bitmap itself, so no GPU pass is made for the
            // original.
            if (i == 0) {
                model = new BeautyFilterModel2(name[i], src, resId[i]);
            } else {

                gpuImage.setFilter(createFilterFromResource(context, resId[i]));
                // Each call renders into a new bitmap. All 17 thumbnails stay in memory in the
                // returned list.
                Bitmap bitmap = gpuImage.getBitmapWithFilterApplied();
                model = new BeautyFilterModel2(name[i], bitmap, resId[i]);

            }
            results.add(model);
        }

        return results;
    }
}
