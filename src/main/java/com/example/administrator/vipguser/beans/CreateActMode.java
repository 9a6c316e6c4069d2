package com.example.administrator.vipguser.beans;

/**
 * One kind of creation the member can start: its name and the address of its sample page.
 */
public class CreateActMode {
    private String name;
    private String webUrl;

    public CreateActMode() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
