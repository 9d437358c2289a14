package com.bribetec.happiness2.home;

/**
 * One tile of the home grid: its name, its picture and the screen a tap opens.
 */
public class HomeItem {
    private String name;
    private int picId;
    private Class<?> currentClass;

    public HomeItem(String name, int picId, Class<?> currentClass) {
        this.name = name;
        this.picId = picId;
        this.currentClass = currentClass;
    }

    public String getName() {
        return name;
    }

    public int getPicId() {
        return picId;
    }

    public Class<?> getCurrentClass() {
        return currentClass;
    }
}
