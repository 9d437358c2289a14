/*
 * Plain data holder for a service category (ids, item name, description, photo path, avatar) with
 * getters and setters and no logic of its own.
 */
package com.bribetec.happiness2.home.Service;

public class QRService {
    int par_id;
    int id;
    /**
     * QrFatherServieAdapter shows this as the row label and also uses it as the asset image file
     * name.
     */
    String item_name;
    String short_description;
    String photo_path;
    String avatar;

    public String getAvatar() {
        return avatar;
    }

    public int getPar_id() {
        return par_id;
    }

    public void setPar_id(int par_id) {
        this.par_id = par_id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }



    public int getId() {
        return id;
    }

    public String getItem_name() {
        return item_name;
    }
    public String getShort_description() {
        return short_description;
    }

    public void setShort_description(String short_description) {
        this.short_description = short_description;
    }
    public String getPhoto_path() {
        return photo_path;
    }

    public void setPhoto_path(String photo_path) {
        this.photo_path = photo_path;
    }

}
