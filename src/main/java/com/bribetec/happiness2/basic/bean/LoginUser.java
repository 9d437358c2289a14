package com.bribetec.happiness2.basic.bean;

/**
 * A signed-in user: the whole NEW_LOGIN_URL answer, or the staff member of this phone
 * (AppContext.getLoginUser). photo is a path on AppContext.HOST; service_id and service_name
 * name the staff member's service organisation.
 */
public class LoginUser {

    private DataBean data;

    public LoginUser(DataBean data) {
        this.data = data;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String user_id;
        private String name;
        private String photo;
        private String service_id;
        private String service_name;

        public DataBean(String user_id, String name, String photo) {
            this.user_id = user_id;
            this.name = name;
            this.photo = photo;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getService_id() {
            return service_id;
        }

        public String getService_name() {
            return service_name;
        }
    }
}
