package renbeto.analytics.core;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RecentItemsTest extends SdkTestBase {

    @Test
    public void trimsSplitsCutsAndKeepsTheLastTen() {
        RecentItems items = new RecentItems();
        items.add(null);
        items.add("   ");
        items.add(" a , b ,, c ");
        assertEquals("a,b,c", items.toString());
        items.add("abcdefghijklmnopqrstuvwxyz");
        assertEquals("a,b,c,abcdefghijklmnopqrst", items.toString());
        for (int i = 0; i < 9; i++) items.add("n" + i);
        assertEquals("abcdefghijklmnopqrst,n0,n1,n2,n3,n4,n5,n6,n7,n8", items.toString());
    }
}
