/*
 * Lazily creates one shared holder for a Typeface loaded from the app's assets. getTypeface
 * returns null until init has been called with the Application, and each init call reads the font
 * file again.
 */
package app.ui;

import android.app.Application;
import android.graphics.Typeface;

/**
 * @ClassName: FontManager
 * @PackageName: app.ui
 * @Description: 功能描述：字体
 */
public class FontManager {

    public static FontManager instance;
    public Typeface typeface;

    public static synchronized FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    public void init(Application app_instance) {
        typeface = Typeface.createFromAsset(app_instance.getAssets(), "fonts/NOTOSANSHANS-BLACK.OTF");
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
