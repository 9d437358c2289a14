package com.bribetec.happiness2.basic.bean;

/**
 * A signed-in user: the whole NEW_LOGIN_URL answer, or the staff member of this phone
 * (AppContext.getLoginUser). photo is a path on AppContext.HOST.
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
    }
}
