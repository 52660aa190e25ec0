/*
 * Base PagerAdapter that gets each page view from the subclass's getView and keeps it by position
 * in a soft-reference map. instantiateItem builds and adds the page, and destroyItem removes it
 * only while the reference still holds. getCacheView returns the held view, or null if none was
 * built or it was collected.
 */
package cn.garrotro.health.ui.adapter;

import android.annotation.SuppressLint;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.SoftReference;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public abstract class ComveePageAdapter extends PagerAdapter {
	private HashMap<Integer, SoftReference<View>> map = new HashMap<Integer, SoftReference<View>>();

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return object.equals(view);
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		if (map.containsKey(position) && map.get(position).get() != null) {
			container.removeView(map.get(position).get());
		}
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View view = getView(position);
		SoftReference<View> soft = new SoftReference<View>(view);
		// The entry for a position is replaced each time that page is built again.
		map.put(position, soft);
		container.addView(soft.get());
		return soft.get();
	}

	public View getCacheView(int position) {
		return map.containsKey(position) && map.get(position).get() != null ? map.get(position).get() : null;
	}

	public abstract View getView(int position);
}
