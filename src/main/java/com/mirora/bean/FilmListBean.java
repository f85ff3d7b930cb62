/*
 * Lists of now-showing or upcoming films. Only the entity is Serializable, so a single film can be
 * passed between screens but the whole list object cannot.
 */
package com.mirora.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 正在热映、即将上映的电影列表
 */
public class FilmListBean {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity implements Serializable {
        private String code;// 影片编号
        private String name;
        private String type;
        /**
         * Duration, score and publish date are all strings, so callers format or parse them
         * themselves.
         */
        private String duration;// 片长（分钟）
        private String publishDate;
        private String score;
        private String poster;
        private String cast;// 演员
        /**
         * The show types and stills are single strings, not lists.
         */
        private String showTypes;// 2D/3D等
        private String stills;// 剧照

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getDuration() {
            return duration;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public String getScore() {
            return score;
        }

        public String getPoster() {
            return poster;
        }

        public String getCast() {
            return cast;
        }

        public String getShowTypes() {
            return showTypes;
        }

        public String getStills() {
            return stills;
        }
    }
}
