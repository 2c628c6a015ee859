/*
 * Turns comment and user text into SpannableStrings in which @mentions and #topics# are drawn as
 * blue, non-underlined links, using the shared LinkSpan subclass of ClickableSpan. The builders
 * first assemble the final string, with an optional "@name：" reply prefix and, in
 * buildCommentText, names and topics decoded from Gson JSON lists of RecordModel appended after
 * it. They then scan that string with MENTION_OR_TOPIC_REGEX and attach a span to each match. Each
 * span's click looks the tapped token up in the same decoded list, at tap time, to find an id. It
 * then opens DetailUserActivity or posts a CodedEvent to the EventBusHelper bus.
 */
package app.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import app.event.CodedEvent;
import app.event.EventBusHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrino.makers.MyApplication;
import com.garrino.makers.R;
import com.garrino.makers.model.RecordModel;
import com.garrino.makers.model.TopicModel;
import com.garrino.makers.model.UserInfo;
import com.garrino.makers.ui.activity.CustomerTopicDetailActivity;
import com.garrino.makers.ui.activity.DetailUserActivity;

import com.blankj.utilcode.util.SPUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提及（@）与话题（#）高亮相关的 Span 工具类。
 * 将 @昵称 或 #话题# 变成可点击链接样式。
 */
public class MentionSpans {

    /** @ 提及的正则：@ 后跟中文/字母/数字等 */
    public static final String MENTION_REGEX = "@[я|\\uD83D\\uDE00-\\uD83D\\uDE4F|\\s*\\w\\-\\u4e00-\\u9fa5]+";
    /** # 话题的正则：# 包裹的内容 */
    public static final String TOPIC_REGEX = "#[^#]+#";
    /** 匹配 @提及 或 #话题# */
    public static final String MENTION_OR_TOPIC_REGEX = MENTION_REGEX + "|" + TOPIC_REGEX;

    /** 链接样式的 Span：蓝色、无下划线，点击由子类设置 */
    public static class LinkSpan extends ClickableSpan {
        /**
         * super applies the default link colour and underline; both are then overwritten, so every
         * LinkSpan draws in R.color.color_3789fe with no underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(MyApplication.instance.getResources().getColor(R.color.color_3789fe));
            ds.setUnderlineText(false);
        }

        /**
         * The base click does nothing; the builders override it in anonymous subclasses, while
         * joinUserNames uses the base class, so its span only styles the text.
         */
        @Override
        public void onClick(View widget) {
        }
    }

