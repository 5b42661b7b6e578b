/*
 * Lays out its child views side by side in equal-width slots that fill its own height, and reports
 * which child was tapped. Each added child gets a click handler that reads the child's current
 * position when it is tapped, and the listener is looked up at the same moment.
 */
package welteVan.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

// 推荐游戏的横幅：子视图(横幅图片)等宽横排，点击时回调它的序号
public class BannerLayout extends ViewGroup {

	public interface OnItemClickListener {
		public void onClick(int index, View childview);
	}

	private OnItemClickListener m_onItemClickListener = null;

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		m_onItemClickListener = listener;
	}

	@Override
	public void addView(View child, int index, LayoutParams params) {
		super.addView(child, index, params);
		child.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (m_onItemClickListener != null) {
					// indexOfChild is evaluated on each click, so the index stays correct after
					// earlier children are removed.
					m_onItemClickListener.onClick(indexOfChild(view), view);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// The loop body never runs when count is 0, so the division is safe; with 720 px and 3
			// children, each child is exactly 240 px wide.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() / count, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		// Coordinates are relative to this view, hence starting at 0 and using b - t. With 700 px
		// and 3 children, slots are 233 px wide and the last pixel stays empty.
		int width = count > 0 ? (r - l) / count : 0;
		for (int i = 0; i < count; i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
	}
}
