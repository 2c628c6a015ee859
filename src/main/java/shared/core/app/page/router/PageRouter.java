/*
 * Maps a type code string to the static launcher of one screen, passing the id and backMain along
 * where that launcher takes them. Codes "1" to "8" are handled; null is turned into "" and, like
 * any unmatched code, opens nothing.
 */
package shared.core.app.page.router;

import android.content.Context;

import com.garrino.makers.ui.activity.CustomerTopicDetailActivity;
import com.garrino.makers.ui.activity.DetailUserActivity;
import com.garrino.makers.ui.activity.EveryDayTaskActivity;
import com.garrino.makers.ui.activity.MCDetailActivity;
import com.garrino.makers.ui.activity.MyFeverConversionActivity;
import com.garrino.makers.ui.activity.MyFeverConversionDetailActivity;
import com.garrino.makers.ui.activity.SharePosterActivity;
import com.garrino.makers.ui.activity.WebViewActivity;

/**
 * Opens the screen that a pushed message, a notice or the splash advert names by a type code and
 * an id. backMain makes the opened screen return to the main screen when left.
 */
public class PageRouter {
    /**
     * The router holds no state, so this one instance serves every caller.
     */
    public static final PageRouter INSTANCE = new PageRouter();

    public void open(Context context, String type, String id, boolean backMain) {
        // A switch on a null String throws NullPointerException, hence the mapping to "".
        switch (type == null ? "" : type) {
            case "1":
                DetailUserActivity.goDetail(context, id, backMain);
                break;
            case "2":
                MCDetailActivity.goDetail(context, id, backMain, 0);
                break;
            case "3":
                CustomerTopicDetailActivity.goDetail(context, id, backMain);
                break;
            case "4":
                MyFeverConversionDetailActivity.goDetail(context, id, backMain);
                break;
            case "5":
                MyFeverConversionActivity.goDetail(context, id, backMain);
                break;
            case "6":
                // Codes 6 and 7 ignore the id.
                SharePosterActivity.goDetail(context, backMain);
                break;
            case "7":
                EveryDayTaskActivity.goDetail(context, backMain);
                break;
            case "8":
                // Only the id is passed here, so backMain has no effect for code 8.
                WebViewActivity.goWeb(context, id);
                break;
        }
    }
}