    /**
     * 构建评论文本：可选的 "@作者：" 前缀，后接 mention/topic JSON 拼成的 @xxx 与 #话题#，
     * 并对 @、# 部分设置为可点击（@ 进入用户详情，# 发送话题事件）。
     */
    public static SpannableString buildCommentText(Context context, UserInfo user, String comment, String mention, String topic) {
        // A new Gson per call; malformed mention or topic JSON makes fromJson throw out of this
        // method.
        Gson gson = new Gson();
        // 若有回复目标用户，拼成 "@名字：正文"
        String content = comment;
        // For user name "Tom" and comment "hi" the content becomes "@Tom：hi", with a full-width
        // colon. A null user.name still yields "@null：" by string concatenation, but then no
        // prefix span is added.
        if (user != null) {
            content = "@" + user.name + "：" + comment;
        }
        // 解析 @被提到的用户 JSON，逐个拼成 @名字
        List<RecordModel> mentionList = null;
        if (!StringUtil.isEmpty(mention)) {
            // The null check that follows also covers JSON text that decodes to null.
            mentionList = gson.fromJson(mention, new TypeToken<List<RecordModel>>() {
            }.getType());
        }
        if (mentionList != null && mentionList.size() > 0) {
            for (RecordModel model : mentionList) {
                // Mention names are appended after the body in list order, so they are found later
                // by the regex scan, not by position.
                content += StringUtil.formatAtMention(model.name);
            }
        }
        // 解析话题列表并拼到内容后面
        List<RecordModel> topicList = null;
        if (!StringUtil.isEmpty(topic)) {
            topicList = gson.fromJson(topic, new TypeToken<List<RecordModel>>() {
            }.getType());
        }
        if (topicList != null && topicList.size() > 0) {
            for (RecordModel model : topicList) {
                content += StringUtil.formatTopic(model.name);
            }
        }
        // The SpannableString is created only after all text is appended, because every span index
        // below refers to this final content.
        SpannableString spannable = new SpannableString(content);
        // 回复目标用户名部分：可点击跳转到用户详情
        if (user != null && user.name != null) {
            // For "Tom", the end is 3 + 2 = 5, so the span covers "@Tom：": the @, the name and the
            // colon.
            spannable.setSpan(new LinkSpan() {
                @Override
                public void onClick(View widget) {
                    DetailUserActivity.goDetail(context, user.id);
                }
            }, 0, user.name.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // 用正则找出所有 @ 与 # 片段并设置点击
        Pattern pattern = Pattern.compile(MENTION_OR_TOPIC_REGEX);
        Matcher matcher = pattern.matcher(content);
        // Every match of the combined pattern is visited; the first character decides whether it
        // is treated as a mention or a topic.
        while (matcher.find()) {
            final String token = matcher.group();
            if (token.startsWith("@")) {
                // mentionList is assigned twice and is not effectively final, so a final copy is
                // needed for the anonymous class to capture it.
                final List<RecordModel> finalMentionList = mentionList;
                // 点击 @xxx 跳转到对应用户详情（从 mentionList 根据昵称取 id）
                spannable.setSpan(new LinkSpan() {
                    @Override
                    public void onClick(View widget) {
                        // If the list is empty or nothing matches, goDetail is still called, with
                        // an empty id.
                        String userId = "";
                        if (finalMentionList != null && finalMentionList.size() > 0) {
                            for (RecordModel model : finalMentionList) {
                                String matchContent = StringUtil.formatAtMention(model.name);
                                // A listed name matches when its formatted form equals the token
                                // plus a space, or starts with the token. The first match wins, so
                                // if a formatted name begins "@Tommy", it also matches the token
                                // "@Tom", and list order decides the id.
                                if (matchContent.equals(token + " ") || matchContent.startsWith(token)) {
                                    userId = model.id;
                                    break;
                                }
                            }
                        }
                        DetailUserActivity.goDetail(context, userId);
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (token.startsWith("#")) {
                final List<RecordModel> finalTopicList = topicList;
                // 点击 #话题#：满足条件时发送话题事件
                spannable.setSpan(new LinkSpan() {
                    @Override
                    public void onClick(View widget) {
                        String topicId = "";
                        String topicName = "";
                        if (finalTopicList != null && finalTopicList.size() > 0) {
                            for (RecordModel model : finalTopicList) {
                                // Topics need an exact match between the formatted topic name and
                                // the tapped token.
                                if (StringUtil.formatTopic(model.name).equals(token)) {
                                    topicId = model.id;
                                    topicName = model.name;
                                    break;
                                }
                            }
                        }
                        // 仅当已保存的 topic 中包含所点击的话题时才发送事件
                        String savedTopic = SPUtils.getInstance().getString("topic", "");
                        // contains is a substring test on the saved "topic" string, so a topic
                        // name that appears inside a longer saved name also passes.
                        if (!StringUtil.isEmpty(topicId)) {
                            // The check and the event both use the tapped topic. With no matching
                            // topic in the list nothing is posted.
                            if (savedTopic.contains(topicName)) {
                                EventBusHelper.getBus().post(new CodedEvent(6, topicId));
                            }
                        }
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // The spans only receive taps once the target TextView has a movement method such as
        // LinkMovementMethod; this method does not set one.
        return spannable;
    }

    /**
     * 构建用户名行：若提供 user，则内容为 "@名字：原文"，名字部分可点击进详情。
     */
    public static SpannableString buildUserText(Context context, UserInfo user, String text) {
        // With a null user the text is returned unchanged, with no spans.
        String content = user != null ? "@" + user.name + "：" + text : text;
        SpannableString spannable = new SpannableString(content);
        if (user != null && user.name != null) {
            spannable.setSpan(new LinkSpan() {
                @Override
                public void onClick(View widget) {
                    DetailUserActivity.goDetail(context, user.id);
                }
            }, 0, user.name.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * 构建带 @ 提及的文本：可选的 "@名字：" 前缀与 @ 片段可点击跳转用户详情。
     */
    public static SpannableString buildMentionText(Context context, UserInfo user, String text, String mention) {
        Gson gson = new Gson();
        // Same prefix rule as buildCommentText, but mention names are not appended, so the @
        // tokens must already be in text for the list lookup to find them.
        String content = user != null ? "@" + user.name + "：" + text : text;
        List<RecordModel> mentionList = null;
        if (!StringUtil.isEmpty(mention)) {
            mentionList = gson.fromJson(mention, new TypeToken<List<RecordModel>>() {
            }.getType());
        }
        SpannableString spannable = new SpannableString(content);
        if (user != null && user.name != null) {
            spannable.setSpan(new LinkSpan() {
                @Override
                public void onClick(View widget) {
                    DetailUserActivity.goDetail(context, user.id);
                }
            }, 0, user.name.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        Pattern pattern = Pattern.compile(MENTION_OR_TOPIC_REGEX);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            final String token = matcher.group();
            // Only @ tokens get spans here; #topic# matches are found but left as plain text.
            if (token.startsWith("@")) {
                final List<RecordModel> finalMentionList = mentionList;
                spannable.setSpan(new LinkSpan() {
                    @Override
                    public void onClick(View widget) {
                        String userId = "";
                        if (finalMentionList != null && finalMentionList.size() > 0) {
                            for (RecordModel model : finalMentionList) {
                                String matchContent = StringUtil.formatAtMention(model.name);
                                if (matchContent.equals(token + " ") || matchContent.startsWith(token)) {
                                    userId = model.id;
                                    break;
                                }
                            }
                        }
                        DetailUserActivity.goDetail(context, userId);
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * 将话题列表以可点击链接形式设置到 TextView，点击进入话题详情 CustomerTopicDetailActivity。
     */
    public static void setTopicLinks(TextView textView, Context context, List<TopicModel> list) {
        // The view is cleared first because each topic is added with append, and earlier content
        // would otherwise remain.
        textView.setText("");
        if (list != null && list.size() > 0) {
            for (final TopicModel topic : list) {
                // Null entries and topics with null content are skipped without adding anything.
                if (topic != null && topic.content != null) {
                    String str = StringUtil.formatTopic(topic.content);
                    SpannableString spannable = new SpannableString(str);
                    int length = str.length();
                    spannable.setSpan(new LinkSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Each span captures its own loop topic, so a tap opens the detail
                            // page for that topic's id.
                            CustomerTopicDetailActivity.goDetail(context, topic.id);
                        }
                    }, 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textView.append(spannable);
                }
                // Set inside the loop, so it is applied only when the list is non-empty; without
                // it the appended spans would not respond to taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /** 将用户列表拼成多段 "@名字" 的 SpannableString，整段为链接样式 */
    public static SpannableString joinUserNames(List<UserInfo> names) {
        String name = "";
        if (names != null && names.size() > 0) {
            for (UserInfo model : names) {
                // Each user's name is formatted with formatAtMention and concatenated in list
                // order.
                if (StringUtil.isEmpty(name)) {
                    name = StringUtil.formatAtMention(model.name);
                } else {
                    name += StringUtil.formatAtMention(model.name);
                }
            }
        }
        SpannableString spannable = new SpannableString(name);
        // For a null or empty list, name is "" and the span has zero length.
        spannable.setSpan(new LinkSpan(), 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /** 对普通文本中的 @ 提及设置可点击（基于 mention JSON 解析用户 id 跳转详情） */
    public static SpannableString linkMentions(Context context, String text, String mention) {
        Gson gson = new Gson();
        List<RecordModel> mentionList = null;
        if (!StringUtil.isEmpty(mention)) {
            mentionList = gson.fromJson(mention, new TypeToken<List<RecordModel>>() {
            }.getType());
        }
        // Unlike the other builders, there is no reply prefix: spans are placed directly on the
        // caller's text.
        SpannableString spannable = new SpannableString(text);
        Pattern pattern = Pattern.compile(MENTION_OR_TOPIC_REGEX);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            final String token = matcher.group();
            if (token.startsWith("@")) {
                final List<RecordModel> finalMentionList = mentionList;
                spannable.setSpan(new LinkSpan() {
                    @Override
                    public void onClick(View widget) {
                        String name = "";
                        if (finalMentionList != null && finalMentionList.size() > 0) {
                            for (RecordModel model : finalMentionList) {
                                String matchContent = StringUtil.formatAtMention(model.name);
                                // Same first-match rule as in buildCommentText; the variable name
                                // receives model.id, not a display name.
                                if (matchContent.equals(token + " ") || matchContent.startsWith(token)) {
                                    name = model.id;
                                    break;
                                }
                            }
                        }
                        // If no listed name matches the token, the detail page is opened with an
                        // empty id.
                        DetailUserActivity.goDetail(context, name);
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
