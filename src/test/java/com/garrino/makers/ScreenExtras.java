/*
 * Builds the inputs for a screen-by-screen test. World seeds the test API server's shared state
 * with a second member, four topics, a post, a comment and a goods item. It also writes a small
 * PNG and a 64-byte file to the app cache and saves the signed-in member to the user store. fill
 * then maps an activity's simple name to the intent extras it gets, and create builds a fragment
 * from its class name, falling back through constructors. Both read a World's fields, so a World
 * must be built first.
 */
package com.garrino.makers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.garrino.makers.json.FerverConversionDetailJson;
import com.garrino.makers.json.FeverExchangeJson;
import com.garrino.makers.model.CommentModel;
import com.garrino.makers.model.ImageGridModel;
import com.garrino.makers.model.TopicOrAtBean;
import com.garrino.makers.model.UserInfo;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import server.ApiServer;
import server.FeverRoutes;

/** The extras and arguments that the app's own callers give each screen (see EveryScreenTest). */
public final class ScreenExtras {
    /**
     * Fully qualified names that create loads with Class.forName. Each must name a Fragment
     * subclass that has a public no-argument, String or int constructor; otherwise create throws.
     */
    public static final String[] FRAGMENTS = {
            "app.message.fragment.AtMessageFragment",
            "app.message.fragment.FeverStaggerFragment",
            "app.message.fragment.McListFragment",
            "app.message.fragment.MessageCommentFragment",
            "app.message.fragment.MessageCommentTabFragment",
            "app.message.fragment.MessageFansFragment",
            "app.message.fragment.MusicListFragment",
            "app.message.fragment.MyAlbumFragment",
            "app.message.fragment.MyCollectionFragment",
            "app.message.fragment.MyCreatedTopicFragment",
            "app.message.fragment.MyFollowTopicFragment",
            "app.message.fragment.MyPublishFragment",
            "app.message.fragment.SearchMcFragment",
            "app.message.fragment.TopicFollowFragment",
            "app.message.fragment.TopicFragment",
            "app.message.fragment.TopicHotFragment",
            "app.message.fragment.TopicListFragment",
            "app.message.fragment.TopicSearchFragment",
            "app.message.fragment.TopicTabsCompactFragment",
            "app.message.fragment.TopicTabsFragment",
            "app.message.fragment.TopicUserListFragment",
            "app.message.fragment.UserFeverMcFragment",
            "app.message.fragment.UserSearchFragment",
            "com.garrino.makers.ui.fragment.HomeFragment",
            "com.garrino.makers.ui.fragment.MyFragment",
            "com.garrino.makers.ui.fragment.SquareFocusFragment",
            "com.garrino.makers.ui.fragment.SquareFragment",
    };

    /** The signed-in member, another member, a post of the other member, a topic, a comment, a picture and a video. */
    public static final class World {
        /**
         * Ids are kept as strings through String.valueOf, so a numeric id 7 becomes "7". picture
         * and video hold absolute file paths in the cache directory.
         */
        public String me, other, post, topic, comment, picture, video, goods;

        /**
         * signedIn must hold an "id" entry. Without one, String.valueOf turns the missing value
         * into the text "null", and every extra built from me carries it.
         */
        public World(ApiServer server, Map<String, Object> signedIn) throws Exception {
            File dir = RuntimeEnvironment.getApplication().getCacheDir();
            File png = new File(dir, "p.png"), mp4 = new File(dir, "v.mp4");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // A 40x40 ARGB bitmap compressed as PNG at quality 100 gives a real image file
                // that decoders can read.
                android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            try (FileOutputStream out = new FileOutputStream(mp4)) {
                // Leaves an existing file whose content is 64 zero bytes, so screens that check
                // the path find a file there.
                out.write(new byte[64]);
            }
            picture = png.getPath();
            video = mp4.getPath();
            // Holding the lock on server.state keeps these inserts from interleaving with any
            // other code that synchronizes on the same object.
            synchronized (server.state) {
                me = String.valueOf(signedIn.get("id"));
                other = String.valueOf(server.state.addUser("Other", "13900000002").get("id"));
                // The first topic, owned by other, is the one every topic extra and argument
                // points at.
                topic = String.valueOf(server.state.addTopic("travel", other).get("id"));
                // Three more topics, also owned by other, so topic lists hold more than one row.
                for (String more : new String[]{"food", "music", "sport"}) server.state.addTopic(more, other);
                // A type-2 post by other whose image URL points at p.png under the server's /cos
                // path.
                Map<String, Object> p = server.state.addPost(other, 2, server.url() + "/cos/p.png", "a post");
                // relatedTopics is stored as a JSON string that links the post to the travel topic
                // by its id.
                p.put("relatedTopics", "[{\"id\":\"" + topic + "\",\"name\":\"travel\"}]");
                post = String.valueOf(p.get("id"));
                // A comment by the signed-in member on other's post, with null as the third
                // argument.
                comment = String.valueOf(server.state.addComment(me, post, null, "nice").get("id"));
                goods = String.valueOf(FeverRoutes.of(server).addGoods(server.state, "1", "cup", 5, 0).get("id"));
            }
            // as the My tab stores the signed-in member once it has loaded them
            app.util.UserInfoStore.saveUserInfo(json(GSON.toJson(signedIn), UserInfo.class));
        }
    }

