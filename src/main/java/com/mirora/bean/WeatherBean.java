/*
 * Read-only holder for a weather forecast: a list of results, each with a daily forecast list
 * whose entries give date, weather, temperature and wind as text.
 */
package com.mirora.bean;

import java.util.List;

/**
 * 城市的天气预报
 */
public class WeatherBean {

    private List<ResultsEntity> results;

    public List<ResultsEntity> getResults() {
        return results;
    }

    public static class ResultsEntity {
        /**
         * Index 0 is today and later indices follow day by day, so a three-day view reads indices
         * 0 to 2.
         */
        private List<WeatherDataEntity> weather_data;// 今天起每天一条

        public List<WeatherDataEntity> getWeather_data() {
            return weather_data;
        }

        public static class WeatherDataEntity {
            private String date;
            private String weather;
            private String temperature;
            private String wind;

            public String getDate() {
                return date;
            }

            public String getWeather() {
                return weather;
            }

            public String getTemperature() {
                return temperature;
            }

            public String getWind() {
                return wind;
            }
        }
    }
}
