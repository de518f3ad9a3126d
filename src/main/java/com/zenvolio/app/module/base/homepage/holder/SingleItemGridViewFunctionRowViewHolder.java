/*
 * Shows a row of function entries as a grid inside a horizontal scroll view, whose left and right
 * arrow images are handed to the scroll view. Each bind binds the title, attaches a new
 * HomeChildTypeAdapter, and sizes the grid so that four cells fill the screen width (five when
 * there are exactly five items). Extra items overflow and scroll. The padding above and below the
 * grid is set from whether a title and a footer are present.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvolio.app.module.base.homepage.adapter.HomeChildTypeAdapter;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app.view.common.ScrollListenerHorizontalScrollView;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.MyGridView;

/**
 *
 *		单行可横向滚动的功能入口网格ViewHolder
 *
 */
public class SingleItemGridViewFunctionRowViewHolder extends OutDoorBaseHolder {
	public final ImageView leftIv;
	public final ImageView rightIv;
	public final MyGridView gridView;

	private int spacing;

	public final ScrollListenerHorizontalScrollView scrollView;

	public SingleItemGridViewFunctionRowViewHolder(View itemView) {
		super(itemView);
		gridView = (MyGridView) itemView.findViewById(R.id.gridView);

		leftIv = (ImageView) itemView.findViewById(R.id.leftIv);
		rightIv = (ImageView) itemView.findViewById(R.id.rightIv);

		scrollView = (ScrollListenerHorizontalScrollView) itemView.findViewById(com.yalantis.ucrop.R.id.scrollView);
		scrollView.setLeftArrow(leftIv);
		scrollView.setRightArrow(rightIv);

		// The root view carries this holder as its tag.
		rootView.setTag(this);

		// 11 dp is converted to pixels once and reused for both padding edges.
		spacing = DeviceUtils.dip2px(11);
	}

	public void onBindViewHolder(com.zenvolio.app.module.base.homepage.bean.HomeTypeContent htc, SuperActivity context,
								 DisplayMetrics displayMetrics, RoundedCornersTransformation transformation) {
		setTitle(htc,context);
		// A new adapter is created on every bind instead of reusing the old one.
		HomeChildTypeAdapter adapter = new HomeChildTypeAdapter(context);
		gridView.setAdapter(adapter);
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		if(htc.getContent() != null) {
			int itemCount = htc.getContent().size();
			// Exactly five items share the width five ways; any other count uses a width of four.
			int count = 4;
			if (itemCount == 5) {
				count = 5;
			}
			// For example, a 1080 px screen with a 40 px dimen gives 1040 / 4 = 260 px per cell,
			// so six items make a 1560 px grid that scrolls.
			int itemW = (displayMetrics.widthPixels - context.getResources().getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing)) / count;
			params.width = itemW * itemCount;
			gridView.setLayoutParams(params);
			// One column per item keeps every item in a single row.
			gridView.setNumColumns(itemCount);
		}
		if(htc.getTitle() == null) {
			// A row with no title gets top spacing, because no title bar sits above it.
			gridView.setPadding(gridView.getPaddingLeft(), spacing, gridView.getPaddingRight(), gridView.getPaddingBottom());
		} else {
			gridView.setPadding(gridView.getPaddingLeft(), 0, gridView.getPaddingRight(), gridView.getPaddingBottom());
		}

		if(htc.getTail() == null || TextUtils.isEmpty(htc.getTail().getDesc())){
			// Bottom spacing applies only when no "more" footer text is shown below.
			gridView.setPadding(gridView.getPaddingLeft(), gridView.getPaddingTop(), gridView.getPaddingRight(), spacing);
		} else {
			gridView.setPadding(gridView.getPaddingLeft(), gridView.getPaddingTop(), gridView.getPaddingRight(), 0);
		}

		adapter.setTransformation(transformation);
		// The transformation is set on the adapter before the content is handed to it.
		adapter.setHomeTypeContent(htc);
	}

}
