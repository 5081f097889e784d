/*
 * Stand-in for the support library's ListFragment: the ListView @android:id/list of the
 * fragment's layout, its adapter and item clicks.
 */
package android.support.v4.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListFragment extends Fragment implements AdapterView.OnItemClickListener {

	public ListView getListView() {
		return (ListView) getView().findViewById(android.R.id.list);
	}

	public void setListAdapter(ListAdapter adapter) {
		// This throws before the fragment has a view. The support library keeps the adapter until
		// then.
		ListView list = getListView();
		list.setEmptyView(getView().findViewById(android.R.id.empty));
		list.setOnItemClickListener(this);
		list.setAdapter(adapter);
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onListItemClick((ListView) parent, view, position, id);
	}
}
