// Stand-in for HListView's AdapterView base: item clicks, selection and the first visible position.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Item clicks reach the listener directly in this stub, without the click sound the library's
 * AdapterView plays first.
 */
public abstract class AdapterView<T extends Adapter> extends ViewGroup {
	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener onItemClickListener;

	public AdapterView(Context context, AttributeSet attrs) { super(context, attrs); }

	public void setOnItemClickListener(OnItemClickListener listener) { onItemClickListener = listener; }

	public abstract T getAdapter();

	public abstract int getFirstVisiblePosition();

	public abstract void setSelection(int position);

	boolean performItemClick(View view, int position) {
		if (onItemClickListener == null) return false;
		onItemClickListener.onItemClick(this, view, position, getAdapter().getItemId(position));
		return true;
	}
}
