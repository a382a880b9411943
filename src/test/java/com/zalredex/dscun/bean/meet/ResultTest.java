/*
 * Checks that Result.get reads each entry of the results array.
 */
package com.zalredex.dscun.bean.meet;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ResultTest {

    @Test
    public void readsTheMatchedUsers() throws Exception {
        List<Result> results = Result.get(new JSONObject(
                "{\"results\":[{\"right\":5000000000,\"name\":\"a\"},{\"right\":7,\"name\":\"b\"}]}"));
        assertEquals(2, results.size());
        // A right value of 5000000000 exceeds the int range and is read whole.
        assertEquals(5000000000L, results.get(0).getRight());
        assertEquals("b", results.get(1).getName());
        // An object without results gives an empty list, not an error.
        assertTrue(Result.get(new JSONObject("{}")).isEmpty());
    }
}
