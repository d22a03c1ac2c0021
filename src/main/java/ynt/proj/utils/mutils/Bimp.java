package ynt.proj.utils.mutils;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked for a post, shared by the publish screen and the album screens.
 */
public class Bimp {

	/** How many of the picked photos the publish screen's grid has counted so far. */
	public static int max = 0;

	/** The picked photos, at most PublicWay.num. */
	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
