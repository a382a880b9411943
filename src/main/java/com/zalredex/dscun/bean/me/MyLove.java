/*
 * Parses a JSON object into two Result sections, "leading" and "support". Each section holds a
 * date, a list of hearts, comment strings and integer scores. Result and Heart are inner,
 * non-static classes, so each instance keeps a reference to its enclosing MyLove, and serializing
 * one also serializes that MyLove.
 */
package com.zalredex.dscun.bean.me;

import com.zalredex.dscun.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyLove implements Serializable {
    private Result leading;
    private Result support;

    /**
     * A missing section still gives a Result, with a null time and empty lists.
     */
    public MyLove(JSONObject jData) {
        super();
        leading = new Result(jData.optJSONObject("leading"));
        support = new Result(jData.optJSONObject("support"));
    }

    public Result getLeading() {
        return leading;
    }

    public Result getSupport() {
        return support;
    }

    public class Result implements Serializable{
        /**
         * Only Result declares a serialVersionUID; MyLove and Heart do not.
         */
        private static final long serialVersionUID = 4215175709479838422L;

        private Date time;
        private List<Heart> hearts;
        private List<String> comments;
        private List<Integer> scores;

        public Result(JSONObject jData) {
            super();
            if (jData == null) {
                time = null;
                hearts = new ArrayList<>();
                comments = new ArrayList<>();
                scores = new ArrayList<>();
            } else {
                String date = jData.optString("date");
                // org.json's optString gives an empty string for a missing key, so both a missing
                // and an empty date leave time null.
                if (date != null && !date.isEmpty()) {
                    time = DateUtil.getDate(jData.optString("date"));
                } else {
                    time = null;
                }
                parseHearts(jData.optJSONArray("heart"));
                parseComment(jData.optJSONArray("comment"));
                parseScore(jData.optJSONArray("score"));
            }
        }

        /**
         * Each parse method replaces its list instead of adding to it, so a second call resets the
         * list. A null array gives an empty list.
         */
        public void parseHearts(JSONArray jHearts) {
            JSONObject jHeart;

            hearts = new ArrayList<>();
            if (jHearts != null) {
                for (int i = 0; i < jHearts.length(); i++) {

                    jHeart = jHearts.optJSONObject(i);
                    // Every element of the heart array must be an object, because its fields are
                    // read without a null check.
                    hearts.add(new Heart(jHeart.optLong("id"), jHeart.optString("name")));
                }
            }
        }

        public void parseComment(JSONArray jComment) {
            comments = new ArrayList<>();

            if (jComment != null) {
                for (int i = 0; i < jComment.length(); i++) {
                    comments.add(jComment.optString(i));
                }
            }
        }

        public void parseScore(JSONArray jScore) {
            scores = new ArrayList<>();

            if (jScore != null) {
                for (int i = 0; i < jScore.length(); i++) {
                    // optInt gives 0 for an entry that is not a number, so such entries still add
                    // a 0 score.
                    scores.add(jScore.optInt(i));
                }
            }
        }

        public Date getTime() {
            return time;
        }

        public List<Heart> getHearts() {
            return hearts;
        }

        public List<String> getComments() {
            return comments;
        }

        public List<Integer> getScores() {
            return scores;
        }
    }

    public class Heart implements Serializable {
        Long id;
        String name;

        public Heart(Long id, String name) {
            this.id = id;
            this.name = name;
        }

        public Long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
