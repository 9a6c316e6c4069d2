package com.example.administrator.vipguser.global;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The server's address, the addresses of its HTML5 pages and the post types.
 */
public class Constant {

    /**
     * Every request goes to this address; see SystemContext.ROOT_URL_VALUE.
     */
    public static String getRootUrl() {
        return SystemContext.ROOT_URL_VALUE;
    }

    public static class SystemContext {
        /**
         * The server's address: a setting, on this machine by default, at the port that the
         * backend's replacement listens on (the system property vipguser.port, else 8090).
         */
        public static String ROOT_URL_VALUE = "http://127.0.0.1:" + System.getProperty("vipguser.port", "8090");
        public static boolean isDebugShowToast = false;
    }

    public static class HTML5 {
        public static String Html5_Example_Critical = getRootUrl() + "/html5/example_critical.html";
        public static String Html5_Example_Notes = getRootUrl() + "/html5/example_notes.html";
        public static String Html5_Example_Article = getRootUrl() + "/html5/example_article.html";

        /**
         * One argument is a whole address. Otherwise the first is a page path ending in "?",
         * followed by the activity id and the user id.
         */
        public static String getHtml5UrlFotParameter(String... parameters) {
            if (parameters.length == 1) {
                return parameters[0];
            }
            String url = getRootUrl() + parameters[0] + "activityId=" + parameters[1];
            if (parameters.length > 2) {
                url += "&userId=" + parameters[2];
            }
            return url;
        }
    }

    public static class ArticleType {
        /**
         * A post's pattern and the name of its kind.
         */
        public static Map<String, String> activitiesPatternMap = new LinkedHashMap<>();

        static {
            activitiesPatternMap.put("1", "微言");
            activitiesPatternMap.put("2", "笔记");
            activitiesPatternMap.put("3", "文章");
            activitiesPatternMap.put("4", "广告");
            activitiesPatternMap.put("8", "活动");
            activitiesPatternMap.put("9", "新学");
            activitiesPatternMap.put("10", "新学");
            activitiesPatternMap.put("12", "G点");
            activitiesPatternMap.put("16", "教程");
        }
    }
}
