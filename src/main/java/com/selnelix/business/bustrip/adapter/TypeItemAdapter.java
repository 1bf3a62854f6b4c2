/*
 * Shows a mixed list of TypeItemBean items, where the constructor registers one delegate for group
 * headers and one for content items. For each position, MultiItemTypeAdapter uses the delegate
 * whose isForViewType accepts the item's type, and that delegate supplies both the layout and the
 * convert step. The content delegate stores the frame's original background in a keyed view tag so
 * that it can remove the background and restore it later.
 */
package com.selnelix.business.bustrip.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.selnelix.R;
import com.selnelix.model.TypeItemBean;

import java.util.List;

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class TypeItemAdapter extends MultiItemTypeAdapter<TypeItemBean> {
    public TypeItemAdapter(Context context, List<TypeItemBean> datas) {
        super(context, datas);
        addItemViewDelegate(new TypeItemHeaderDelegate());
        addItemViewDelegate(new TypeItemContentDelegate());
    }

    class TypeItemHeaderDelegate implements ItemViewDelegate<TypeItemBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_type_header;
        }

        @Override
        public void convert(ViewHolder holder, TypeItemBean typeItemBean, int position) {
            holder.setText(R.id.tv_title, typeItemBean.getTitle());
        }

        // 类型 1 为分组标题
        @Override
        public boolean isForViewType(TypeItemBean item, int position) {
            return item.getType() == TypeItemBean.TYPE_HEADER;
        }
    }

    class TypeItemContentDelegate implements ItemViewDelegate<TypeItemBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_type_item;
        }

        @Override
        public void convert(ViewHolder holder, TypeItemBean typeItemBean, int position) {
            holder.setImageResource(R.id.iv_icon, typeItemBean.getResId());
            holder.setText(R.id.tv_title, typeItemBean.getTitle());
            // The bottom view is shown or hidden per item from isShowBottomView, so recycled rows
            // never keep the previous item's setting.
            holder.setVisible(R.id.view_bottom, typeItemBean.isShowBottomView());
            FrameLayout fl_content = holder.getView(R.id.fl_content);
            // On the first bind of a view, the frame's own background is saved under a tag keyed
            // by the frame's id. Later binds reuse this saved copy, so clearing the background for
            // an empty title does not lose the drawable that a later item with a title needs.
            if (fl_content.getTag(R.id.fl_content) == null) {
                fl_content.setTag(R.id.fl_content, fl_content.getBackground());
            }
            // An empty or null title drops the content frame's background. A non-empty title
            // restores the frame's original background.
            if (TextUtils.isEmpty(typeItemBean.getTitle())) {
                fl_content.setBackground(null);
            } else {
                fl_content.setBackground((Drawable) fl_content.getTag(R.id.fl_content));
            }
        }

        // 类型 2 为内容项
        @Override
        public boolean isForViewType(TypeItemBean item, int position) {
            return item.getType() == TypeItemBean.TYPE_ITEM;
        }
    }
}
