/*
 * Checks that a SingleTagView in single mode makes one child per Tag and reports each click with
 * that child and its tag. After taps on blue and then green, only the last tapped child may stay
 * selected.
 */
package ynt.proj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ynt.proj.utils.widget.SingleTagView;
import ynt.proj.utils.widget.Tag;
import ynt.proj.utils.widget.TagView;

@RunWith(RobolectricTestRunner.class)
public class SingleTagViewTest {

    /**
     * Tag ids in the order the listener received them.
     */
    private final List<String> tapped = new ArrayList<String>();

    @Test
    public void aTappedTagIsTheOnlyChosenOne() {
        SingleTagView view = new SingleTagView(RuntimeEnvironment.getApplication());
        view.setIsSingle(true);
        List<Tag> tags = new ArrayList<Tag>();
        for (String id : new String[] { "red", "blue", "green" }) {
            tags.add(new Tag(id, id));
        }
        view.setTags(tags);
        view.setOnTagClickListener(new SingleTagView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag, boolean isSingle) {
                // Each reported TagView must be a direct child of the view under test, not some
                // inner view.
                assertSame(view, tagView.getParent());
                tapped.add(tag.getId());
            }
        });
        assertEquals(3, view.getChildCount());

        // Child 1 is blue and child 2 is green. Tapping green must clear blue's selection, and
        // red, which is never tapped, stays unselected.
        view.getChildAt(1).performClick();
        view.getChildAt(2).performClick();

        assertEquals("[blue, green]", tapped.toString());
        assertFalse(view.getChildAt(0).isSelected());
        assertFalse(view.getChildAt(1).isSelected());
        assertTrue(view.getChildAt(2).isSelected());
    }
}
