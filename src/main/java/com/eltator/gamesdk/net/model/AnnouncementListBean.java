/*
 * Gson reply holding a list of announcements, each with a title, url and content string. Absent
 * keys read as null, and nothing here chooses between url and content.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * The announcements.
 */
public class AnnouncementListBean extends BaseDataV2 {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * An announcement: a page's URL, or its HTML content when it has none.
     */
    public static class Data {
        private String title;
        private String url;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getContent() {
            return content;
        }
    }
}
