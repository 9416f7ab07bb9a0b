/*
 * A RecyclerView adapter that keeps its own copy of the picked images. setImages copies the list
 * and redraws it. getItemCount adds one extra position for the add cell until maxImgCount is
 * reached. onBindViewHolder decides for each position whether it shows a photo or the add cell.
 * Clicks go to the registered OnRecyclerViewItemClickListener with the index worked out at bind
 * time.
 */
package com.pelvario.meetapps.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.activity.SubmitReviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked for a review (SubmitReviewActivity), followed by an "add" cell while fewer than
 * maxImgCount are picked. A tap on a photo reports its index, a tap on the add cell reports -1
 * (SubmitReviewActivity.IMAGE_ITEM_ADD).
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ViewHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context mContext;
    private final int maxImgCount;
    /**
     * Replaced by a copy in setImages, so later changes to the caller's list do not reach the
     * adapter. getImages returns this copy itself.
     */
    private ArrayList<ImageItem> mData = new ArrayList<>();
    private OnRecyclerViewItemClickListener listener;

    public ImagePickerAdapter(Context context, List<ImageItem> data, int maxImgCount) {
        this.mContext = context;
        this.maxImgCount = maxImgCount;
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> data) {
        // Copying a null list would throw here.
        mData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        return mData;
    }

    @Override
    public int getItemCount() {
        // Example: with maxImgCount 9, four picks give 5 cells, the last being the add cell; nine
        // picks give 9 cells and no add cell.
        return mData.size() < maxImgCount ? mData.size() + 1 : mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_image_picker_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any position past the last photo is the add cell, and getItemCount allows at most one
        // such position.
        final boolean add = position >= mData.size();
        final int clicked = add ? SubmitReviewActivity.IMAGE_ITEM_ADD : position;
        holder.addText.setVisibility(add ? View.VISIBLE : View.GONE);
        if (add) {
            // Clearing stops a photo load left over from a recycled holder from filling the add
            // cell.
            Glide.clear(holder.imageView);
        } else {
            // The photos are local files, loaded from each ImageItem's path.
            Glide.with(mContext).load(new File(mData.get(position).path)).centerCrop().into(holder.imageView);
        }
        // The listener is attached again on every bind, so it carries this position's index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, clicked);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View addText;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_img);
            addText = itemView.findViewById(R.id.add_text);
        }
    }
}
