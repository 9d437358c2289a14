package com.bribetec.happiness2.basic.bean;

import java.io.Serializable;

/**
 * An elder's camera (BED_GET_CAMERA): the EZVIZ stream address and the access token to play it.
 */
public class Camera implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String name;
        private String ezopen;
        private String access_token;

        public String getName() {
            return name;
        }

        public String getEzopen() {
            return ezopen;
        }

        public String getAccess_token() {
            return access_token;
        }
    }
}
