/*
 * Unit tests of ViewStack's bounds and reset and of GridAdapter's list handling; Robolectric is
 * needed only for the adapter's Application context.
 */
package com.eltator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewStackAndAdapterTest {

    @Test
    public void viewStackPushPopPeekReset() {
        ViewStack stack = new ViewStack(2);
        // Any RuntimeException passes here, while peek on an empty stack must throw
        // ArrayIndexOutOfBoundsException itself.
        assertThrows(RuntimeException.class, stack::pop);
        assertThrows(ArrayIndexOutOfBoundsException.class, stack::peek);
        stack.push(new ViewStack.NamedItem<>("home", 1));
        stack.push(new ViewStack.NamedItem<>("pay", 2));
        assertTrue(stack.isFull());
        assertThrows(RuntimeException.class, () -> stack.push(new ViewStack.NamedItem<>("more", 3)));
        assertEquals("pay", stack.peek().getName());
        // With two items, reset(2) answers false, while reset(0) answers true and leaves only the
        // bottom item, home.
        assertFalse(stack.reset(2));
        assertTrue(stack.reset(0));
        assertEquals("home", stack.pop().getName());
        assertTrue(stack.isEmpty());
    }

    @Test
    public void gridAdapterSetAddRemoveClear() {
        GridAdapter<String> adapter = new GridAdapter<String>(RuntimeEnvironment.getApplication(), 0) {
            @Override
            public void convertItem(ViewHolder viewHolder, String item, int position, View view) {
            }
        };
        assertEquals(0, adapter.getCount());
        List<String> given = new ArrayList<>(Arrays.asList("a", "b"));
        adapter.addItems(given);
        adapter.removeItem(0);
        adapter.removeItem(5);
        assertEquals(Arrays.asList("b"), adapter.getItems());
        // The test expects removal from the adapter to leave the caller's list at two, and after
        // setItems it expects clearItems to empty that same list.
        assertEquals(2, given.size());
        adapter.setItems(given);
        adapter.clearItems();
        assertTrue(given.isEmpty());
        adapter.setItems(null);
        adapter.clearItems();
        // A null list survives clearItems and reads back as null.
        assertNull(adapter.getItems());
    }
}
