/*
 * Checks that TagsUtils returns interest tags for a type only after a role has signed in against
 * the fake server. It also checks that random colour picks are all distinct: asking for 8 gives
 * null, while 7 gives seven different values.
 */
package com.zenvolio.core.util;

import com.zenvolio.test.ServerTest;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class TagsUtilsTest extends ServerTest {

    @Test
    public void tagsComeFromTheSignedInRolesInterest() throws Exception {
        // With no signed-in role there are no tags; type 10 stays null even after sign-in, so only
        // matching types yield a list.
        assertNull(TagsUtils.getTagsByType(3029, 9));
        signIn("13800000001", "123456");
        assertEquals(Arrays.asList("徒步", "登山"), TagsUtils.getTagsByType(3029, 9));
        assertNull(TagsUtils.getTagsByType(3029, 10));
    }

    @Test
    public void randomColoursAreDistinctUpToThePalette() {
        assertNull(TagsUtils.getRandomColor(8));
        int[] colors = TagsUtils.getRandomColor(7);
        HashSet<Integer> distinct = new HashSet<>();
        for (int c : colors) {
            distinct.add(c);
        }
        assertEquals(7, distinct.size());
        // getRandomIndex(5, 3) must yield exactly three indices; their range and distinctness are
        // not checked.
        assertEquals(3, TagsUtils.getRandomIndex(5, 3).length);
    }
}
