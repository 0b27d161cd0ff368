/*
 * Serializable response with a status, a code and data that holds a list of banners plus a
 * description URL and a share URL.
 */
package com.soldalin.mpa.model;

import java.io.Serializable;
import java.util.List;

public class BannerModel implements Serializable {
    private static final long serialVersionUID = 1978377407450544067L;

    public String status;
    public int code;
    public Data data;

    public static class Data implements Serializable {
        private static final long serialVersionUID = 5635726319709618303L;
        public List<ban> banner;
        /**
         * Both start as empty strings rather than null when the object is built through its
         * constructor.
         */
        public String descptionUrl = "";
        public String shareUrl = "";

        /**
         * A non-static inner class, so each banner holds a reference to an enclosing Data; its
         * picture, link and text start as empty strings.
         */
        public class ban implements Serializable {
            private static final long serialVersionUID = -6983682318551189256L;

            public String pic = "";
            public String url = "";
            public String desc = "";
        }
    }
}
