/*
 * Contract for pager adapters that supply one icon resource per page index.
 */
package ynt.proj.ui.viewpagerindicator;

public interface IconPagerAdapter {

	int getIconResId(int index);

	int getCount();

}
