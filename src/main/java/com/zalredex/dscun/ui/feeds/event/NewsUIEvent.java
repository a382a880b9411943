/*
 * Wraps a list of News items, kept as the same list reference that was passed in.
 */
package com.zalredex.dscun.ui.feeds.event;

import com.zalredex.dscun.bean.feeds.News;

import java.util.List;

public class NewsUIEvent {

    List<News> news;

    public NewsUIEvent(List<News> news) {
        this.news = news;
    }

    public List<News> getNews() {
        return news;
    }
}
