package de.ralnelin.meinwerder;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

import de.weserkurier.meinwerder.R;

public class ViewIdsTest {

    /** Numeric ids in the code keep their values: every id that R and ViewIds both name has one number. */
    @Test
    public void generatedIdsKeepTheNumbersOfViewIds() throws Exception {
        for (Field field : ViewIds.class.getFields()) {
            // A ViewIds name missing from R throws NoSuchFieldException and fails the test too.
            assertEquals(field.getName(), field.getInt(null), R.id.class.getField(field.getName()).getInt(null));
        }
    }
}
