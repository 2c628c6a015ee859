package app.message.fragment;

/**
 * Two-column staggered MC list: the recycler_view, mAdapter, setRecyclerView and setItemData of
 * FeverStaggerFragment, item clicks opening the detail and the fever action included.
 * Subclasses assign recycler_view and mAdapter before calling setRecyclerView and setItemData.
 */
public class StaggerListFragment extends FeverStaggerFragment {
}
