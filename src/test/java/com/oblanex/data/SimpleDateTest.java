package com.oblanex.data;

import static org.junit.Assert.*;

import org.junit.Test;

public class SimpleDateTest {
    @Test
    public void leapYearsDecideFebruary29() {
        assertEquals(29, SimpleDate.daysInMonth(2024, 2));
        assertEquals(28, SimpleDate.daysInMonth(1900, 2));
        assertEquals(29, SimpleDate.daysInMonth(2000, 2));
    }
}
