package com.ly.adpoymer.model;

import org.quatetix.library.json.JsonColunm;

import java.util.List;

/**
 * An fmobi ad space reply's data, mapped by the JSON names of JsonConstants.
 */
public class ServerParam {

    public static class Data {
        @JsonColunm(name = "adspace")
        private List<Adspace> adspace;

        public List<Adspace> getAdspace() {
            return adspace;
        }
    }

    public static class Adspace {
        @JsonColunm(name = "aid")
        private int aid;
        @JsonColunm(name = "adformat")
        private int adformat;
        @JsonColunm(name = "creative")
        private List<Creative> creative;

        public int getAid() {
            return aid;
        }

        public int getAdformat() {
            return adformat;
        }

        public List<Creative> getCreative() {
            return creative;
        }
    }

    public static class Creative {
        @JsonColunm(name = "cid")
        private int cid;
        @JsonColunm(name = "source")
        private int source;
        @JsonColunm(name = "banner")
        private Banner banner;
        @JsonColunm(name = "event")
        private List<Event> event;
        @JsonColunm(name = "click")
        private List<String> click;
        @JsonColunm(name = "impresstion")
        private List<String> impresstion;
        @JsonColunm(name = "app")
        private App app;
        @JsonColunm(name = "tracking")
        private List<Tracking> tracking;
        @JsonColunm(name = "ad_native")
        private List<AdNative> ad_native;

        public int getCid() {
            return cid;
        }

        public int getSource() {
            return source;
        }

        public Banner getBanner() {
            return banner;
        }

        public List<Event> getEvent() {
            return event;
        }

        public List<String> getClick() {
            return click;
        }

        public List<String> getImpresstion() {
            return impresstion;
        }

        public App getApp() {
            return app;
        }

        public List<Tracking> getTracking() {
            return tracking;
        }

        public List<AdNative> getAd_native() {
            return ad_native;
        }
    }

    public static class Banner {
        @JsonColunm(name = "creative_url")
        private String creative_url;

        public String getCreative_url() {
            return creative_url;
        }
    }

    public static class Event {
        @JsonColunm(name = "event_key")
        private int event_key;
        @JsonColunm(name = "event_value")
        private String event_value;

        public int getEvent_key() {
            return event_key;
        }

        public String getEvent_value() {
            return event_value;
        }
    }

    public static class App {
        @JsonColunm(name = "app_package")
        private String app_package;
        @JsonColunm(name = "app_name")
        private String app_name;

        public String getApp_package() {
            return app_package;
        }

        public String getApp_name() {
            return app_name;
        }
    }

    public static class Tracking {
        @JsonColunm(name = "tracking_value")
        private List<String> tracking_value;

        public List<String> getTracking_value() {
            return tracking_value;
        }
    }

    public static class AdNative {
        @JsonColunm(name = "index")
        private int index;
        @JsonColunm(name = "index_value")
        private String index_value;
        @JsonColunm(name = "required_value")
        private String required_value;

        public int getIndex() {
            return index;
        }

        public String getIndex_value() {
            return index_value;
        }

        public String getRequired_value() {
            return required_value;
        }
    }
}
