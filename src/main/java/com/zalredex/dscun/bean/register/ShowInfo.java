package com.zalredex.dscun.bean.register;

/**
 * A profile field the user may pick for the profile card: its label and its JSON key.
 */
public class ShowInfo {
    private String title;
    private String key;

    /**
     * title is the label shown; key is the User.KEYS name, as toShowInfo passes it.
     */
    public ShowInfo(String title, String key) {
        this.title = title;
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }
}
