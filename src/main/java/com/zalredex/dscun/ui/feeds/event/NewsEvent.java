/*
 * Wraps a single News item, fixed at construction.
 */
package com.zalredex.dscun.ui.feeds.event;

import com.zalredex.dscun.bean.feeds.News;

public class NewsEvent {

    News news;

    public NewsEvent(News news) {
        this.news = news;
    }

    public News getNews() {
        return news;
    }
}
