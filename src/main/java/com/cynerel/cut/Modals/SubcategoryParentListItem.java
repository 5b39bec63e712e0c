package com.cynerel.cut.Modals;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.List;

/**
 * A category row of the expandable lists: its icon, its title and the child items shown when it
 * is expanded.
 */
public class SubcategoryParentListItem implements ParentListItem {

    /**
     * A drawable resource id, shown as the row's icon.
     */
    public int imageID;
    public String mTitle;
    /**
     * Null until setChildItemList is called, because the constructor never sets it; a row without
     * children hands null to the adapter.
     */
    private List<SubcategoryChildListItem> mChildItemList;

    public SubcategoryParentListItem(int imageID, String title) {
        this.imageID = imageID;
        this.mTitle = title;
    }

    @Override
    public List<SubcategoryChildListItem> getChildItemList() {
        return mChildItemList;
    }

    public void setChildItemList(List<SubcategoryChildListItem> childItemList) {
        this.mChildItemList = childItemList;
    }

    /**
     * Every category starts collapsed; the fragments expand the first one themselves.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
