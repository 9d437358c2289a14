package com.bribetec.happiness2.basic.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Map;

public class MathUtilTest {
    /** The form keeps every pair and signs them sorted by key, over UTF-8, with HttpApi.MD5KEY. */
    @Test
    public void getParamsSignsTheSortedPairs() {
        Map<String, String> p = MathUtil.getParams("page=2", "name=王秀英", "from=app");
        assertEquals("2", p.get("page"));
        assertEquals("王秀英", p.get("name"));
        assertEquals("b33b0ed0812fdad1062c5e8a2dd5767f", p.get("token"));
        assertEquals(4, p.size());
    }
}
