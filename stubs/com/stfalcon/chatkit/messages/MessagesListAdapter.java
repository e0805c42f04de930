// Stand-in for ChatKit's MessagesListAdapter (not served by any registry): text rows built in code, newest message at position 0, outgoing (author id == senderId) on the right, incoming on the left with an avatar; long press selects.
package com.stfalcon.chatkit.messages;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<MessagesListAdapter.Holder> {

    public interface SelectionListener {
        void onSelectionChanged(int count);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    public interface Formatter<MESSAGE> {
        String format(MESSAGE message);
    }

    public interface OnMessageViewClickListener<MESSAGE extends IMessage> {
        void onMessageViewClick(View view, MESSAGE message);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;//null in outgoing rows
        final TextView text;
        final TextView time;

        Holder(View itemView, ImageView avatar, TextView text, TextView time) {
            super(itemView);
            this.avatar = avatar;
            this.text = text;
            this.time = time;
        }
    }

    private static final int INCOMING = 0;
    private static final int OUTGOING = 1;

    private final String senderId;
    private final ImageLoader imageLoader;
    private final List<MESSAGE> items = new ArrayList<>();
    private final List<MESSAGE> selected = new ArrayList<>();
    private final SparseArray<OnMessageViewClickListener<MESSAGE>> viewClickListeners = new SparseArray<>();
    private SelectionListener selectionListener;
    private OnLoadMoreListener loadMoreListener;
    private int loadMorePage;
    private int loadMoreCount = -1;//item count when onLoadMore was last called
    private RecyclerView recyclerView;

    public MessagesListAdapter(String senderId, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.imageLoader = imageLoader;
    }

    /**
     * The list holds only messages, so position 0 is always the newest message; ChatKit's own
     * adapter also inserts date header rows between days, so positions there can point at a header
     * instead.
     */
    public void addToStart(MESSAGE message, boolean scroll) {
        items.add(0, message);
        notifyItemInserted(0);
        if (scroll && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Removes every message.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends older messages; messages is expected newest first unless reverse is true.
     */
    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        List<MESSAGE> older = new ArrayList<>(messages);
        if (reverse) {
            Collections.reverse(older);
        }
        int start = items.size();
        items.addAll(older);
        notifyItemRangeInserted(start, older.size());
    }

    public void enableSelectionMode(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * A click on the view with this id inside a row reports the row's message.
     */
    public void registerViewClickListener(int viewId, OnMessageViewClickListener<MESSAGE> listener) {
        viewClickListeners.put(viewId, listener);
    }

    public void unselectAllItems() {
        selected.clear();
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(0);
        }
    }

    /**
     * Puts the selected messages on the clipboard, one formatted message each, separated by a blank
     * line, and clears the selection. They are taken newest first, or oldest first if reverse.
     */
    public String copySelectedMessagesText(Context context, Formatter<MESSAGE> formatter, boolean reverse) {
        List<String> lines = new ArrayList<>();
        for (MESSAGE message : items) {
            if (selected.contains(message)) {
                lines.add(formatter == null ? message.toString() : formatter.format(message));
            }
        }
        if (reverse) {
            Collections.reverse(lines);
        }
        String text = String.join("\n\n", lines);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        unselectAllItems();
        return text;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return senderId.equals(items.get(position).getUser().getId()) ? OUTGOING : INCOMING;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);
        boolean outgoing = viewType == OUTGOING;

        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(outgoing ? Gravity.END : Gravity.START);
        row.setPadding(pad, pad, pad, pad);

        ImageView avatar = null;
        if (!outgoing) {
            avatar = new ImageView(context);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Only the avatar gets an id, and only if the app defines one by that name; ChatKit's
            // own row layouts also give the text, time and bubble views ids, so a click listener
            // registered for those ids finds no view in these rows.
            int avatarId = context.getResources().getIdentifier("messageUserAvatar", "id", context.getPackageName());
            if (avatarId != 0) {
                avatar.setId(avatarId);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density));
            params.rightMargin = pad;
            row.addView(avatar, params);
        }

        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setPadding(pad + pad / 2, pad, pad + pad / 2, pad);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(12 * density);
        background.setColor(outgoing ? 0xFF0288CE : 0xFFEEEEEE);
        bubble.setBackground(background);
        TextView text = new TextView(context);
        text.setTextColor(outgoing ? Color.WHITE : Color.BLACK);
        text.setTextSize(15);
        bubble.addView(text);
        TextView time = new TextView(context);
        time.setTextColor(outgoing ? 0xCCFFFFFF : Color.GRAY);
        time.setTextSize(11);
        time.setGravity(Gravity.END);
        bubble.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(bubble, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setMaxWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.7));

        final Holder holder = new Holder(row, avatar, text, time);
        row.setOnLongClickListener(v -> {
            if (selectionListener == null) {
                return false;
            }
            toggle(holder.getBindingAdapterPosition());
            return true;
        });
        row.setOnClickListener(v -> {
            if (selectionListener != null && !selected.isEmpty()) {
                toggle(holder.getBindingAdapterPosition());
            }
        });
        for (int i = 0; i < viewClickListeners.size(); i++) {
            final OnMessageViewClickListener<MESSAGE> listener = viewClickListeners.valueAt(i);
            View target = row.findViewById(viewClickListeners.keyAt(i));
            if (target != null) {
                target.setOnClickListener(v -> {
                    int position = holder.getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onMessageViewClick(v, items.get(position));
                    }
                });
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MESSAGE message = items.get(position);
        holder.text.setText(message.getText());
        holder.time.setText(DateFormat.format("HH:mm", message.getCreatedAt()));
        holder.itemView.setBackgroundColor(selected.contains(message) ? 0x330288CE : Color.TRANSPARENT);
        String avatarUrl = message.getUser().getAvatar();
        if (holder.avatar != null && imageLoader != null && avatarUrl != null && !avatarUrl.isEmpty()) {
            imageLoader.loadImage(holder.avatar, avatarUrl, null);
        }
    }

    /**
     * Calls the load-more listener when the oldest message (the last position) comes into view.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
                if (loadMoreListener != null && layoutManager instanceof LinearLayoutManager
                        && !items.isEmpty() && items.size() != loadMoreCount
                        && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() == items.size() - 1) {
                    loadMoreCount = items.size();
                    loadMoreListener.onLoadMore(++loadMorePage, items.size());
                }
            }
        });
    }

    private void toggle(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        MESSAGE message = items.get(position);
        if (!selected.remove(message)) {
            selected.add(message);
        }
        notifyItemChanged(position);
        selectionListener.onSelectionChanged(selected.size());
    }
}
