/*
 * Pager adapter for the news tabs that looks up a MenuModel by position to supply page titles,
 * item ids and the model handed to a HomeTabFragment when it becomes the primary page; without a
 * matching model each falls back to the base adapter.
 */
package com.zalveto.home.fragment;

import androidx.fragment.app.FragmentManager;
import android.view.ViewGroup;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.zalveto.home.model.MenuModel;

import java.util.List;

public class NewsTabFragmentPageAdapter extends FragmentPagerItemAdapter {

    private List<MenuModel> menuModels;

    public NewsTabFragmentPageAdapter(FragmentManager fragmentManager, FragmentPagerItems pages) {
        super(fragmentManager, pages);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        return super.instantiateItem(viewGroup, position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The model is handed over with forceFresh false before the base class records the primary
        // item.
        MenuModel menuModel = this.getMenuModel(position);
        if(object instanceof HomeTabFragment && menuModel != null) {
            ((HomeTabFragment)object).bindMenuModel(menuModel, false);
        }
        super.setPrimaryItem(container, position, object);
    }

    public MenuModel getMenuModel(int position) {
        // Returns null for a negative position, a missing list or a position past its end.
        return position >= 0 && menuModels != null && menuModels.size() > position?menuModels.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // Offsets the menu id by a fixed constant, e.g. id 5 gives 21474836475.
        return menuModels != null && menuModels.size() > position?Long.parseLong(String.valueOf(menuModels.get(position).id + 21474836470L)):super.getItemId(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        MenuModel menuModel = this.getMenuModel(position);
        return menuModel == null?super.getPageTitle(position):menuModel.name;
    }
}
