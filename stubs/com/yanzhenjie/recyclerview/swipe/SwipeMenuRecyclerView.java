// Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView, the
// app's fork, which draws the app's watermark: it extends the app's WaterRecycleView). Its adapter
// is wrapped so that each item sits in a SwipeMenuLayout with the menus that the SwipeMenuCreator
// makes for the item's view type; a click on a menu button goes to the SwipeMenuItemClickListener.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.platform.widget.WaterRecycleView;

import java.lang.reflect.Field;
import java.util.List;

public class SwipeMenuRecyclerView extends WaterRecycleView {
    private SwipeMenuCreator mSwipeMenuCreator;
    private SwipeMenuItemClickListener mSwipeMenuItemClickListener;
    private Adapter mOriginAdapter;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        mSwipeMenuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        mSwipeMenuItemClickListener = listener;
    }

    public Adapter getOriginAdapter() {
        return mOriginAdapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        mOriginAdapter = adapter;
        super.setAdapter(adapter == null ? null : new Wrapper(adapter));
    }

    private View menuView(final SwipeMenu menu, final SwipeMenuLayout[] owner, final ViewHolder[] holder) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(menu.getOrientation() == SwipeMenu.VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            LinearLayout button = new LinearLayout(getContext());
            button.setGravity(Gravity.CENTER);
            button.setOrientation(LinearLayout.VERTICAL);
            button.setBackgroundColor(item.getBackgroundColor());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item.getWidth(), item.getHeight());
            lp.weight = item.getWeight();
            if (item.getImage() != null) {
                ImageView image = new ImageView(getContext());
                image.setImageDrawable(item.getImage());
                int p = item.getImagePadding();
                image.setPadding(p, p, p, p);
                button.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (item.getText() != null) {
                TextView text = new TextView(getContext());
                text.setText(item.getText());
                text.setTextColor(item.getTextColor());
                text.setTextSize(item.getTextSize());
                button.addView(text);
            }
            final int position = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSwipeMenuItemClickListener != null && holder[0] != null) {
                        mSwipeMenuItemClickListener.onItemClick(new SwipeMenuBridge(menu.getDirection(), position,
                                holder[0].getAdapterPosition(), owner[0]));
                    }
                }
            });
            layout.addView(button, lp);
        }
        return layout;
    }

    private class Wrapper extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> origin;

        Wrapper(Adapter<ViewHolder> origin) {
            this.origin = origin;
            setHasStableIds(origin.hasStableIds());
            origin.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return origin.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return origin.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return origin.getItemId(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = origin.onCreateViewHolder(parent, viewType);
            if (mSwipeMenuCreator == null) {
                return holder;
            }
            SwipeMenu left = new SwipeMenu(SwipeMenuBridge.LEFT_DIRECTION, viewType);
            SwipeMenu right = new SwipeMenu(SwipeMenuBridge.RIGHT_DIRECTION, viewType);
            mSwipeMenuCreator.onCreateMenu(left, right, viewType);
            if (!left.hasMenuItems() && !right.hasMenuItems()) {
                return holder;
            }
            SwipeMenuLayout[] owner = new SwipeMenuLayout[1];
            ViewHolder[] holderRef = {holder};
            View leftView = left.hasMenuItems() ? menuView(left, owner, holderRef) : null;
            View rightView = right.hasMenuItems() ? menuView(right, owner, holderRef) : null;
            owner[0] = new SwipeMenuLayout(parent.getContext(), holder.itemView, leftView, rightView);
            try {
                Field itemView = ViewHolder.class.getDeclaredField("itemView");
                itemView.setAccessible(true);
                itemView.set(holder, owner[0]);
            } catch (Exception e) {
                throw new IllegalStateException("Could not wrap the item view in its swipe menu", e);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder.itemView instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout) holder.itemView).smoothCloseMenu();
            }
            origin.onBindViewHolder(holder, position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (holder.itemView instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout) holder.itemView).smoothCloseMenu();
            }
            origin.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            origin.onViewRecycled(holder);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            origin.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            origin.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onAttachedToRecyclerView(android.support.v7.widget.RecyclerView recyclerView) {
            origin.onAttachedToRecyclerView(recyclerView);
        }
    }
}
