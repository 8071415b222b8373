/*
 * Keeps pages in two parallel lists filled by addFragment before the pager reads the adapter.
 * getItem, getCount and getPageTitle all index those lists by the same position.
 */
package app.iptv.core.shared.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the search, favourites and history screen, each with its title. Each load builds
 * a new adapter, so a page is removed, not detached, when the pager drops it, and its id is its
 * fragment's own: a new adapter never picks up an earlier adapter's or a restored page.
 */
public class SearchPagerAdapter extends FragmentPagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * fragments and titles grow together, so index i of one always matches index i of the other.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public SearchPagerAdapter(FragmentManager fragmentManager) {
        // Only the page on screen is resumed. The other pages go no further than started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentManager = fragmentManager;
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the fragment object's identity, so different fragment objects at the
        // same position give different ids.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The removal is committed at once, so the page is gone before the pager goes on. Allowing
        // state loss lets it run even after the screen's state was saved.
        fragmentManager.beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
