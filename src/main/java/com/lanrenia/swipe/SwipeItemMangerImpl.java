/*
 * Records which adapter positions are open and keeps every SwipeLayout it has seen in step with
 * that record. bind gives each layout one PositionListener and updates the listener's position on
 * each recycle. The listener's callbacks add or drop positions as the user swipes. openItem and
 * closeItem change the record and redraw through the adapter, while closeAllExcept and setMode act
 * on the layouts directly.
 */
package com.lanrenia.swipe;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps track of which adapter positions are open. In Single mode opening a row closes the
 * others; in Multiple mode any number may be open.
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

	public enum Mode {
		Single, Multiple
	}

	private Mode mode = Mode.Single;
	/**
	 * Open state is kept by position rather than by view, because ListView reuses one layout for
	 * many positions.
	 */
	private final Set<Integer> openPositions = new HashSet<Integer>();
	private final Set<SwipeLayout> shownLayouts = new HashSet<SwipeLayout>();
	/**
	 * There is one listener per layout, and its position is rewritten on each bind, so callbacks
	 * always report the position that layout is currently showing.
	 */
	private final Map<SwipeLayout, PositionListener> listeners = new HashMap<SwipeLayout, PositionListener>();
	private final BaseAdapter adapter;

	public SwipeItemMangerImpl(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Ties the row's SwipeLayout (id swipeLayoutId) to position and shows it open or closed as
	 * recorded for that position.
	 */
	public void bind(View view, int position, int swipeLayoutId) {
		// If the id names no view, layout is null, and setSwipeListener below throws a
		// NullPointerException on first bind; if it names a view of another type, the cast throws.
		SwipeLayout layout = (SwipeLayout) view.findViewById(swipeLayoutId);
		PositionListener listener = listeners.get(layout);
		if (listener == null) {
			listener = new PositionListener();
			listeners.put(layout, listener);
			layout.setSwipeListener(listener);
			shownLayouts.add(layout);
		}
		listener.position = position;
		// setOpenNow moves the surface without calling the listener, so binding never changes
		// openPositions.
		layout.setOpenNow(isOpen(position));
	}

	@Override
	public void openItem(int position) {
		if (mode == Mode.Single) {
			// In Single mode the set is cleared first: opening 5 while 2 is open leaves only 5
			// open.
			openPositions.clear();
		}
		openPositions.add(position);
		// The redraw makes getView rebind each visible row, and bind then applies the new state to
		// that row's layout.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void closeItem(int position) {
		openPositions.remove(position);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void closeAllExcept(SwipeLayout layout) {
		// Loops over a copy of the shown layouts; each close animates its layout back and fires
		// onClose, which drops that layout's current position from the record.
		for (SwipeLayout s : new ArrayList<SwipeLayout>(shownLayouts)) {
			if (s != layout && s.isOpen()) {
				s.close();
			}
		}
	}

	@Override
	public List<Integer> getOpenItems() {
		// Returns a copy in no fixed order, since the set is a HashSet; changing the list does not
		// touch the record.
		return new ArrayList<Integer>(openPositions);
	}

	@Override
	public List<SwipeLayout> getOpenLayouts() {
		List<SwipeLayout> open = new ArrayList<SwipeLayout>();
		for (SwipeLayout s : shownLayouts) {
			if (s.isOpen()) {
				open.add(s);
			}
		}
		return open;
	}

	@Override
	public void setMode(Mode mode) {
		this.mode = mode;
		// Switching mode closes everything, both in the record and on screen, without any listener
		// calls.
		openPositions.clear();
		for (SwipeLayout s : shownLayouts) {
			s.setOpenNow(false);
		}
	}

	@Override
	public Mode getMode() {
		return mode;
	}

	@Override
	public boolean isOpen(int position) {
		return openPositions.contains(position);
	}

	@Override
	public void removeShownLayouts(SwipeLayout layout) {
		// After removal the layout is no longer closed by closeAllExcept or setMode; its next bind
		// registers a fresh listener and adds it back.
		shownLayouts.remove(layout);
		listeners.remove(layout);
	}

	private class PositionListener implements SwipeLayout.SwipeListener {
		int position;

		@Override
		public void onStartOpen(SwipeLayout layout) {
			// When a closed row starts opening in Single mode, every other shown open layout is
			// closed first, and each of those fires its own onClose.
			if (mode == Mode.Single) {
				closeAllExcept(layout);
			}
		}

		@Override
		public void onOpen(SwipeLayout layout) {
			if (mode == Mode.Single) {
				openPositions.clear();
			}
			// open() sends onOpen even when the row was already open; adding the same position
			// twice leaves the set unchanged.
			openPositions.add(position);
		}

		@Override
		public void onClose(SwipeLayout layout) {
			openPositions.remove(position);
		}
	}

}
