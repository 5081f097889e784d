/*
 * Lists the notes of one store through a loader. Tapping a row opens NotesPagerFragment at that
 * note, and the menu opens it with no id to create a note. Long-press starts a multi-select action
 * mode whose delete goes through a confirmation dialog and then restarts the loader. The database
 * file name comes from the storeId argument.
 */
package com.branelor.modules.notes;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.branelor.App;
import com.branelor.R;
import com.branelor.BaseListFragment;
import com.branelor.FragmentInfo;
import com.branelor.ui.ImageLoader;
import com.branelor.util.ViewStyler;

public class NotesListFragment extends BaseListFragment implements
		LoaderManager.LoaderCallbacks, AbsListView.MultiChoiceModeListener {
	public static final String TAG = NotesListFragment.class.getSimpleName();

	/**
	 * Static, so shared by every instance; setupList calls resetPending and clears the flag when
	 * it is set.
	 */
	private static boolean pendingReset = false;
	
	private NotesListAdapter adapter;
	private String databaseName;
	/**
	 * Opened in setupList and closed in onDestroyView.
	 */
	NotesDatabase database;
	/**
	 * Kept so the selection can be finished when the fragment is hidden.
	 */
	private ActionMode actionMode;
	private View rootView = null;
	private Bundle pageStyle;
	/**
	 * True for 500 ms after a view is re-created from saved state; during that window
	 * setMenuVisibility leaves the action mode alone.
	 */
	boolean restoring = false;

	/**
	 * A storeId of "a" gives notes-a.db; a missing or blank storeId gives notes.db.
	 */
	private void resolveDatabaseName() {
		String storeId = null;
		Bundle args = getArguments();
		if (args != null) {
			storeId = args.getString("storeId");
		}
		if (storeId == null || storeId.trim().equals("")) {
			databaseName = "notes.db";
		} else {
			databaseName = "notes-" + storeId + ".db";
		}
	}

	/**
	 * Without an _id argument the pager keeps its default of -1 and enters new-note mode.
	 */
	private void openNewNote() {
		Bundle args = new Bundle();
		args.putString("databaseName", databaseName);
		args.putBundle("PAGE_STYLE", pageStyle);
		App.showPage(new FragmentInfo(
				NotesPagerFragment.class.getName(), args), this);
	}

	/**
	 * The pager opens at the page whose id matches _id.
	 */
	private void openNote(int position, long noteId) {
		Bundle args = new Bundle();
		args.putString("databaseName", databaseName);
		args.putInt("position", position);
		args.putLong("_id", noteId);
		args.putBundle("PAGE_STYLE", pageStyle);
		App.showPage(new FragmentInfo(NotesPagerFragment.class.getName(), args), this);
	}

	/**
	 * The title is the number of checked rows, or blank when none are checked.
	 */
	private void updateActionTitle(ActionMode mode) {
		int count = getListView().getCheckedItemCount();
		String title = (count > 0 ? String.valueOf(count) : "");
		mode.setTitle(title);
	}

	/**
	 * Checked item ids are the row _id values; ReloadClickListener refreshes the list after the
	 * rows are deleted.
	 */
	private void deleteSelected() {
		NoteDeleteDialogs.confirmDeleteMultiple(getActivity(), database,
				getListView().getCheckedItemIds(),
				new ReloadClickListener(this));
	}

	/**
	 * Loader id 0 is the only loader; restarting it discards the old result and queries again.
	 */
	final void restartLoader() {
		getSupportLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public void onResume() {
		// Reloading on resume shows edits made in the pager.
		super.onResume();
		restartLoader();
	}
	
	private void resetPending() {
	}
	
	/**
	 * Order matters: the adapter must exist before initLoader, because onLoadFinished swaps the
	 * cursor into it.
	 */
	public void setupList() {
		Bundle args = getArguments();
		if (args != null) {
			pageStyle = args.getBundle("PAGE_STYLE");
		}
		ViewStyler.applyStyle(getView(), pageStyle);

		resolveDatabaseName();
		database = new NotesDatabase(getActivity(), databaseName);

		if (pendingReset) {
			resetPending();
			pendingReset = false;
		}

		adapter = new NotesListAdapter(getActivity(), pageStyle);
		setListAdapter(adapter);

		getListView().setMultiChoiceModeListener(this);
		// In modal multiple-choice mode a long-press starts an action mode driven by this
		// fragment's callbacks.
		getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);

		getSupportLoaderManager().initLoader(0, null, this);

		setTitle(R.string.notes_title);
	}

	/**
	 * Every call builds a NotesLoader bound to this fragment; the id and args are ignored.
	 */
	@Override
	public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
		//unused args
		return new NotesLoader(this, getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.notes_list, container, false);
		// Only a restored view sets the flag, and RestoreFlagResetter clears it 500 ms later.
		if (savedInstanceState != null) {
			restoring = true;
			rootView.postDelayed(new RestoreFlagResetter(this), 500);
		}
		return rootView;
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader loader) {
		// Releases the old cursor from the adapter.
		adapter.swapCursor(null);
	}

	public void onCursorLoaded(android.support.v4.content.Loader loader, Cursor cursor) {
		adapter.swapCursor(cursor);
	}

	/**
	 * The loader type is raw, so the result arrives as Object and is cast to Cursor.
	 */
	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader,
			Object cursor) {
		onCursorLoaded(loader, (Cursor) cursor);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.notes, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * setupList needs getView and getListView, which exist only once the view has been created.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		setupList();
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * CursorAdapter supplies each row's _id value as the item id.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		openNote(position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		if (item.getItemId() == R.id.note_create_new) {
			openNewNote();
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/**
	 * Showing the fragment reloads the list; hiding it ends any selection.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			restartLoader();
		} else {
			finishActionMode();
		}

		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroyView() {
		// Closes the helper opened in setupList.
		if (database != null) {
			database.close();
		}
		super.onDestroyView();
	}

	@Override
	public void setMenuVisibility(boolean isMenuVisible) {
		super.setMenuVisibility(isMenuVisible);
		// Hiding the menu ends the selection, except during the restore window.
		if (!isMenuVisible && !restoring) {
			finishActionMode();
		}
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean handled = true;
		if (item.getItemId() == R.id.note_delete) {
			deleteSelected();
			handled = true;
		} else if (!super.onContextItemSelected(item)) {
			handled = false;
		}
		return handled;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Stored so that finishActionMode can end it later.
		actionMode = mode;
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.notes_context_menu, menu);
		ImageLoader.applyToMenu(getAppTheme(),
				((AppCompatActivity) getActivity()), menu);
		updateActionTitle(mode);
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		actionMode = null;
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {
		updateActionTitle(mode);	
	}
	
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Nothing needs updating after creation, so it reports no change.
		return false;
	}

	private void finishActionMode() {
		if (actionMode != null) {
			// finish() leads to onDestroyActionMode, which clears the field.
			actionMode.finish();
		}
	}

}
