/*
 * Checks Preference lists, stored as one string joined by '#'. addToList ignores a value already
 * present, removeFromList by name ignores an absent name, and removeFromList by index ignores an
 * index out of range.
 */
package visual.Video;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zenteza.framework.android.Preference;

@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {

	@Test
	public void listsSkipDuplicatesAndLoseElementsByNameOrIndex() {
		Preference preference = new Preference(RuntimeEnvironment.getApplication());
		preference.addToList("a", "list");
		preference.addToList("b", "list");
		preference.addToList("a", "list");
		preference.addToList("c", "list");
		assertEquals("a#b#c", preference.getString("list"));
		preference.removeFromList("x", "list");
		assertEquals("a#b#c", preference.getString("list"));
		preference.removeFromList("b", "list");
		assertEquals("a#c", preference.getString("list"));
		// Index 5 is past both remaining elements, so "a#c" stays as it was.
		preference.removeFromList(5, "list");
		assertEquals("a#c", preference.getString("list"));
		preference.removeFromList(0, "list");
		assertEquals("c", preference.getString("list"));
	}
}