    /**
     * A single shared Gson instance, used both for the json helper and to serialize signedIn into
     * a UserInfo.
     */
    private static final Gson GSON = new Gson();

    private static <T> T json(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /** Puts the extras that the screen's callers put. */
    public static void fill(String activity, Intent intent, World w) {
        // One topic bean shared by all the camera cases that take a topicOrAtBean extra.
        TopicOrAtBean topic = new TopicOrAtBean("travel", w.topic);
        // A UserInfo carrying only id and name; the guide screens receive it as their userInfo
        // extra.
        UserInfo user = json("{\"id\":\"" + w.me + "\",\"name\":\"Me\"}", UserInfo.class);
        // Any activity name not listed falls through the switch and gets no extras.
        switch (activity) {
            case "AccountExceptionActivity": intent.putExtra("content", "请重新登录"); break;
            case "CameraActivity": intent.putExtra("position", 1).putExtra("topicOrAtBean", topic); break;
            case "CameraChooseActivity": intent.putExtra("topicOrAtBean", topic); break;
            case "CameraPhotoActivity": intent.putExtra("images_path", new String[]{w.picture}); break;
            case "CameraPublishActivity":
                ArrayList<ImageGridModel> images = new ArrayList<>();
                images.add(new ImageGridModel(w.picture, true));
                intent.putExtra("images", images).putExtra("type", 2).putExtra("topicOrAtBean", topic);
                break;
            case "CameraPublishATActivity":
            case "CameraPublishATSearchActivity":
            case "CameraPublishTopicSearchActivity":
            case "PublishTopicListActivity":
                // An empty but present list, so a screen that reads "list" gets an empty list
                // rather than none.
                intent.putParcelableArrayListExtra("list", new ArrayList<Parcelable>());
                break;
            case "MyFeverExchangeMCActivity":
                ArrayList<Parcelable> posts = new ArrayList<>();
                // The post id is inserted without quotes, so it parses as a JSON number; this
                // holds only while w.post is numeric.
                posts.add(json("{\"id\":" + w.post + ",\"content\":\"a post\",\"type\":2}", com.garrino.makers.model.MCModel.class));
                intent.putParcelableArrayListExtra("list", posts);
                break;
            case "CameraVideoActivity": intent.putExtra("video_path", w.video).putExtra("topicOrAtBean", topic); break;
            case "CameraVideoCoverActivity": intent.putExtra("video_path", w.video).putExtra("img_path", w.picture); break;
            case "CameraVideoPreviewActivity": intent.putExtra("video_path", w.video); break;
            case "CommentOffActivity":
                // relatedMcId is unquoted as well, so it parses as a number taken from the post
                // id.
                intent.putExtra("commentModel", json("{\"id\":\"" + w.comment + "\",\"userId\":\"" + w.me
                        + "\",\"name\":\"Me\",\"comment\":\"nice\",\"relatedMcId\":" + w.post + "}", CommentModel.class));
                break;
            case "CustomerTopicDetailActivity": intent.putExtra("topic_id", w.topic); break;
            case "DetailUserActivity":
            case "DetailUserActivity2":
            case "UserFansListActivity":
            case "UserFollowListActivity":
                intent.putExtra("id", w.other).putExtra("user_id", w.other).putExtra("user_name", "Other");
                break;
            case "HomeSearchResultActivity": intent.putExtra("key_word", "post"); break;
            case "LoginBindActivity": intent.putExtra("uid", "wx1").putExtra("name", "wx").putExtra("gender", "1").putExtra("iconurl", ""); break;
            case "MCDetailActivity": intent.putExtra("id", w.post).putExtra("image_index", 0); break;
            case "McCommentListActivity": intent.putExtra("mc_id", w.post).putExtra("mtag", 0); break;
            case "McDealActivity":
            case "TipOffActivity":
                intent.putExtra("mtag", 1).putExtra("v_h", 0).putExtra("Y", 0).putExtra("mc_id", w.post)
                        .putExtra("issuer_id", w.other).putExtra("issuer_name", "Other");
                break;
            case "McRepeatActivity": intent.putExtra("mc_id", w.post); break;
            case "MessageReplyCommentActivity": intent.putExtra("mc_id", w.post).putExtra("comment_id", w.comment); break;
            case "MyFerverExchangeGuideActivity":
                // A balance of 0 is the only field set on the exchange content.
                intent.putExtra("feverExchange", json("{\"balance\":0}", FeverExchangeJson.Content.class));
                break;
            case "MyFeverApplyActivity":
                // The goods id is unquoted, and feverMallSkus is an empty array, so the screen
                // gets a detail bean with no SKUs.
                intent.putExtra("activity_detail_id", json("{\"id\":" + w.goods + ",\"title\":\"cup\",\"feverMallSkus\":[]}",
                        FerverConversionDetailJson.FeverGoodsDetailBean.class));
                break;
            case "MyFeverConversionDetailActivity": intent.putExtra("activity_detail_id", w.goods); break;
            case "MyFeverUserListActivity": intent.putExtra("type", 1); break;
            case "PicDetailActivity":
                ArrayList<String> pictures = new ArrayList<>();
                pictures.add(w.picture);
                intent.putStringArrayListExtra("img", pictures).putExtra("index", 0);
                break;
            case "UserEditActivity": intent.putExtra("user_edit_flag", "name").putExtra("content", "Me"); break;
            case "UserGuideActivity":
            case "UserGuide2Activity":
                intent.putExtra("userInfo", user);
                break;
            case "WebViewActivity":
            case "NoScrollWebViewActivity":
                intent.putExtra("title", "about").putExtra("url", "about:blank");
                break;
        }
    }

    /** The fragment made as its creators make it: with their constructor argument and arguments. */
    public static androidx.fragment.app.Fragment create(String name, World w) throws Exception {
        // An unknown name raises ClassNotFoundException, which propagates to the caller.
        Class<?> type = Class.forName(name);
        String simple = type.getSimpleName();
        androidx.fragment.app.Fragment f;
        try {
            // The no-argument constructor is tried first.
            f = (androidx.fragment.app.Fragment) type.getConstructor().newInstance();
        } catch (NoSuchMethodException e) {
            try {
                // The string argument is chosen by name prefix. TopicHotFragment gets w.topic,
                // MusicListFragment gets "1", SearchMcFragment and UserSearchFragment get "post",
                // and MyPublishFragment falls through to w.other.
                String value = simple.startsWith("Topic") ? w.topic : simple.startsWith("Music") ? "1"
                        : simple.startsWith("Search") || simple.startsWith("UserSearch") ? "post" : w.other;
                f = (androidx.fragment.app.Fragment) type.getConstructor(String.class).newInstance(value);
            } catch (NoSuchMethodException e2) {
                // The last fallback passes 0. If there is no int constructor either, this
                // NoSuchMethodException propagates.
                f = (androidx.fragment.app.Fragment) type.getConstructor(int.class).newInstance(0);
            }
        }
        Bundle args = new Bundle();
        if (simple.equals("SquareFocusFragment")) {
            // parseInt needs w.topic to be a decimal integer; any other value throws
            // NumberFormatException here.
            args.putInt("topicId", Integer.parseInt(w.topic));
            args.putString("topicTitle", "travel");
            args.putInt("Tag", 1);
            f.setArguments(args);
        } else if (simple.equals("SquareFragment")) {
            // SquareFragment takes the topic id as a string under a different key from
            // SquareFocusFragment.
            args.putString("topic_id", w.topic);
            f.setArguments(args);
        }
        // Fragments other than the two Square ones are returned with no arguments set.
        return f;
    }
}
