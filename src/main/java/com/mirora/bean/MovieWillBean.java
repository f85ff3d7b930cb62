/*
 * Read-only holder for a list of film entries. Each entry carries sixteen text fields with getters
 * only, so nothing here converts them, and callers must parse numbers or dates themselves.
 */
package com.mirora.bean;

import java.util.List;

/**
 * 影院正在上映的电影
 */
public class MovieWillBean {

    /**
     * Stays null unless filled, and getData returns the field itself, so a caller iterating it
     * must handle null.
     */
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String cast;
        private String code;
        private String country;
        private String director;
        /**
         * Kept as a string, so any arithmetic on running time needs parsing by the caller and
         * fails on non-numeric text.
         */
        private String duration;
        private String highlight;
        private String intro;
        private String language;
        private String name;
        private String poster;
        /**
         * Stored as text, so no date format is enforced here.
         */
        private String publishDate;
        private String publisher;
        /**
         * A string, not a number, so comparing scores as text puts "10" before "9".
         */
        private String score;
        private String showTypes;
        private String stills;
        private String type;

        public String getCast() {
            return cast;
        }

        public String getCode() {
            return code;
        }

        public String getCountry() {
            return country;
        }

        public String getDirector() {
            return director;
        }

        public String getDuration() {
            return duration;
        }

        public String getHighlight() {
            return highlight;
        }

        public String getIntro() {
            return intro;
        }

        public String getLanguage() {
            return language;
        }

        public String getName() {
            return name;
        }

        public String getPoster() {
            return poster;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public String getPublisher() {
            return publisher;
        }

        public String getScore() {
            return score;
        }

        public String getShowTypes() {
            return showTypes;
        }

        public String getStills() {
            return stills;
        }

        public String getType() {
            return type;
        }
    }
}
